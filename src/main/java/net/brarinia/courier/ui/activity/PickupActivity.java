/*
 * Shows six full-screen guide images in a ViewPager and closes itself when the user moves past the
 * last one. Tapping an image advances one page, or finishes on the last page. Swiping beyond the
 * last page also finishes; this is detected by combining the page-selected and drag-state
 * callbacks.
 */
package net.brarinia.courier.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.List;

import net.brarinia.courier.ui.adapter.PickupAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：程序引导页
 */
@ContentView(R.layout.activity_pickup)
public class PickupActivity extends BaseActivity {

    @ViewInject(R.id.viewpager_pickup)
    private ViewPager viewPager;
    private List<View> viewList;
    private ImageView[] imageViews;
    private int[] images;
    /**
     * Set by the pager callbacks: isLastPage when the selected page is the final index, isDragPage
     * while a finger is dragging.
     */
    boolean isLastPage, isDragPage;

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initVariable() {
        images = new int[]{R.mipmap.ic_pickup1, R.mipmap.ic_pickup2, R.mipmap.ic_pickup3,
                R.mipmap.ic_pickup4, R.mipmap.ic_pickup5, R.mipmap.ic_pickup6};

        imageViews = new ImageView[images.length];
        ImageView imgView;
        for (int i = 0; i < images.length; i++) {
            imgView = new ImageView(this);
            // Match-parent layout params together with FIT_XY stretch each image over the whole
            // page.
            imgView.setLayoutParams(new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            imgView.setImageResource(images[i]);
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = viewPager.getCurrentItem();
                    // Index 5 is the last of the six images, so taps on pages 0 to 4 advance and a
                    // tap on page 5 finishes. This bound matches only while images holds six
                    // entries.
                    if (id < 5) {
                        viewPager.setCurrentItem(++id);
                    } else {
                        finish();
                    }
                }
            });
            imageViews[i] = imgView;
        }
    }

    @Override
    protected void initLayout() {
        viewPager.setAdapter(new PickupAdapter(imageViews));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //当前是最后一页，并且是被滑动时.抬起手指;最后一页+滑动+拖动=跳转;
                if (isLastPage && isDragPage && positionOffsetPixels == 0) {
                    finish();
                }
            }

            @Override
            public void onPageSelected(int position) {
                isLastPage = position == imageViews.length - 1;
            }

            /**
             * 滑动状态改变
             *
             * @param state
             */
            @Override
            public void onPageScrollStateChanged(int state) {
                // 1 is ViewPager.SCROLL_STATE_DRAGGING, so the settling and idle states clear the
                // flag.
                isDragPage = state == 1;
            }
        });
    }

}
