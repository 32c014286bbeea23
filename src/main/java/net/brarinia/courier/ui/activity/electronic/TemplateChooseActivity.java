/*
 * Shows the template pictures passed in the "pictureList" extra as a swipeable pager, with a row
 * of dot indicators, and returns the picture on screen to the caller. initVariable reads the list,
 * builds one dot per picture and installs a PagerAdapter that creates a zoomable PhotoView per
 * page, loaded through Glide. The page-change listener updates the picture field and moves the
 * highlighted dot through childAt, which relies on oldIndex holding the previously selected page.
 * Pressing save returns result code 15 with the picture under "templatePicture" and closes the
 * screen.
 */
package net.brarinia.courier.ui.activity.electronic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.List;

import kelvin.framework.utils.ActivityStackManager;
import kelvin.views.UnitsUtils;
import kelvin.views.photo.PhotoView;

import net.brarinia.courier.bean.TemplatePicture;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.utils.Log;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 面单模板选择界面
 */
@ContentView(R.layout.act_template_choose)
public class TemplateChooseActivity extends BaseActivity {
    @ViewInject(R.id.myheader_backLeft_IV)
    private ImageView backLeftIV;
    @ViewInject(R.id.actTemplateChoose_oval_LL)
    private LinearLayout ovalLL;
    @ViewInject(R.id.actTemplateChoose_pager_VP)
    private ViewPager mPager;

    /**
     * Starts as the first list entry and is replaced on every page selection, so save returns the
     * visible page; it stays null when the extra is missing or empty.
     */
    private TemplatePicture picture;
    private String url;

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {
        TAG = "面单模板选择界面";
    }

    /**
     * Index of the dot currently drawn as selected; the default 0 matches the first dot that
     * initOvalLayout highlights.
     */
    int oldIndex;

    @Override
    protected void initVariable() {
        // Declared final so the adapter and the page listener below can read the same list.
        final List<TemplatePicture> pictureList = (List<TemplatePicture>) getIntent().getSerializableExtra("pictureList");
        if (pictureList != null) {
            initOvalLayout(pictureList.size());
            if (pictureList.size() > 0) {
                picture = pictureList.get(0);
            }
        }
        // Converts a 15 dp gap between pages to pixels, e.g. density 2.0 gives 30 px.
        mPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mPager.setAdapter(new PagerAdapter() {
            //数量
            @Override
            public int getCount() {
                return pictureList.size();
            }

            //对比
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            //初始化条目
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TemplatePicture picture = pictureList.get(position);
                PhotoView view = new PhotoView(container.getContext());
                view.enable();
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Glide first shows a 20% size thumbnail over the progress placeholder, then
                // cross-fades to the full image; DiskCacheStrategy.ALL keeps both the source and
                // the resized result on disk.
                Glide.with(container.getContext())
                        .load(picture.getTemplate_img())
                        .thumbnail(0.2f)
                        .placeholder(kelvin.views.R.drawable.ic_progress)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter()
                        .into(view);
                // The same view is added and returned so isViewFromObject's identity check matches
                // it and destroyItem can remove it later.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                picture = pictureList.get(position);
                childAt(position);
                Log.d(TAG, "页面被选中\t" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "滑动状态改变\t" + state);
            }
        });
    }

    @Override
    protected void initLayout() {
        setTitle("面单模板选择");
    }

    @Override
    public void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.actTemplateChoose_save_SB:
                // The setup screen accepts only result code 15 under request 14 and reads
                // "templatePicture"; the extra is added to the incoming intent, so its original
                // extras travel back with it.
                setResult(15, getIntent().putExtra("templatePicture", picture));
                ActivityStackManager.getInstance().killActivity(this);
                break;
            default:
                super.myOnClick(v);
        }
    }


    /**
     * <pre>
     * 描述： 初始化小圆钝图片(设置数量)
     * @param count 控件数量
     */
    private void initOvalLayout(int count) {
        // With zero or one picture no dots are built, and childAt likewise does nothing unless
        // there are at least two dots.
        if (ovalLL == null || count <= 1) {
            return;
        }
        // Dots are sized from the container height: diameter 70% and side margins 50% each, e.g. a
        // 20 px height gives 14 px dots with 10 px on each side; a zero height falls back to 5 dp.
        int s = ovalLL.getLayoutParams().height;
        if (s == 0) {
            s = UnitsUtils.dip2px(context, 5);
        }
        int ss = (int) (s * 0.7);
        int ml = (int) (s * 0.5);

        // One LayoutParams instance is shared by every dot, so all dots get the same size and
        // margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ss, ss);
        params.setMargins(ml, 0, ml, 0);
        for (int i = 0; i < count; i++) {
            View View = new View(context);
            View.setLayoutParams(params);
            //设置默认背景
            View.setBackgroundResource(R.drawable.thumb_off);
            //添加到线性布局
            ovalLL.addView(View);
        }
        //默认第一个上点
        View off = ovalLL.getChildAt(0);
        // The first dot starts selected to match page 0 and the initial oldIndex.
        off.setBackgroundResource(R.drawable.bg_round_orange);
    }

    /**
     * <pre>
     * 描述： 根据ViewPager条目跟更换对应的指示图片
     * @param position 条目下表
     */
    public void childAt(int position) {
        // Resets the dot at oldIndex, highlights the dot for the new page, then records that page
        // so the next change resets the right dot.
        if (ovalLL.getChildCount() > 1) {
            //上一个背景点改成未选中图片
            View View = ovalLL.getChildAt(oldIndex);
            View.setBackgroundResource(R.drawable.thumb_off);
            //当前选中的添加背景点
            View off = ovalLL.getChildAt(position);
            off.setBackgroundResource(R.drawable.bg_round_orange);
            oldIndex = position;
        }
    }
}
