/*
 * Rescales a view tree in place using the ratios in BaseActivity: text size and button padding by
 * mAutoScalePCT_size, margins by the width and height ratios, and fixed widths and heights by the
 * smaller of the two. Each pass visits only the children of the given root and recurses into
 * non-empty ViewGroups, so the root itself is never resized. Because every pass multiplies the
 * current values, running it twice on the same tree compounds the scaling.
 */
package com.pelvelia.syncplus;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class AutoSizing {

    /**
     * getTextSize returns pixels, so setting the result in COMPLEX_UNIT_PX keeps the units; 40 px
     * at a scale of 1.25 becomes 50 px. Buttons are scaled too, since they are TextViews.
     */
    public static void textAutoSize(View ParentView){
        ViewGroup viewGroup = (ViewGroup) ParentView;

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                if(((ViewGroup) child).getChildCount() != 0) {
                    textAutoSize(child);
                }
            } else if (child instanceof TextView) {
                TextView textView = (TextView) child;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(textView.getTextSize() * BaseActivity.mAutoScalePCT_size));
            }
        }
    }

    /**
     * Horizontal margins use the width ratio and vertical margins use the height ratio, truncated
     * to int (15 px × 1.1 = 16.5 becomes 16). Unlike the text pass, ViewGroups also get their own
     * margins scaled after recursion.
     */
    public static void marginAutoSize(View ParentView) {

        ViewGroup viewGroup = (ViewGroup) ParentView;

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if ((child instanceof ViewGroup) && (((ViewGroup) child).getChildCount() != 0)) {
                marginAutoSize(child);
            }


            if (child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();


                params.setMargins((int) (params.leftMargin * BaseActivity.mAutoScalePCT_Width_Port),
                        (int) (params.topMargin * BaseActivity.mAutoScalePCT_Height_Port),
                        (int) (params.rightMargin * BaseActivity.mAutoScalePCT_Width_Port),
                        (int) (params.bottomMargin * BaseActivity.mAutoScalePCT_Height_Port));
                child.setLayoutParams(params);
            }
        }
    }

    /**
     * Uses start and end padding, so right-to-left layouts keep their sides.
     */
    public static void buttonAutoSize(View ParentView) {
        ViewGroup viewGroup = (ViewGroup) ParentView;

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                if(((ViewGroup) child).getChildCount() != 0) {
                    buttonAutoSize(child);
                }
            } else if (child instanceof Button) {
                Button button = (Button) child;
                int start = button.getPaddingStart();
                int end = button.getPaddingEnd();
                int top = button.getPaddingTop();
                int bottom = button.getPaddingBottom();

                button.setPaddingRelative((int)(start * BaseActivity.mAutoScalePCT_size),
                        (int)(top * BaseActivity.mAutoScalePCT_size),
                        (int)(end * BaseActivity.mAutoScalePCT_size),
                        (int)(bottom * BaseActivity.mAutoScalePCT_size));
            }
        }

    }

    /**
     * Using the smaller ratio keeps shapes in proportion: with width 0.9 and height 1.2, a 100×50
     * view becomes 90×45. Values of zero or below, such as MATCH_PARENT, WRAP_CONTENT or 0 for
     * weighted views, are left alone. The params are changed in place without setLayoutParams.
     */
    public static void layoutAutoSize(View ParentView){
        ViewGroup viewGroup = (ViewGroup) ParentView;

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if ((child instanceof ViewGroup) && (((ViewGroup) child).getChildCount() != 0)) {
                layoutAutoSize(child);
            }

            {
                ViewGroup.LayoutParams params = child.getLayoutParams();
                double scale = BaseActivity.mAutoScalePCT_Width_Port;

                if(BaseActivity.mAutoScalePCT_Width_Port > BaseActivity.mAutoScalePCT_Height_Port){
                    scale = BaseActivity.mAutoScalePCT_Height_Port;
                }

                if(params.width > 0) {
                    params.width = (int)(params.width * scale);
                }

                if(params.height > 0) {
                    params.height = (int) (params.height * scale);
                }
            }
        }
    }


    /**
     * Text and padding are scaled first, then margins, then fixed sizes.
     */
    public static void fullAutoSizing(View ParentView){
        textAutoSize(ParentView);
        buttonAutoSize(ParentView);
        marginAutoSize(ParentView);
        layoutAutoSize(ParentView);
    }

}
