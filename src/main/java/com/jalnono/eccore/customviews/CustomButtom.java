package com.jalnono.eccore.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.jalnono.eccore.base.Styles;

/**
 * Button outlined and lettered in the color of an event.
 */
public class CustomButtom extends Button {

    public CustomButtom(Context context) {
        super(context);
    }

    public CustomButtom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButtom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Colors the border and the text. A null color uses the event's primary color; otherwise it
     * is a hex string such as "#0a8fd5".
     */
    public void setColor(String eventId, String color) {
        int tint = color != null ? Color.parseColor(color) : Styles.getInstance().getPrimaryColor(eventId);

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(Color.TRANSPARENT);
        int stroke = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        shape.setStroke(stroke, tint);
        shape.setCornerRadius(4 * getResources().getDisplayMetrics().density);

        setBackground(shape);
        setTextColor(tint);
    }
}
