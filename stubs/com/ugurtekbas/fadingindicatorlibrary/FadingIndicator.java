// Stand-in for com.ugurtekbas.fadingindicatorlibrary.FadingIndicator (FadingIndicator): one dot
// per page of the bound ViewPager; the current page's dot is opaque and fades into the next one
// while the pager scrolls.
package com.ugurtekbas.fadingindicatorlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class FadingIndicator extends View {

    private static final int FADED_ALPHA = 80;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;

    private ViewPager viewPager;
    private int position;
    private float positionOffset;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int newPosition, float newPositionOffset, int positionOffsetPixels) {
            position = newPosition;
            positionOffset = newPositionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int newPosition) {
            position = newPosition;
            positionOffset = 0;
            invalidate();
        }
    };

    public FadingIndicator(Context context) {
        this(context, null);
    }

    public FadingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 16 * density;
        paint.setColor(Color.GRAY);
    }

    /** Binds to the pager; binding again (also to the same pager) replaces the old listener. */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        position = pager.getCurrentItem();
        positionOffset = 0;
        pager.addOnPageChangeListener(pageListener);
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        return viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + Math.round(pageCount() * spacing);
        int height = getPaddingTop() + getPaddingBottom() + Math.round(spacing);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        if (count == 0) {
            return;
        }
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float x = getPaddingLeft() + (innerWidth - count * spacing) / 2f + spacing / 2f;
        float y = getPaddingTop() + innerHeight / 2f;
        for (int i = 0; i < count; i++) {
            float weight = i == position ? 1 - positionOffset : (i == position + 1 ? positionOffset : 0);
            paint.setAlpha(Math.round(FADED_ALPHA + (255 - FADED_ALPHA) * weight));
            canvas.drawCircle(x + i * spacing, y, radius, paint);
        }
    }
}
