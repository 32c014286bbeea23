/*
 * Lists one level of GetSelector items in a RecyclerView and tracks a single chosen row. Every row
 * click goes through onClick, which records choicePosition and tells the listener which level
 * (parentPosition) and row were chosen. It then redraws the new and old rows, so only the chosen
 * one shows orange text and the item_selector_choose image. setSelectorData resets the choice to
 * -1, meaning nothing is chosen.
 */
package kelvin.views.selector;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kelvin.views.R;

public class SelectorAdapter extends RecyclerView.Adapter<SelectorAdapter.SelectorViewHolder> {
    private ArrayList<GetSelector> mSelectorData=new ArrayList<>();
    private Context context;
    private OnItemClickListener  onItemClickListener ;
    /**
     * -1 means no row is chosen; otherwise it is an index into mSelectorData.
     */
    private int choicePosition=-1;
    /**
     * Index of this adapter's level among SelectorView's tabs, passed back in every click
     * callback.
     */
    private int parentPosition;

    class SelectorViewHolder extends RecyclerView.ViewHolder {
        private TextView item_selector_tv;
        private ImageView item_selector_choose ;
        public SelectorViewHolder(View view) {
            super(view);
            item_selector_tv=view.findViewById(R.id.item_selector_tv);
            item_selector_choose=view.findViewById(R.id.item_selector_choose);
        }
    }

    /**
     * The listener is required, because onClick calls it without a null check.
     */
    public SelectorAdapter(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * 管理点击事件
     */
    public void onClick(int position) {
        // The old choice is kept so its row can be redrawn without highlight. When the same row is
        // clicked twice, only one notify is sent.
        int oldPosition = choicePosition;
        choicePosition = position;
        // The listener runs before the redraw; in SelectorView it may drop later levels and add a
        // new tab.
        onItemClickListener.onItemClick(parentPosition,choicePosition);
        notifyItemChanged(position);
        if (oldPosition != -1 && oldPosition != choicePosition) {
            notifyItemChanged(oldPosition);
        }
    }
    /**
     * 判断是否是从哪个父级进入选择器,用于回调返回父级信息
     * @param position 父级position
     */
    public void setParentPosition(int position) {
        parentPosition = position;
    }
    /**
     * 设置选择器
     */
    public void setSelectorData (ArrayList<GetSelector> selectorData){
        mSelectorData = selectorData;
        // A new list makes the old index meaningless, so the choice is cleared before the full
        // redraw.
        choicePosition=-1;
        notifyDataSetChanged();
    }

    /**
     * 获取指定位置数据
     */
    public GetSelector getItem(int position){
        if (mSelectorData!=null){
            return mSelectorData.get(position);
        }else {
            return null;
        }
    }
    /**
     * 获取选择数据
     */
    public GetSelector getChoicePosition(){
        // Returns the chosen item, or null while nothing is chosen.
        if (choicePosition!=-1){
            return mSelectorData.get(choicePosition);
        }else {
            return null;
        }
    }

    @NonNull
    @Override
    public SelectorViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The context is cached here for the color lookups in onBindViewHolder, which can only run
        // after a holder has been created.
        context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_selector,viewGroup,false);
        SelectorViewHolder viewHolder = new SelectorViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull SelectorViewHolder selectorViewHolder, int position) {
        final GetSelector data = mSelectorData.get(position);
        selectorViewHolder.item_selector_tv.setText(data.getSelectorName());
        selectorViewHolder.item_selector_tv.setTextColor(choicePosition==position?context.getResources().getColor(R.color.orange):
                context.getResources().getColor(R.color.black_dark));
        selectorViewHolder.item_selector_choose.setVisibility(choicePosition == position?View.VISIBLE:View.GONE);
        // The bound position is stored on the view, and the click handler reads it back at click
        // time.
        selectorViewHolder.itemView.setTag(position);
        selectorViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectorAdapter.this.onClick((int) view.getTag());
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mSelectorData!=null){
            return mSelectorData.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    public interface OnItemClickListener{
        void onItemClick(int parentPosition,int position);
    }

}
