package com.milabex.scare.with.haunted.mobile.dragListner;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Draws overlay pictures over the photo beneath it. Touching an overlay makes it the active one
 * and moving the finger drags it; the newest overlay is active until another is touched.
 */
public class DraggableImageView extends ImageView {

	private final ArrayList<DraggableBitmap> overlays = new ArrayList<DraggableBitmap>();
	private DraggableBitmap active;
	private float lastX, lastY;

	public DraggableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Adds the overlay centred on the view, makes it the active one and returns its number. */
	public int addOverlayBitmap(DraggableBitmap overlay) {
		// The overlay is centred on the view's current size; a 400x400 overlay in an 800x1000 view
		// lands at (200, 300). Before layout the width is 0, so the overlay starts above and left
		// of the view.
		overlay.x = (getWidth() - overlay.bitmap.getWidth()) / 2f;
		overlay.y = (getHeight() - overlay.bitmap.getHeight()) / 2f;
		overlays.add(overlay);
		active = overlay;
		invalidate();
		// This is the overlay's list index at the time it was added; deleting an earlier overlay
		// shifts it.
		return overlays.size() - 1;
	}

	public void deleteActiveBitmap() {
		// With no active overlay nothing is removed.
		overlays.remove(active);
		active = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (DraggableBitmap overlay : overlays) {
			// Overlays are drawn in list order, so later ones cover earlier ones, matching the
			// reverse search in onTouchEvent.
			canvas.drawBitmap(overlay.bitmap, overlay.x, overlay.y, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			active = null;
			// the topmost overlay under the finger wins
			for (int i = overlays.size() - 1; i >= 0 && active == null; i--) {
				if (overlays.get(i).contains(x, y)) {
					active = overlays.get(i);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (active != null) {
				// The overlay moves by the finger's movement since the last event, so it keeps its
				// offset from the finger instead of jumping under it.
				active.x += x - lastX;
				active.y += y - lastY;
				invalidate();
			}
			break;
		}
		// The position is recorded on every event, including the down, so the first move is
		// measured from the touch-down point.
		lastX = x;
		lastY = y;
		// A down that hits no overlay returns false, so the view gets no further events of that
		// gesture.
		return active != null;
	}
}
