package kelvin.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * 图片轮播: a ViewPager of images loaded from URLs that turns to the next page every switchTime
 * ms (after the last, back to the first) while nobody touches it. A row of dots in ovalLayout
 * marks the current page, an optional TextView shows its title, and a tap on an image goes to
 * MyOnItemClickListener.
 */
public class PagerGalleryView extends ViewPager {

    public interface MyOnItemClickListener {
        void onItemClick(int curIndex);
    }

    private String[] urls = new String[0];
    private int switchTime;
    private LinearLayout ovalLayout;
    private int focusedId;
    private int normalId;
    private TextView titleView;
    private String[] titles;
    private MyOnItemClickListener itemClickListener;
    private boolean touching;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (!touching && urls.length > 1) {
                setCurrentItem((getCurrentItem() + 1) % urls.length, true);
            }
            scheduleTurn();
        }
    };

    public PagerGalleryView(Context context) {
        this(context, null);
    }

    public PagerGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
    }

    /**
     * @param context     used to load the images
     * @param urls        image addresses, one page each
     * @param switchTime  ms between automatic page turns; 0 or less turns them off
     * @param ovalLayout  where the page dots go (may be null)
     * @param focusedId   background of the current page's dot
     * @param normalId    background of the other dots
     * @param titleView   shows titles[current page] (may be null)
     * @param titles      page titles (may be null)
     */
    public void start(Context context, String[] urls, int switchTime, LinearLayout ovalLayout,
                      int focusedId, int normalId, TextView titleView, String[] titles) {
        this.urls = urls == null ? new String[0] : urls;
        this.switchTime = switchTime;
        this.ovalLayout = ovalLayout;
        this.focusedId = focusedId;
        this.normalId = normalId;
        this.titleView = titleView;
        this.titles = titles;
        initOvalLayout(context);
        setAdapter(new GalleryAdapter(context));
        setCurrentItem(0, false);
        showPosition(0);
        scheduleTurn();
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Stops the automatic page turns.
     */
    private void stopTimer() {
        removeCallbacks(turnPage);
    }

    private void scheduleTurn() {
        removeCallbacks(turnPage);
        if (switchTime > 0 && urls.length > 1) {
            postDelayed(turnPage, switchTime);
        }
    }

    private void initOvalLayout(Context context) {
        if (ovalLayout == null) {
            return;
        }
        ovalLayout.removeAllViews();
        if (urls.length <= 1) {
            return;
        }
        // Dot size follows the container height, 5dp when that is not fixed.
        int s = ovalLayout.getLayoutParams() != null ? ovalLayout.getLayoutParams().height : 0;
        if (s <= 0) {
            s = UnitsUtils.dip2px(context, 5);
        }
        int margin = s / 2;
        for (int i = 0; i < urls.length; i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(s, s);
            params.setMargins(margin, 0, margin, 0);
            dot.setLayoutParams(params);
            dot.setBackgroundResource(normalId);
            ovalLayout.addView(dot);
        }
    }

    private void showPosition(int position) {
        if (ovalLayout != null) {
            for (int i = 0; i < ovalLayout.getChildCount(); i++) {
                ovalLayout.getChildAt(i).setBackgroundResource(i == position ? focusedId : normalId);
            }
        }
        if (titleView != null && titles != null && position < titles.length) {
            titleView.setText(titles[position]);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // The next automatic turn counts from the moment the finger leaves.
            scheduleTurn();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleTurn();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }

    private class GalleryAdapter extends PagerAdapter {
        private final Context context;

        GalleryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(urls[position]).centerCrop().into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
