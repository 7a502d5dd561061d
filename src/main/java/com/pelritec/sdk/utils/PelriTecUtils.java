package com.pelritec.sdk.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.TextView;

import java.util.Comparator;

/**
 * The SDK's helpers: SGUtils', and a few for its screens.
 */
public class PelriTecUtils extends SGUtils {

    /** orders the signed request's keys */
    public static final Comparator<String> alphabeticalOrder = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            // Plain String.compareTo compares by UTF-16 code units, so upper case sorts before
            // lower ("Z" before "a").
            return a.compareTo(b);
        }
    };

    public static String getGamePkgName(Context context) {
        return context.getPackageName();
    }

    public static int dip2px(Context context, float dip) {
        // Rounded half up: 3dp at density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** widens the view's touch area by the given pixels on each side */
    public static void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left, final int right) {
        final View parent = (View) view.getParent();
        // A view not yet in a hierarchy gets no wider area.
        if (parent == null) {
            return;
        }
        // Posted so that the hit rect is read after layout; before layout it would be all zero.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                // A parent holds only one touch delegate, so a call for another child replaces
                // this one.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    /** the height the text view needs for its whole text at its width */
    public static int getRealTextViewHeight(TextView textView) {
        // Before layout getWidth is 0, so a width below zero is clamped to 0.
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        textView.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredHeight();
    }
}
