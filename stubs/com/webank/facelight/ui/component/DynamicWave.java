package com.webank.facelight.ui.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Stand-in for the face SDK's wave progress view (com.webank.facelight.ui.component.DynamicWave):
 * a wave that rises from the bottom over the given time; when it has risen, the callback runs.
 */
public class DynamicWave extends View {

    public interface Callback {
        void onComplete();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float level;
    private ValueAnimator animator;

    public DynamicWave(Context context) {
        super(context);
        paint.setColor(Color.rgb(64, 158, 255));
        paint.setStyle(Paint.Style.FILL);
    }

    public void startWave(int duration, final Callback callback) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            level = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator a) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (!canceled && callback != null) {
                    callback.onComplete();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0 || level <= 0f) {
            return;
        }
        float top = h * (1f - level);
        float amplitude = h / 20f;
        path.reset();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 8) {
            double phase = 2 * Math.PI * (x / (double) w + level * 2);
            path.lineTo(x, (float) (top + amplitude * Math.sin(phase)));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
