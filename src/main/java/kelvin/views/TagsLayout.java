/*
 * Places child views left to right in rows, wrapping to a new row when the next child would pass
 * the available width, and can build selectable text tags itself. onMeasure measures each visible
 * child, computes its rectangle and stores it as a Location in the child's tag. onLayout only
 * reads those tags, so a measure pass must come before layout, and any tag other code set on a
 * child is overwritten. Tags made by addTag toggle their selected state on click and keep a list
 * of selected texts, limited by maxSelected and reported to the listener.
 */
package kelvin.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kelvin.views.utils.Log;

public class TagsLayout extends ViewGroup {
    private int childHorizontalSpace;
    private int childVerticalSpace;
    private int tagBackground;
    private int tagTextHorizontalPadding;
    private int tagTextVerticalPadding;
    private ColorStateList tagTextColor;
    private float tagTextSize;

    private Context context;
    private String TAG = "标签";

    /**
     * One MarginLayoutParams object, with zero margins and wrap-content size, is handed to every
     * TextView that addTag creates.
     */
    private ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    private OnTagClickListener listener;
    /**
     * Texts of the selected tags in selection order; two tags with equal text each add an entry,
     * and deselecting removes only the first match.
     */
    private List<String> tags = new ArrayList<>();
    /**
     * Zero until maxSelected is called, which blocks every new selection; a negative value never
     * equals the list size, so it sets no limit.
     */
    private int maxSelected;

