// A small stand-in for the FancyShowCaseView library (me.toptas.fancyshowcase), which the Maven registry doesn't serve, written from this app's calls.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

// A dimmed overlay over the activity's content, with an optional clear focus area, a title or a custom view
public class FancyShowCaseView extends FrameLayout {
    private final Activity mActivity;
    private final String mTitle;
    private final int mCustomViewRes;
    private final OnViewInflateListener mViewInflateListener;
    private final AnimationListener mAnimationListener;
    private final boolean mCloseOnTouch;
    private final FocusShape mFocusShape;
    private final RectF mFocusRect;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    private FancyShowCaseView(Builder builder) {
        super(builder.activity);
        mActivity = builder.activity;
        mTitle = builder.title;
        mCustomViewRes = builder.customViewRes;
        mViewInflateListener = builder.viewInflateListener;
        mAnimationListener = builder.animationListener;
        mCloseOnTouch = builder.closeOnTouch;
        mFocusShape = builder.focusShape;
        mFocusRect = builder.focusRect;
        mPaint.setColor(0xBB000000);
        setWillNotDraw(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCloseOnTouch) {
                    hide();
                }
            }
        });
    }

    public void show() {
        final ViewGroup content = mActivity.findViewById(android.R.id.content);
        // custom views read the window (e.g. its insets): before the first resume ends there is none yet
        if (content.isAttachedToWindow()) {
            attach(content);
        } else {
            content.post(new Runnable() {
                @Override
                public void run() {
                    attach(content);
                }
            });
        }
    }

    private void attach(ViewGroup content) {
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (mCustomViewRes != 0) {
            View view = LayoutInflater.from(mActivity).inflate(mCustomViewRes, this, false);
            addView(view);
            if (mViewInflateListener != null) {
                mViewInflateListener.onViewInflated(view);
            }
        }
        if (mTitle != null) {
            TextView tvTitle = new TextView(mActivity);
            tvTitle.setText(mTitle);
            tvTitle.setTextColor(Color.WHITE);
            tvTitle.setTextSize(20);
            tvTitle.setGravity(Gravity.CENTER);
            addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        if (mAnimationListener != null) {
            // The real library calls this when its enter animation ends. This stub has no
            // animation and calls it as soon as the overlay is attached.
            mAnimationListener.onEnterAnimationEnd();
        }
    }

    public void hide() {
        removeView();
        if (mAnimationListener != null) {
            // This stub also has no exit animation, so the listener runs right after the view is
            // removed, where the real library calls it when its exit animation ends.
            mAnimationListener.onExitAnimationEnd();
        }
    }

    public void removeView() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (mFocusRect != null) {
            float radius = mFocusShape == FocusShape.ROUNDED_RECTANGLE ? 8 * getResources().getDisplayMetrics().density : 0;
            mPath.addRoundRect(mFocusRect, radius, radius, Path.Direction.CW);
        }
        canvas.drawPath(mPath, mPaint);
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private int customViewRes;
        private OnViewInflateListener viewInflateListener;
        private AnimationListener animationListener;
        private boolean closeOnTouch = true;
        private FocusShape focusShape;
        private RectF focusRect;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder customView(int layoutResource, OnViewInflateListener listener) {
            this.customViewRes = layoutResource;
            this.viewInflateListener = listener;
            return this;
        }

        public Builder focusRectAtPosition(int centerX, int centerY, int width, int height) {
            this.focusRect = new RectF(centerX - width / 2f, centerY - height / 2f, centerX + width / 2f, centerY + height / 2f);
            return this;
        }

        public Builder focusShape(FocusShape focusShape) {
            this.focusShape = focusShape;
            return this;
        }

        public Builder animationListener(AnimationListener listener) {
            this.animationListener = listener;
            return this;
        }

        public Builder closeOnTouch(boolean closeOnTouch) {
            this.closeOnTouch = closeOnTouch;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
