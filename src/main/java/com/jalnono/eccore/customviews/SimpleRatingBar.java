package com.jalnono.eccore.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars. Touching it sets a whole number of stars and reports the change; a
 * fractional rating set from code is drawn as a partly filled star.
 */
public class SimpleRatingBar extends View {

    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }

    private static final int NUM_STARS = 5;
    private static final float STAR_SIZE_DP = 32f;
    private static final float STAR_SPACING_DP = 6f;
    // Alpha of the stars while the user may not rate
    private static final int NOT_LOGGED_ALPHA = 90;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();

    private float rating;
    private float touchRating;
    private boolean touching;
    /**
     * True after setStarsColor: touches change the rating. After setColorForAttendeeNotLoggedIn
     * a touch is only a click, so the screen can tell the user why rating is not possible.
     */
    private boolean ratable = true;
    private OnRatingBarChangeListener listener;

    public SimpleRatingBar(Context context) {
        super(context);
        init();
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeWidth(Math.max(1f, 1.5f * getResources().getDisplayMetrics().density));
        applyColor(Color.parseColor("#0a8fd5"), 255);
    }

    public float getRating() {
        return rating;
    }

    // Sets the rating from code, clamped to 0..5. The listener is not called.
    public void setRating(float rating) {
        this.rating = Math.max(0f, Math.min(NUM_STARS, rating));
        invalidate();
    }

    // Stars in the given color; the user may rate
    public void setStarsColor(int color) {
        ratable = true;
        applyColor(color, 255);
    }

    // Faded stars in the given color; touches no longer change the rating
    public void setColorForAttendeeNotLoggedIn(int color) {
        ratable = false;
        touching = false;
        applyColor(color, NOT_LOGGED_ALPHA);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    private void applyColor(int color, int alpha) {
        fillPaint.setColor(color);
        fillPaint.setAlpha(alpha);
        borderPaint.setColor(color);
        borderPaint.setAlpha(alpha);
        invalidate();
    }

    private float starSize() {
        return STAR_SIZE_DP * getResources().getDisplayMetrics().density;
    }

    private float spacing() {
        return STAR_SPACING_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.round(NUM_STARS * starSize() + (NUM_STARS - 1) * spacing()) + getPaddingLeft() + getPaddingRight();
        int height = Math.round(starSize()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    // Star edge and gap, shrunk when the view is narrower or lower than the natural size
    private float[] layoutStars() {
        float availW = getWidth() - getPaddingLeft() - getPaddingRight();
        float availH = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = starSize();
        float gap = spacing();
        float natural = NUM_STARS * size + (NUM_STARS - 1) * gap;
        float scale = Math.min(1f, Math.min(availW / natural, availH / size));
        if (scale <= 0) {
            scale = 0;
        }
        return new float[]{size * scale, gap * scale};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] dims = layoutStars();
        float size = dims[0];
        float gap = dims[1];
        if (size <= 0) {
            return;
        }
        float shown = touching ? touchRating : rating;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;

        for (int i = 0; i < NUM_STARS; i++) {
            float left = getPaddingLeft() + i * (size + gap);
            buildStar(left, top, size);

            float filled = Math.max(0f, Math.min(1f, shown - i));
            if (filled > 0f) {
                canvas.save();
                canvas.clipRect(left, top, left + size * filled, top + size);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
            canvas.drawPath(starPath, borderPaint);
        }
    }

    // Five-pointed star inside the square (left, top, size)
    private void buildStar(float left, float top, float size) {
        float inset = borderPaint.getStrokeWidth();
        float cx = left + size / 2f;
        float cy = top + size / 2f + size * 0.05f;
        float outer = size / 2f - inset;
        float inner = outer * 0.4f;
        starPath.reset();
        for (int p = 0; p < 10; p++) {
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float r = (p % 2 == 0) ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (p == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    // Whole stars up to the x position: 0 left of the first star, up to 5
    private float ratingAt(float x) {
        float[] dims = layoutStars();
        float step = dims[0] + dims[1];
        if (step <= 0) {
            return rating;
        }
        float pos = x - getPaddingLeft();
        if (pos <= 0) {
            return 0f;
        }
        // A star and the gap after it count as that star
        return Math.min(NUM_STARS, (float) Math.floor(pos / step) + 1f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !ratable) {
            // Plain click handling (or none when disabled)
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                touchRating = ratingAt(event.getX());
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                touching = false;
                float newRating = ratingAt(event.getX());
                boolean changed = newRating != rating;
                rating = newRating;
                invalidate();
                if (changed && listener != null) {
                    listener.onRatingChanged(this, rating, true);
                }
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