    public TagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagsLayout);
        if (a != null) {
            //布局
            childHorizontalSpace = a.getDimensionPixelSize(R.styleable.TagsLayout_tagHorizontalSpace, 2);
            childVerticalSpace = a.getDimensionPixelSize(R.styleable.TagsLayout_tagVerticalSpace, 2);
            //文字
            tagTextHorizontalPadding = a.getDimensionPixelSize(R.styleable.TagsLayout_tagTextHorizontalPadding, 0);
            tagTextVerticalPadding = a.getDimensionPixelSize(R.styleable.TagsLayout_tagTextVerticalPadding, 0);
            // Null when the attribute is absent, and addTag then leaves the TextView's own colour
            // in place.
            tagTextColor = a.getColorStateList(R.styleable.TagsLayout_tagTextColor);
            tagTextSize = a.getDimension(R.styleable.TagsLayout_tagTextSize, 12);
            tagBackground = a.getResourceId(R.styleable.TagsLayout_tagBackground,R.drawable.bg_tags);

            Log.e(TAG, "tagTextSize=" + tagTextSize + "\t" + a.getDimension(R.styleable.TagsLayout_tagTextSize, 12));
            a.recycle();
        }

        this.context = context;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Plain LayoutParams carry no margins, so onMeasure counts none for views added through
        // addTagView without params.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int childCount = getChildCount();

        int currentViewLength = 0;
        int viewGroupHeight = 0;
        int viewGroupWidth = 0;
        int lastViewHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            LayoutParams layoutParams = child.getLayoutParams();

            // A child's footprint includes the spacing after it and, for margin params, its
            // margins; the wrap decision works on these widths.
            int childWidth = child.getMeasuredWidth() + childHorizontalSpace;
            int childHeight = child.getMeasuredHeight() + childVerticalSpace;

            if (layoutParams != null && layoutParams instanceof MarginLayoutParams) {
                MarginLayoutParams layoutParams1 = (MarginLayoutParams) layoutParams;
                childWidth += layoutParams1.leftMargin + layoutParams1.rightMargin;
                childHeight += layoutParams1.topMargin + layoutParams1.bottomMargin;
            }

            // Example with 300 px available, 10 px spacing and three 100 px children: each
            // footprint is 110, so the first two fit at x 0 and 110 (length 220), and the third
            // gives 330 > 300 and starts a new row. A too-wide child on the empty first row also
            // lands here, but lastViewHeight is still 0, so it stays at the top.
            if (currentViewLength + childWidth > widthSize - getPaddingLeft() - getPaddingRight()) {
                viewGroupWidth = Math.max(viewGroupWidth, currentViewLength);
                viewGroupHeight += lastViewHeight;

                // The rectangle is the footprint minus the spacing wide and exactly the measured
                // height tall, placed at the left padding of the new row.
                child.setTag(new Location(
                        getPaddingLeft(),
                        getPaddingTop() + viewGroupHeight,
                        getPaddingLeft() + childWidth - childHorizontalSpace,
                        getPaddingTop() + viewGroupHeight + child.getMeasuredHeight()));
                lastViewHeight = childHeight;
                currentViewLength = childWidth;
            } else {
                child.setTag(new Location(
                        getPaddingLeft() + currentViewLength,
                        getPaddingTop() + viewGroupHeight,
                        getPaddingLeft() + currentViewLength + childWidth - childHorizontalSpace,
                        getPaddingTop() + viewGroupHeight + child.getMeasuredHeight()));
                currentViewLength += childWidth;
                // A row is as tall as its tallest footprint, vertical spacing included.
                lastViewHeight = Math.max(lastViewHeight, childHeight);
            }
        }

        // The last row never went through the wrap branch, so it is compared here with the widest
        // earlier row.
        int viewGroupMeasuredWidth = Math.max(viewGroupWidth, currentViewLength) + getPaddingLeft() + getPaddingRight();

        // Adds the last row's height, which still holds its trailing vertical spacing, plus both
        // vertical paddings.
        viewGroupHeight += (lastViewHeight + getPaddingTop() + getPaddingBottom());
        // An EXACTLY spec keeps the parent's size; any other mode uses the computed size, even one
        // above an AT_MOST limit.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : viewGroupMeasuredWidth, heightMode == MeasureSpec.EXACTLY ? heightSize : viewGroupHeight);

    }

    public void addTag(String tag) {
        final TextView tagTV = new TextView(context);
        tagTV.setText(tag);

        if (tagTextColor != null) {
            tagTV.setTextColor(tagTextColor);
        }

        tagTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
        tagTV.setBackgroundResource(tagBackground);
        // Starts from the padding the TextView has after the background is set, and replaces a
        // pair only when the matching attribute is positive.
        int left = tagTV.getPaddingLeft();
        int right = tagTV.getPaddingRight();
        int top = tagTV.getPaddingTop();
        int bottom = tagTV.getPaddingBottom();
        if (tagTextHorizontalPadding > 0) {
            left = tagTextHorizontalPadding;
            right = tagTextHorizontalPadding;
        }
        if (tagTextVerticalPadding > 0) {
            top = tagTextVerticalPadding;
            bottom = tagTextVerticalPadding;
        }

        tagTV.setPadding(left, top, right, bottom);
        tagTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection changes only when a listener is set; without one, clicks do nothing.
                if (listener != null) {
                    // Once the limit is reached, an unselected tag can't be selected, while
                    // deselecting is always allowed.
                    if (!tagTV.isSelected() && tags.size() == maxSelected) {
                        return;
                    }
                    tagTV.setSelected(!tagTV.isSelected());
                    if (!tagTV.isSelected()) {
                        tags.remove(tagTV.getText().toString());
                    } else {
                        tags.add(tagTV.getText().toString());
                    }
                    // The listener receives this layout's own selection list, the same object on
                    // every call.
                    listener.onTagClick(tags);
                    Log.e(TAG, "isSelected=" + tagTV.isSelected() + "\t" + tagTV.getText() + "\t" + tags.toString());
                }
            }
        });
        addView(tagTV, lp);
    }

    public void addTags(List<String> tags) {
        for (String tag : tags) {
            addTag(tag);
        }
    }

    /**
     * Views added here get no click or selection handling; they are only placed by the row layout.
     */
    public void addTagView(View tagView) {
        addView(tagView);
    }

    public void addTagViews(List<View> tagViews) {
        for (View view : tagViews) {
            addTagView(view);
        }
    }

    public void maxSelected(int maxSelected) {
        this.maxSelected = maxSelected;
    }

    public void clearTags() {
        // The listener hears about the emptied selection before the tag views are removed.
        tags.clear();
        if (listener != null) {
            listener.onTagClick(tags);
        }
        removeAllViews();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Positions come from the Location the last onMeasure stored, in this group's own
            // coordinates.
            Location tag = (Location) child.getTag();
            child.layout(tag.left, tag.top, tag.right, tag.bottom);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called after each selection change and by clearTags, with the current selected texts.
     */
    public interface OnTagClickListener {
        void onTagClick(List<String> tags);
    }

    /**
     * A child's rectangle in this layout's coordinates, carried from onMeasure to onLayout in the
     * child's tag.
     */
    public class Location {
        public int left;
        public int top;
        public int right;
        public int bottom;

        public Location(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

    }
}
