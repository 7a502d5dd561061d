package com.pelritec.sdk.weight;

import android.content.Context;
import android.widget.ImageView;

/**
 * The float button the float service puts over the game.
 */
public class FloatView extends ImageView {

    /**
     * Built from code only; without a (Context, AttributeSet) constructor this view cannot be
     * inflated from a layout.
     */
    public FloatView(Context context) {
        super(context);
    }
}
