// Stand-in for com.github.ybq.parallaxviewpager.ParallaxViewPager (ParallaxViewPager): a plain
// ViewPager, without the parallax scrolling effect.
package com.github.ybq.parallaxviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ParallaxViewPager extends ViewPager {

    public ParallaxViewPager(Context context) {
        super(context);
    }

    public ParallaxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
