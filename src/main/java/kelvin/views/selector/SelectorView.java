/*
 * Builds a cascading picker from a row of tabs, one per level, and a single RecyclerView that
 * shows the current tab's adapter. selectorAdapters and tabList grow and shrink together, with
 * index i holding level i. Choosing an item in level n removes every later level. It then adds a
 * tab for the item's children, or marks the selection complete if there are none, and the listener
 * hears each change. An underline view slides and resizes to the current tab.
 */
package kelvin.views.selector;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kelvin.views.R;
import kelvin.views.UnitsUtils;
import kelvin.views.utils.Log;

public class SelectorView extends LinearLayout {
    private LinearLayout tabLL;
    private RecyclerView selectorRV;
    private View tabAnimaterLineV;
    private ArrayList<TextView> tabList=new ArrayList<>();
    private ArrayList<SelectorAdapter> selectorAdapters =new ArrayList<>();
    private OnSelectorViewListener listener;
    private GetSelector defaultData;
    /**
     * Default ids from addDefault, one per level; isDefault checks them when a tab is tapped.
     */
    private int[] selectorIds;

    /**
     * Starts at 0, so the first currentItem call recolors tab 0 as both the old and the new tab.
     */
    private int oldTabPosition;
    private ArrayList<GetSelector> selectorData;
    /**
     * True only after the last choice was an item with null children.
     */
    private boolean isComplete=false;

