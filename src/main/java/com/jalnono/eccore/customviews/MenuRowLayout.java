package com.jalnono.eccore.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout holding the menu grid: the whole menu and each of its rows of tiles.
 */
public class MenuRowLayout extends LinearLayout {

    public MenuRowLayout(Context context) {
        super(context);
    }

    public MenuRowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
