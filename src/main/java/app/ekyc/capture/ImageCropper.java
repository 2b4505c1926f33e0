/*
 * Crops bitmaps, mainly by mapping a region given in the coordinates of another frame onto the
 * bitmap. The three aspect methods share one calculation: find the largest rectangle of the
 * frame's aspect ratio centred in the bitmap, scale the region by that rectangle's width over the
 * frame width, shift it by the rectangle's origin and clamp it to the bitmap. They differ only in
 * whether they return the cropped bitmap, the rectangle, or both; crop does the final cut and
 * rejects bad rectangles.
 */
package app.ekyc.capture;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Pair;

import androidx.annotation.NonNull;

public class ImageCropper {

	public static Bitmap crop(@NonNull Bitmap bitmap, @NonNull Rect crop) {
		// Rejects empty or inverted rectangles before the bounds check, so a zero-width rectangle
		// always fails here.
		if (crop.left >= crop.right || crop.top >= crop.bottom) {
			throw new IllegalArgumentException("Cannot use negative crop");
		}
		if (crop.left < 0 || crop.top < 0 || crop.bottom > bitmap.getHeight() || crop.right > bitmap.getWidth()) {
			throw new IllegalArgumentException("Crop is outside the bounds of the image");
		}

		return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
	}

	public static Bitmap cropToAspect(@NonNull Bitmap bitmap, @NonNull FrameSize size, @NonNull Rect cropRegion) {
		// Returns null when the region does not lie inside a frame of the given size.
		if (cropRegion.left < 0 || cropRegion.right > size.width || cropRegion.top < 0 || cropRegion.bottom > size.height)
			return null;
		int imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();
		// Try to use the full width of the bitmap
		float sizeAspect = ((float) size.width) / size.height;

		int requiredH = Math.round(imageWidth / sizeAspect);
		FrameSize cropSize;
		// For example, with a 1920x1080 bitmap and a 720x1280 frame the aspect is 0.5625 and
		// requiredH = 3413 exceeds 1080. The width is fitted instead: round(607.5) = 608, giving a
		// 608x1080 rectangle centred at x = 656.
		if (requiredH <= imageHeight) {
			cropSize = new FrameSize(imageWidth, requiredH);
		} else {
			int requiredW = Math.round(imageHeight * sizeAspect);
			cropSize = new FrameSize(Math.min(requiredW, imageWidth), imageHeight);
		}
		int w = (imageWidth - cropSize.width) / 2;
		int h = (imageHeight - cropSize.height) / 2;
		Rect cropRect = new Rect(w, h, w + cropSize.width, h + cropSize.height);

		// One factor serves both axes because the centred rectangle matches the frame's aspect up
		// to rounding. In the example above scale = 608/720, so a region spanning x 0 to 720 maps
		// to 0..608 and is then shifted by 656.
		float scale = ((float) cropRect.width()) / size.width;
		Rect cropRegionRect = new Rect(
				Math.round(cropRegion.left * scale),
				Math.round(cropRegion.top * scale),
				Math.round(cropRegion.right * scale),
				Math.round(cropRegion.bottom * scale)
		);
		// Clamping keeps the rectangle within the bitmap, but crop still throws if the clamped
		// rectangle is empty.
		return crop(bitmap, new Rect(
				Math.max(0, cropRegionRect.left + cropRect.left),
				Math.max(0, cropRegionRect.top + cropRect.top),
				Math.min(bitmap.getWidth(), cropRegionRect.right + cropRect.left),
				Math.min(bitmap.getHeight(), cropRegionRect.bottom + cropRect.top)
		));
	}

	/**
	 * Does the same mapping as cropToAspect and also returns the bitmap-space rectangle that was
	 * cut. Returns null when the region lies outside the frame.
	 */
	public static Pair<Rect, Bitmap> cropToAspectWithRect(@NonNull Bitmap bitmap, @NonNull FrameSize size, @NonNull Rect cropRegion) {
		if (cropRegion.left < 0 || cropRegion.right > size.width || cropRegion.top < 0 || cropRegion.bottom > size.height)
			return null;
		int imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();
		// Try to use the full width of the bitmap
		float sizeAspect = ((float) size.width) / size.height;

		int requiredH = Math.round(imageWidth / sizeAspect);
		FrameSize cropSize;
		if (requiredH <= imageHeight) {
			cropSize = new FrameSize(imageWidth, requiredH);
		} else {
			int requiredW = Math.round(imageHeight * sizeAspect);
			cropSize = new FrameSize(Math.min(requiredW, imageWidth), imageHeight);
		}
		int w = (imageWidth - cropSize.width) / 2;
		int h = (imageHeight - cropSize.height) / 2;
		Rect cropRect = new Rect(w, h, w + cropSize.width, h + cropSize.height);
		float scale = ((float) cropRect.width()) / size.width;
		Rect cropRegionRect = new Rect(
				Math.round(cropRegion.left * scale),
				Math.round(cropRegion.top * scale),
				Math.round(cropRegion.right * scale),
				Math.round(cropRegion.bottom * scale)
		);
		Rect cropRegionNew = new Rect(
				Math.max(0, cropRegionRect.left + cropRect.left),
				Math.max(0, cropRegionRect.top + cropRect.top),
				Math.min(bitmap.getWidth(), cropRegionRect.right + cropRect.left),
				Math.min(bitmap.getHeight(), cropRegionRect.bottom + cropRect.top)
		);
		return new Pair<>(cropRegionNew, crop(bitmap, cropRegionNew));
	}

	/**
	 * Does the same mapping without cropping, so crop's exceptions cannot arise. Returns only the
	 * rectangle, or null for a region outside the frame.
	 */
	public static Rect computeAspectRect(@NonNull Bitmap bitmap, @NonNull FrameSize size, @NonNull Rect cropRegion) {
		if (cropRegion.left < 0 || cropRegion.right > size.width || cropRegion.top < 0 || cropRegion.bottom > size.height)
			return null;
		int imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();
		// Try to use the full width of the bitmap
		float sizeAspect = ((float) size.width) / size.height;

		int requiredH = Math.round(imageWidth / sizeAspect);
		FrameSize cropSize;
		if (requiredH <= imageHeight) {
			cropSize = new FrameSize(imageWidth, requiredH);
		} else {
			int requiredW = Math.round(imageHeight * sizeAspect);
			cropSize = new FrameSize(Math.min(requiredW, imageWidth), imageHeight);
		}
		int w = (imageWidth - cropSize.width) / 2;
		int h = (imageHeight - cropSize.height) / 2;
		Rect cropRect = new Rect(w, h, w + cropSize.width, h + cropSize.height);
		float scale = ((float) cropRect.width()) / size.width;
		Rect cropRegionRect = new Rect(
				Math.round(cropRegion.left * scale),
				Math.round(cropRegion.top * scale),
				Math.round(cropRegion.right * scale),
				Math.round(cropRegion.bottom * scale)
		);
		Rect cropRegionNew = new Rect(
				Math.max(0, cropRegionRect.left + cropRect.left),
				Math.max(0, cropRegionRect.top + cropRect.top),
				Math.min(bitmap.getWidth(), cropRegionRect.right + cropRect.left),
				Math.min(bitmap.getHeight(), cropRegionRect.bottom + cropRect.top)
		);
		return cropRegionNew;
	}
}
