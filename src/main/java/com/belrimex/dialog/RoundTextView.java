/*
 * Text view used for the dialog buttons, drawn on a rounded GradientDrawable that
 * setBackgroundColor recolors in place.
 */
package com.belrimex.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RoundTextView extends AppCompatTextView {

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so each instance starts with a blue drawable with a 20 px
     * corner radius, which setBackgroundColor and setRadius later edit.
     */
    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.BLUE);
        gradientDrawable.setCornerRadius(20);

        setBackground(gradientDrawable);
    }

    /**
     * Recolors the rounded drawable; a background set through setBackground that is not a
     * GradientDrawable would make this cast throw.
     */
    @Override
    public void setBackgroundColor(int color) {
        GradientDrawable gradientDrawable = (GradientDrawable) getBackground();
        gradientDrawable.setColor(color);
    }

    public void setRadius(float radius) {
        if (!(radius >= 0)) {
            return;
        }
        GradientDrawable gradientDrawable = (GradientDrawable) getBackground();
        gradientDrawable.setCornerRadius(radius);
    }
}
