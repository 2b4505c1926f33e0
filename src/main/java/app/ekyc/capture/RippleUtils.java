/*
 * Builds a ripple drawable whose content is a solid rounded rectangle in the given background
 * colour.
 */
package app.ekyc.capture;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;

public class RippleUtils {
	public static Drawable createRippleDrawable(int backgroundColor, Drawable maskDrawable, int rippleColor) {
		ColorStateList colorStateList = ColorStateList.valueOf(rippleColor);
		// Eight radii give an x and a y radius for each of the four corners; all are 6 dp, so
		// every corner rounds the same.
		float[] radii = new float[8];
		Arrays.fill(radii, AndroidUtils.dpToPx(6));

		RoundRectShape rectShape = new RoundRectShape(radii, null, null);

		ShapeDrawable shapeDrawable = new ShapeDrawable(rectShape);
		shapeDrawable.getPaint().setColor(backgroundColor);

		// The ripple colour applies in every state because the ColorStateList holds just that one
		// colour; maskDrawable bounds where the ripple shows.
		return new RippleDrawable(colorStateList, maskDrawable, shapeDrawable);
	}
}
