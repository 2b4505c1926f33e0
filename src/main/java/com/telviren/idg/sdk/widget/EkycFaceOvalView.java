/*
 * The face oval over the scan's camera picture: the picture is dimmed outside an oval, and the
 * oval's border tells the step. Step 0 (far) is the small oval, the part of the picture that the
 * far step looks at; step 1 (near) is the large oval, the part that the near step looks at; step 2
 * (done) is the large oval with the border in the face capture colour. showOval moves the oval to a
 * step, at once or through scanAnimator.
 */
package com.telviren.idg.sdk.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telviren.idg.sdk.utils.IdgSdkSettings;

public class EkycFaceOvalView extends View {
    // The oval's share of the view's width and height in each step.
    private static final float[][] OVAL_SHARE = {{0.5174f, 0.5798f}, {0.881f, 0.813f}, {0.881f, 0.813f}};

    public final ValueAnimator scanAnimator = ValueAnimator.ofFloat(0f, 1f);

    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF oval = new RectF();
    private float fromWidth = OVAL_SHARE[0][0], fromHeight = OVAL_SHARE[0][1];
    private float width = OVAL_SHARE[0][0], height = OVAL_SHARE[0][1];
    private int step;

    public EkycFaceOvalView(Context context) {
        this(context, null);
    }

    public EkycFaceOvalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0xB3142730);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        scanAnimator.setDuration(500L);
        scanAnimator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            width = fromWidth + (OVAL_SHARE[step][0] - fromWidth) * progress;
            height = fromHeight + (OVAL_SHARE[step][1] - fromHeight) * progress;
            invalidate();
        });
    }

    public int getStep() {
        return step;
    }

    /**
     * Moves the oval to the step (0 to 2; other values are taken as 2). With animate the move runs
     * through scanAnimator, whose listeners then hear it together with the given one; else the
     * oval is there at once and the listener hears nothing.
     */
    public void showOval(int step, boolean animate, Animator.AnimatorListener listener) {
        this.step = Math.max(0, Math.min(2, step));
        scanAnimator.cancel();
        if (animate) {
            fromWidth = width;
            fromHeight = height;
            if (listener != null) {
                scanAnimator.addListener(listener);
            }
            scanAnimator.start();
        } else {
            width = OVAL_SHARE[this.step][0];
            height = OVAL_SHARE[this.step][1];
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float ovalWidth = getWidth() * width;
        float ovalHeight = getHeight() * height;
        oval.set((getWidth() - ovalWidth) / 2f, (getHeight() - ovalHeight) / 2f,
                (getWidth() + ovalWidth) / 2f, (getHeight() + ovalHeight) / 2f);
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addOval(oval, Path.Direction.CW);
        canvas.drawPath(path, dimPaint);
        borderPaint.setColor(step == 2 ? IdgSdkSettings.backgroundColorBorderCaptureFace : Color.WHITE);
        canvas.drawOval(oval, borderPaint);
    }
}
