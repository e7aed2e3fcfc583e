/*
 * Draws a scrolling wheel of the values mMinValue to mMaxValue and turns drags and flings into a
 * selected value. All motion is kept as one pixel offset, mOffset, which onDraw turns into rows.
 * Touch moves the offset directly and OverScroller animates it. computeScroll chains a fling into
 * a snap, and a snap into updateValueFromOffset, where a touch changes mValue and the listener is
 * called. The setters jump straight to a value with no animation and no listener call, and the
 * range setters keep mMaxValue >= mMinValue, so there is at least one row.
 */
package com.pelvelia.syncplus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

// A vertical wheel picker: drag or fling the rows, the row in the middle is the value
public class NumberPickerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private OnValueChangeListener mListener;

    private String[] mDisplayedValues;
    private int mMinValue = 0;
    private int mMaxValue = 0;
    private int mValue = 0;
    private int mShownCount = 5;
    private float mTextSizeNormal;
    private float mTextSizeSelected;
    private boolean mWrapSelectorWheel = false;

    private int mOffset;    // pixels the wheel is scrolled, one row is getItemHeight()
    private float mLastY;
    private boolean mFlinging = false;
    /**
     * These flags tell computeScroll which animation just ended, so it knows whether to snap next
     * or to settle the value.
     */
    private boolean mSnapping = false;

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        mTextSizeNormal = spToPx(14);
        mTextSizeSelected = spToPx(16);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    public void setTextSizeNormal(int sp) {
        mTextSizeNormal = spToPx(sp);
        // Row height depends on the text sizes, so the offset of the current value is worked out
        // again.
        scrollToValue();
        requestLayout();
    }

    public void setTextSizeSelected(int sp) {
        mTextSizeSelected = spToPx(sp);
        scrollToValue();
        requestLayout();
    }

    public void setmShownCount(int count) {
        mShownCount = count;
        requestLayout();
        invalidate();
    }

    public void setFriction(float friction) {
        mScroller.setFriction(friction);
    }

    public void setDisplayedValues(String[] displayedValues) {
        mDisplayedValues = displayedValues;
        requestLayout();
        invalidate();
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        if (mMaxValue < mMinValue) mMaxValue = mMinValue;
        // Clamps the current value into the new range and moves the wheel to it.
        setValue(mValue);
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        if (mMinValue > mMaxValue) mMinValue = mMaxValue;
        setValue(mValue);
    }

    public void setValue(int value) {
        // Out-of-range values are clamped: with the range 1..12, setValue(20) gives 12.
        mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
        scrollToValue();
    }

    public int getValue() {
        return mValue;
    }

    public void setWrapSelectorWheel(boolean wrap) {
        mWrapSelectorWheel = wrap;
        invalidate();
    }

    public String getContentByCurrValue() {
        return getDisplayedValue(mValue);
    }

    private String getDisplayedValue(int value) {
        int index = value - mMinValue;
        // Value v shows mDisplayedValues[v - mMinValue]. With no array, or an index past its end,
        // the number itself is shown.
        if (mDisplayedValues != null && index >= 0 && index < mDisplayedValues.length) {
            return mDisplayedValues[index];
        }
        return String.valueOf(value);
    }

    private float spToPx(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private int getItemHeight() {
        // Row height is the larger text size times 1.8, so 20 px text gives 36 px rows.
        return (int) (Math.max(mTextSizeNormal, mTextSizeSelected) * 1.8f);
    }

    private int getCount() {
        return mMaxValue - mMinValue + 1;
    }

    private void scrollToValue() {
        // A running fling or snap is stopped first; otherwise computeScroll would keep overwriting
        // the new offset.
        mScroller.forceFinished(true);
        mFlinging = false;
        mSnapping = false;
        mOffset = (mValue - mMinValue) * getItemHeight();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mPaint.setTextSize(mTextSizeSelected);
        // The width is that of the widest displayed value at the selected size, which is why the
        // loop runs over the whole range.
        float textWidth = mPaint.measureText(getDisplayedValue(mValue));
        for (int i = mMinValue; i <= mMaxValue; i++) {
            textWidth = Math.max(textWidth, mPaint.measureText(getDisplayedValue(i)));
        }
        int width = (int) textWidth + getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * mShownCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int count = getCount();
        // Floor division, because Java division truncates toward zero. With 50 px rows, offset 120
        // gives first 2 and shift 20, and offset -30 gives first -1 and shift 20.
        int first = mOffset >= 0 ? mOffset / itemHeight : (mOffset - itemHeight + 1) / itemHeight;
        int shift = mOffset - first * itemHeight;
        float centerY = getHeight() / 2f;
        // With 5 shown rows, half is 3 and rows i = -3..4 are drawn, so rows entering at the edges
        // appear while scrolling.
        int half = mShownCount / 2 + 1;

        for (int i = -half; i <= half + 1; i++) {
            int index = first + i;
            if (mWrapSelectorWheel) {
                // On a wrapping wheel the index goes round: with count 12, index -1 becomes 11.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float rowCenterY = centerY + i * itemHeight - shift;
            // Only the row within half a row of the centre gets the selected size and colour.
            boolean selected = Math.abs(rowCenterY - centerY) < itemHeight / 2f;
            mPaint.setTextSize(selected ? mTextSizeSelected : mTextSizeNormal);
            mPaint.setColor(selected ? Color.BLACK : Color.GRAY);
            // ascent is negative, so this places the middle of the glyphs on rowCenterY.
            float baseline = rowCenterY - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(getDisplayedValue(mMinValue + index), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mFlinging = false;
                mSnapping = false;
                mLastY = event.getY();
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up raises the offset and shows later values. Without wrapping,
                // the offset stays between the first and last row.
                mOffset = clampOffset(mOffset + (int) (mLastY - event.getY()));
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second. It is negated for the fling because an upward
                // motion has negative velocity but raises the offset.
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocityY = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                getParent().requestDisallowInterceptTouchEvent(false);
                if (Math.abs(velocityY) > mMinFlingVelocity) {
                    // A wrapping wheel flings within bounds far beyond any normal fling. Otherwise
                    // the fling stops at the first or last row.
                    int minY = mWrapSelectorWheel ? Integer.MIN_VALUE / 2 : 0;
                    int maxY = mWrapSelectorWheel ? Integer.MAX_VALUE / 2 : (getCount() - 1) * getItemHeight();
                    mScroller.fling(0, mOffset, 0, -velocityY, 0, 0, minY, maxY);
                    mFlinging = true;
                    invalidate();
                } else {
                    snap();
                }
                break;
        }
        return true;
    }

    private int clampOffset(int offset) {
        if (mWrapSelectorWheel) {
            return offset;
        }
        return Math.max(0, Math.min((getCount() - 1) * getItemHeight(), offset));
    }

    private void snap() {
        int itemHeight = getItemHeight();
        // Rounds to the nearest row: with 50 px rows, offset 130 gives target 150, a 20 px scroll
        // over 200 ms.
        int target = Math.round((float) mOffset / itemHeight) * itemHeight;
        mScroller.startScroll(0, mOffset, 0, target - mOffset, 200);
        mSnapping = true;
        invalidate();
    }

    @Override
    public void computeScroll() {
        // The view system calls this while drawing after invalidate. While the scroller runs, it
        // moves the offset and asks for the next frame.
        if (mScroller.computeScrollOffset()) {
            mOffset = mScroller.getCurrY();
            invalidate();
        } else if (mFlinging) {
            mFlinging = false;
            snap();
        } else if (mSnapping) {
            mSnapping = false;
            updateValueFromOffset();
        }
    }

    private void updateValueFromOffset() {
        int count = getCount();
        // On a wrapping wheel the offset can be any multiple of the row height, so it is folded
        // back into range. With count 12 and 50 px rows, offset -50 gives index 11 and offset 550.
        int index = Math.round((float) mOffset / getItemHeight());
        if (mWrapSelectorWheel) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        mOffset = index * getItemHeight();
        int oldValue = mValue;
        mValue = mMinValue + index;
        invalidate();
        // The listener hears only of real changes.
        if (oldValue != mValue && mListener != null) {
            mListener.onValueChange(this, oldValue, mValue);
        }
    }
}
