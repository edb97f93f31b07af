/*
 * Input box drawn on a rounded GradientDrawable, so color changes keep the rounded corners.
 */
package com.belrimex.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 带有圆角效果的对话框内容输入框
 */
public class RoundEditView extends AppCompatEditText {


    public RoundEditView(Context context) {
        this(context,null);
    }


    public RoundEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRadius();
    }

    public RoundEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setRadius();
    }

    /**
     * Installs a blue GradientDrawable with a 15 px corner radius; the two overrides below cast
     * getBackground() to GradientDrawable and rely on this.
     */
    private void setRadius() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.BLUE);
        gradientDrawable.setCornerRadius(15);

        setBackground(gradientDrawable);
    }


    @Override
    public void setBackgroundColor(int color) {
        GradientDrawable gradientDrawable = (GradientDrawable) getBackground();
        gradientDrawable.setColor(color);
    }

    /**
     * The negated test also rejects NaN, since NaN >= 0 is false, so only a zero or positive
     * radius is applied.
     */
    public void setRadius(float radius) {
        if (!(radius >= 0)) {
            return;
        }
        GradientDrawable gradientDrawable = (GradientDrawable) getBackground();
        gradientDrawable.setCornerRadius(radius);
    }


}
