package com.jalnono.eccore.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.jalnono.eccore.base.Styles;

/**
 * EditText outlined in the color of an event.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Replaces the background with a rectangle outlined in the event's primary color
    public void setShapeBackground(String eventId) {
        // Keep the text inset that the default background gave
        int left = getPaddingLeft(), top = getPaddingTop(), right = getPaddingRight(), bottom = getPaddingBottom();
        setBackground(Styles.getInstance().getShapeColorEvent(eventId));
        setPadding(left, top, right, bottom);
    }
}
