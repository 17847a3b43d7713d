package com.milabex.scare.with.haunted.mobile.dragListner;

import android.graphics.Bitmap;

/** One overlay picture and the top-left corner where it stands on the DraggableImageView. */
public class DraggableBitmap {

	Bitmap bitmap;
	float x, y;

	public DraggableBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	boolean contains(float px, float py) {
		// The box is half-open: left and top edges count as inside, right and bottom edges do not.
		return px >= x && py >= y && px < x + bitmap.getWidth() && py < y + bitmap.getHeight();
	}
}
