/*
 * Draws a loading spinner: a faint full circle with a 100-degree white arc whose start angle goes
 * once around per second while the animator runs. onMeasure sizes the circle from the smaller
 * measured side, and each animator update stores a new angle and calls invalidate so onDraw
 * redraws. restartAnimation starts the spinning and stopAnimation halts it.
 */
package com.evvebex.lib.purchasehelper.loading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaitingCricleAnimationView extends View {


    private Paint paint;

    /**
     * Set in onMeasure; the inset of 5 keeps the 8-pixel stroke, which reaches 4 pixels past the
     * path, inside the view's bounds.
     */
    private float diameter = 0;
    private float inset = 0;

    ValueAnimator animator;//旋转动画

    /**
     * Start angle of the arc in degrees, mapped from the animator's 0..1 value; e.g. 0.25 gives
     * 90.
     */
    private float sweepAngle = 0;

    public WaitingCricleAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaitingCricleAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(8);
    }


    /**
     * Each call builds a new linear, endlessly restarting animator and replaces the field, which
     * is why restartAnimation stops the old one first.
     */
    private ValueAnimator startAnimator(float start, float end, long duration) {
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float cVal = (float) animation.getAnimatedValue();
                sweepAngle = 360 * cVal;
                invalidate();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });


        if (!animator.isRunning()) {
            animator.start();
        }
        return animator;
    }

    public void restartAnimation() {
        stopAnimation();
        startAnimator(0, 1, 1000);
    }

    /**
     * Does nothing if no animator has been created yet.
     */
    public void stopAnimation() {
        if (animator != null) {
            clearAnimation();
            animator.setRepeatCount(1);
            animator.cancel();
            animator.end();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both shapes share one Paint, so the colour is set before each: alpha 100 of 255 makes
        // the ring translucent, then the arc is drawn in opaque white.
        paint.setColor(Color.argb(100, 255, 255, 255));
        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2 - inset, paint);


        paint.setColor(Color.WHITE);
        //定义的圆弧的形状和大小的界限
        RectF rectF = new RectF(inset, inset, diameter - inset, diameter - inset);
        // The arc spans 100 degrees from sweepAngle; useCenter false draws only the stroke, not a
        // wedge.
        canvas.drawArc(rectF, sweepAngle, 100, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The circle's centre is at (diameter/2, diameter/2); e.g. a 200x120 view gives diameter
        // 120 and a radius-55 circle at (60, 60), so a wider view leaves the circle on the left.
        if (getMeasuredWidth() > getMeasuredHeight()) {
            diameter = getMeasuredHeight();
        } else {
            diameter = getMeasuredWidth();
        }
        inset = 5;
    }
}
