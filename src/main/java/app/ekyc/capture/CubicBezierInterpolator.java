/*
 * Eases animation progress along a cubic Bézier curve from (0,0) to (1,1) whose inner control
 * points are startPoint and endPoint. Both numeric constructors narrow to float and funnel into
 * the PointF one, which checks the x coordinates. getInterpolation then maps input to output
 * through coefficient fields it recomputes on every call.
 */
package app.ekyc.capture;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class CubicBezierInterpolator implements Interpolator
{
    public CubicBezierInterpolator(double x1, double y1, double x2, double y2)
    {
        this((float) x1, (float) y1, (float) x2, (float) y2);
    }

    public CubicBezierInterpolator(final float x1, final float y1, final float x2, final float y2)
    {
        this(new PointF(x1, y1), new PointF(x2, y2));
    }

    /**
     * Only x coordinates are range-checked; y is accepted as given, so outputs can fall outside
     * [0, 1].
     */
    public CubicBezierInterpolator(PointF start, PointF end)
    {
        if (start.x < 0 || start.x > 1)
            throw new IllegalArgumentException("startX value must be in the range [0, 1]");

        if (end.x < 0 || end.x > 1)
            throw new IllegalArgumentException("endX value must be in the range [0, 1]");

        this.startPoint = start;
        this.endPoint = end;
    }

    // Solves x(t) = input with Newton's method, then evaluates y(t).
    @Override
    public float getInterpolation(final float input)
    {
        // Starts from t=input and takes at most 13 Newton steps, stopping once x(t) is within
        // 0.001 of input, with a=3x1, b=3(x2-x1)-a, c=1-a-b and x(t)=((ct+b)t+a)t. For EASE and
        // input 0.5: a=0.75, b=-0.75, c=1, x(0.5)=0.3125, error -0.1875 and slope 0.75, so t
        // becomes 0.75.
        float t = input;
        for (int i = 1; i < 14; i++)
        {
            aCoefficient.x = 3.0f * startPoint.x;
            bCoefficient.x = 3.0f * (endPoint.x - startPoint.x) - aCoefficient.x;
            cCoefficient.x = 1.0f - aCoefficient.x - bCoefficient.x;

            final float xTemp = ((cCoefficient.x * t + bCoefficient.x) * t + aCoefficient.x) * t - input;
            if (Math.abs(xTemp) < 0.001)
            {
                break;
            }

            t -= xTemp / ((3.0f * cCoefficient.x * t + 2.0f * bCoefficient.x) * t + aCoefficient.x);
        }
        // The same coefficient scheme applied to y gives the output at the solved t. If the steps
        // ran out before the tolerance was met, the last t is used.
        aCoefficient.y = 3.0f * startPoint.y;
        bCoefficient.y = 3.0f * (endPoint.y - startPoint.y) - aCoefficient.y;
        cCoefficient.y = 1.0f - aCoefficient.y - bCoefficient.y;

        return ((cCoefficient.y * t + bCoefficient.y) * t + aCoefficient.y) * t;
    }

    /**
     * The three coefficient points are scratch values overwritten by each getInterpolation call;
     * only startPoint and endPoint persist between calls.
     */
    public PointF startPoint;
    public PointF endPoint;
    public PointF cCoefficient = new PointF();
    public PointF bCoefficient = new PointF();
    public PointF aCoefficient = new PointF();

    /**
     * EASE uses control points (0.25, 0.1) and (0.25, 1.0).
     */
    public static final CubicBezierInterpolator EASE = new CubicBezierInterpolator(0.25, 0.1, 0.25, 1.0);

    static
    {
        new CubicBezierInterpolator(0.0, 0.0, 0.58, 1.0);
        new CubicBezierInterpolator(0.23, 1.0, 0.32, 1.0);
        new CubicBezierInterpolator(0.42, 0.0, 1.0, 1.0);
        new CubicBezierInterpolator(0.42, 0.0, 0.58, 1.0);
        new CubicBezierInterpolator(0.34, 1.56, 0.64, 1.0);
    }
}
