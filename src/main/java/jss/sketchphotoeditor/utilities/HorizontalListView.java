/*
 * A horizontal AdapterView that creates one child per adapter item as soon as the adapter is set,
 * with no recycling. onMeasure gives every child the list's full height and its natural width.
 * onLayout places the children side by side in content coordinates. onTouchEvent shares downX,
 * lastX and dragging across one gesture: a move past the touch slop scrolls the list and turns the
 * gesture into a drag, and an ACTION_UP that ends a gesture without a drag becomes an item click.
 */
package jss.sketchphotoeditor.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays its adapter's views left to right, setDividerWidth pixels apart, scrolls sideways by drag
 * and reports a tapped item to its OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Pixel gap added after each child's width in onLayout.
     */
    private int dividerWidth;
    /**
     * downX is where the gesture began and decides whether it is a drag; lastX is the previous
     * move position and gives each scroll step.
     */
    private float downX, lastX;
    /**
     * Set for the rest of a gesture once it moves past the touch slop; it is reset only on the
     * next ACTION_DOWN.
     */
    private boolean dragging;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDividerWidth(int width) {
        dividerWidth = width;
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // Any earlier children are dropped, so setting a new adapter rebuilds the whole row. The
        // adapter must be non-null because getCount is called on it.
        removeAllViewsInLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            addViewInLayout(child, -1, child.getLayoutParams() != null ? child.getLayoutParams()
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
        }
        requestLayout();
    }

    /** The list keeps no selection. */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured exactly at the list's own height and with an unspecified width, so
        // each one takes its natural width.
        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // For example, with widths of 100 and a divider of 10, the lefts are 0, 110 and 220.
            // Scrolling moves only scrollX and never these positions.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth() + dividerWidth;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // With |=, a gesture that once passed the slop stays a drag even if the finger
                // comes back near its start.
                dragging |= Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dragging) {
                    // The content width is the right edge of the last child. If the content is 500
                    // wide and the view 300, scrolling is clamped to the range 0 to 200.
                    int contentWidth = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
                    int maxScroll = Math.max(0, contentWidth - getWidth());
                    // A finger moving left (lastX greater than the current x) increases scrollX,
                    // so the content follows the finger.
                    scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + (int) (lastX - event.getX()))), 0);
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                // The touch x is in view coordinates; adding scrollX turns it into the content
                // coordinates that the child bounds use.
                float x = event.getX() + getScrollX();
                // The loop condition stops any click after a drag. Children laid out with a
                // non-negative divider do not overlap, so at most one of them contains x.
                for (int i = 0; i < getChildCount() && !dragging; i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
