// A small stand-in for the Android-wheel library (kankan.wheel), which the Maven registry doesn't serve, written from this app's calls.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

// A vertical wheel of text items: the current item in the middle row with its neighbours above and below.
// Dragging turns it one item per row height; tapping a row reports that row's item.
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private ArrayWheelAdapter<?> adapter;
    private int currentItem = 0;
    private float downY;
    private int downItem;
    private boolean scrolling = false;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        currentItem = clamp(currentItem);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * The animated flag is ignored here and the item changes at once, while the real wheel can
     * scroll to it. An index out of range is clamped to the first or last item, while the real
     * wheel leaves the current item as it is. With no adapter or no items, the index becomes 0.
     */
    public void setCurrentItem(int index, boolean animated) {
        currentItem = clamp(index);
        invalidate();
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(index, count() - 1));
    }

    private float itemHeight() {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, adapter == null ? 24 : adapter.getTextSize(),
                getResources().getDisplayMetrics());
        return textSize * 1.6f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count() == 0) return;
        float rowHeight = getHeight() / (float) VISIBLE_ITEMS;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, adapter.getTextSize(), getResources().getDisplayMetrics()));
        for (int row = 0; row < VISIBLE_ITEMS; row++) {
            int index = currentItem + row - VISIBLE_ITEMS / 2;
            if (index < 0 || index >= count()) continue;
            paint.setColor(index == currentItem ? Color.BLACK : Color.GRAY);
            float baseline = rowHeight * row + rowHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) return false;
        float rowHeight = getHeight() > 0 ? getHeight() / (float) VISIBLE_ITEMS : itemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                scrolling = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!scrolling && Math.abs(dy) > rowHeight / 3) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingStarted(this);
                }
                if (scrolling) setCurrentItem(downItem - Math.round(dy / rowHeight));
                return true;
            case MotionEvent.ACTION_UP:
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingFinished(this);
                } else {
                    int index = currentItem + (int) (event.getY() / rowHeight) - VISIBLE_ITEMS / 2;
                    if (index >= 0 && index < count()) {
                        for (OnWheelClickedListener listener : clickingListeners) listener.onItemClicked(this, index);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingFinished(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