    public SelectorView(Context context) {
        super(context);
        initView(context);
    }
    public SelectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    /**
     * 设置信息点击事件
     */
    public void setOnSelectorViewListener(OnSelectorViewListener listener) {
        this.listener = listener;
    }
    /**
     * 初始化View
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_selector,this);
        tabLL =findViewById(R.id.view_selector_tab);
        selectorRV =findViewById(R.id.view_selector_selector_rv);
        selectorRV.setLayoutManager(new LinearLayoutManager(context));
        tabAnimaterLineV =findViewById(R.id.viewSelector_tabAnimaterLine_V);
    }
    /**
     * 设置选择器
     */
    public void setSelectorData(ArrayList<GetSelector> selectorData) {
        // A null list adds no tab and leaves earlier data in place.
        if (selectorData == null){
            return;
        }
        this.selectorData=selectorData;
        addTab(getContext(),tabList.size(),selectorData);
    }
    /**
     * 设置默认选择数据
     * @param selectorIds  默认选择数据,具有层级,不可逆
     */
    public void addDefault(int[] selectorIds) {
        this.selectorIds=selectorIds;
        // Walks down the tree: each found item's children become the list searched for the next
        // id. Once an id is not found the list turns null and the remaining ids are skipped.
        // Example: ids {11, 1101} find "11" in the top list, then "1101" among its children.
        ArrayList<GetSelector> oldSelectorData = selectorData;
        if (selectorIds!=null&&selectorIds.length>0){
            for (int i = 0; i < selectorIds.length; i++) {
                if (oldSelectorData!=null){
                    oldSelectorData=setDefault(oldSelectorData,selectorIds[i],i);
                }
            }
        }
    }
    /**
     * 设置默认选择数据
     */
    private ArrayList<GetSelector> setDefault(ArrayList<GetSelector> oldSelectorData,int selectorId,int tabPosition) {
        for (int i = 0; i < oldSelectorData.size(); i++) {
            // Ids are compared as decimal strings, so 7 matches "7" but not "07".
            if (String.valueOf(selectorId).equals(oldSelectorData.get(i).getSelectorId())){
                defaultData=oldSelectorData.get(i);
                addTab(getContext(),tabPosition, defaultData.getChild());
                // The click goes through the adapter's onClick into choose, which highlights row
                // i, puts its name on the tab and rebuilds the next level, just as a user tap
                // would.
                selectorAdapters.get(tabPosition).onClick(i);
                return defaultData.getChild();
            }
        }
        return null;
    }
    /**
     * 添加地区类别
     */
    private void addTab(Context context, final int parentPosition, ArrayList<GetSelector> childs) {
        TextView addressTypeTextView = new TextView(context);
        addressTypeTextView.setText("请选择");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0, UnitsUtils.dip2px(context,36),0);
        addressTypeTextView.setLayoutParams(params);
        addressTypeTextView.setTextSize(14);
        addressTypeTextView.setTextColor(0xFF8B00);
        // The tag is the tab's index at creation. It stays valid because tabs are only ever
        // removed from the end.
        addressTypeTextView.setTag(tabList.size());//添加tag，用于判断
        addressTypeTextView.setOnClickListener(new OnClickListener() {
            @Override
            // 设置点击事件
            public void onClick(View v) {
                int tag = (int) v.getTag();
                currentItemDefault(tag);
            }
        });
        //通过selectorAdapters来保存每一级地区数据已经点击位置
        SelectorAdapter selectorAdapter =new SelectorAdapter(new SelectorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int parentPosition,int position) {
                choose(parentPosition,position);
            }
        });
        selectorAdapters.add(selectorAdapter);
        selectorAdapter.setSelectorData(childs);
        selectorAdapter.setParentPosition(parentPosition);
        tabList.add(addressTypeTextView);
        tabLL.addView(addressTypeTextView);
        // The newly added level is shown at once and its tab is highlighted.
        selectorRV.setAdapter(selectorAdapter);
        currentItem(parentPosition);
    }

    private void currentItemDefault(int tabPosition) {
        // With defaults set, a tap on a single-item level is reported to the listener instead of
        // switching tabs.
        boolean isDefault = isDefault(tabPosition);
        Log.i("ddd",isDefault+"");
        if (isDefault){
            return ;
        }
        currentItem(tabPosition);
    }

    private void currentItem(int tabPosition) {
        TextView oldTab = tabList.get(oldTabPosition);
        TextView newTab = tabList.get(tabPosition);
        oldTab.setTextColor(getResources().getColor(R.color.black_dark));
        newTab.setTextColor(getResources().getColor(R.color.orange));
        oldTabPosition=tabPosition;
        selectorRV.setAdapter(selectorAdapters.get(tabPosition));
        // Posted so the animation reads the tab's X and measured width after the pending layout
        // pass has set them.
        tabAnimaterLineV.post(new Runnable() {
            @Override
            public void run() {
                buildIndicatorAnimatorTowards(tabList.get(tabPosition)).start();
            }
        });

    }
    /**
     * 加载地区选择事件
     */
    private void choose(int parentPosition,int position) {
        GetSelector getSelector = selectorAdapters.get(parentPosition).getItem(position);
        tabList.get(parentPosition).setText(selectorAdapters.get(parentPosition).getItem(position).getSelectorName());
        // Removes from the end down to parentPosition+1, so the remaining indexes stay valid
        // during removal. Example: with tabs 0..3 and a choice in tab 1, tab 3 goes, then tab 2.
        for (int i=tabList.size()-1;i>parentPosition;i--){
            tabLL.removeView(tabList.get(i));
            selectorAdapters.remove(i);
            tabList.remove(i);
        }

        // An item with children opens a new level. Null children mean a leaf, so the view stays on
        // this tab and reports completion.
        if (getSelector.getChild()!=null){
            addTab(getContext(),parentPosition+1,getSelector.getChild());
            isComplete=false;
        }else {
            isComplete=true;
            currentItem(parentPosition);
        }
        if (listener!=null){
            listener.OnSelectorDataChange(isComplete);
        }
    }
    /**
     * 默认选择提示
     */
    private boolean isDefault(int parentPosition) {
        // All conditions must hold. The level's chosen item (or null) is then reported together
        // with the last default item matched by addDefault.
        if (selectorIds!=null&&listener!=null&& selectorAdapters.get(parentPosition).getItemCount()==1&& selectorIds.length>0){
            listener.clickDefault( selectorAdapters.get(parentPosition).getChoicePosition(),defaultData);
            return true;
        }
        return false;
    }

    /**
     * 获取选择数据
     */
    public ArrayList<GetSelector> getSelectorViewData() {
        ArrayList<GetSelector> getSelectors=new ArrayList<>();
        for (int i = 0; i < selectorAdapters.size(); i++) {
            // One entry per tab, top first; a tab with no chosen row contributes null.
            getSelectors.add(selectorAdapters.get(i).getChoicePosition());
        }
        return getSelectors;
    }
    /**
     * 获取选择器是否完成
     */
    public boolean isComplete() {
        return isComplete;
    }
    /**
     * 返回一个到达指定选项卡的底部动画集。
     *
     * @param tab 选中栏位的底部
     * @return 动画器集合到达的位置
     */
    private AnimatorSet buildIndicatorAnimatorTowards(TextView tab) {
        // Moves from the line's current X to the tab's X while the width goes from the current
        // layout width to the tab's measured width, with both sharing one interpolator.
        ObjectAnimator xTranslate = ObjectAnimator.ofFloat(tabAnimaterLineV, "X",
                new float[]{tabAnimaterLineV.getX(), tab.getX()});
        final ViewGroup.LayoutParams params = tabAnimaterLineV.getLayoutParams();
        final ValueAnimator widthAnim =
                ValueAnimator.ofInt(params.width, tab.getMeasuredWidth());
        widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The width is written back through the layout params on each frame, which
                // requests a new layout.
                params.width = (int) valueAnimator.getAnimatedValue();
                tabAnimaterLineV.setLayoutParams(params);
            }
        });
        AnimatorSet result = new AnimatorSet();
        result.setInterpolator(new FastOutSlowInInterpolator());
        result.playTogether(xTranslate, widthAnim);
        return result;
    }

    interface OnSelectorViewListener{
        /**
         * 选择器数据更改时调用
         * @param isComplete 是否为最后一层,以此来判断是否需要进入确认按钮或添加数据
         */
        void OnSelectorDataChange(boolean isComplete);

        /**
         * 默认选择提示
         */
        void clickDefault( GetSelector item,GetSelector defaultDatas);
    }


}
