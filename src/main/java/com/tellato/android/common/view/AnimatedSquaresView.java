/*
 * The animator counts from 0 to SQUARES over one pass and repeats forever. Each update stores the
 * lit index and invalidates, and onDraw paints that square white and the others gray. Detaching
 * cancels the animator, so updates stop once the view leaves the window.
 */
package com.tellato.android.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading dialog's animation: a row of squares, one of which is lit at a time, the light running
 * along the row.
 */
public class AnimatedSquaresView extends View {

    private static final int SQUARES = 4;
    private static final long STEP_MS = 150;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Counts from 0 to SQUARES inclusive; the update listener clamps the end value.
     */
    private final ValueAnimator animator = ValueAnimator.ofInt(0, SQUARES);
    /**
     * -1 until the first update, so no square is lit during the start delay.
     */
    private int lit = -1;

    public AnimatedSquaresView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 squares × 150 ms = 600 ms per pass.
        animator.setDuration(SQUARES * STEP_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The int animation reaches SQUARES (4) at the end of a pass; min maps that to 3,
                // the last square.
                lit = Math.min((Integer) animation.getAnimatedValue(), SQUARES - 1);
                invalidate();
            }
        });
    }

    /** Starts the squares after the given delay (ms). */
    public void runAnimation(int delay) {
        animator.setStartDelay(delay);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each square and its gap take two sides, so four squares get width/8, capped by the
        // height. Example: a 400×30 view gives min(30, 50) = 30.
        float side = Math.min(getHeight(), getWidth() / (SQUARES * 2f));
        for (int i = 0; i < SQUARES; i++) {
            paint.setColor(i == lit ? Color.WHITE : Color.GRAY);
            // Square i starts at 2·i·side plus half a side, so a side of 30 gives left edges of
            // 15, 75, 135 and 195.
            float left = i * side * 2 + side / 2;
            canvas.drawRect(left, 0, left + side, side, paint);
        }
    }
}
