package com.milabex.scare.with.haunted.mobile;

import android.graphics.Bitmap;

public class ResizeImage {

	/** Returns the bitmap scaled to newWidth x newHeight, stretching it if the proportions differ. */
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		// Passing true turns on filtering for a smoother scaled image.
		return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
	}
}
