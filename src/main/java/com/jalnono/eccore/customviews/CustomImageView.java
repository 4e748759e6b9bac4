package com.jalnono.eccore.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalnono.eccore.base.Styles;

/**
 * ImageView that paints its icon and its border with the colors of an event, and that can be
 * hidden for good when the user lacks the privilege for it.
 */
public class CustomImageView extends ImageView {

    /**
     * Set by setVisibleByPrivileges(false): later setVisibility calls keep the view GONE until
     * the privilege is given back.
     */
    private boolean hiddenByPrivileges;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Shows the drawable tinted with the event's primary color
    public void setImageDrawable(Drawable drawable, String eventId) {
        if (drawable == null) {
            super.setImageDrawable(null);
            return;
        }
        // mutate() keeps the tint off the other users of the same resource
        super.setImageDrawable(Styles.getInstance().getDrawableColorEvent(drawable.mutate(), eventId));
    }

    // Shows the drawable tinted with a hex color such as "#767676"
    public void setImageColorDrawable(Drawable drawable, String color) {
        if (drawable == null) {
            super.setImageDrawable(null);
            return;
        }
        super.setImageDrawable(Styles.getInstance().getDrawableSetColor(drawable.mutate(), color));
    }

    // Draws a round border in the event's primary color behind the image
    public void setShapeBorder(String eventId) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Color.TRANSPARENT);
        int stroke = Math.max(1, Math.round(2 * getResources().getDisplayMetrics().density));
        shape.setStroke(stroke, Styles.getInstance().getPrimaryColor(eventId));
        setBackground(shape);
    }

    // Draws a rectangle outlined in the event's primary color behind the image
    public void setShapeBackground(String eventId) {
        setBackground(Styles.getInstance().getShapeColorEvent(eventId));
    }

    public void setVisibleByPrivileges(boolean visible) {
        hiddenByPrivileges = !visible;
        super.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(hiddenByPrivileges ? GONE : visibility);
    }
}
