/*
 * Stand-in for the crop screen of the outside library eu.janmuller.android.simplecropimage, which
 * no registry serves. Only the members the app calls. It crops at once, without a screen: the
 * largest centred ASPECT_X:ASPECT_Y area of the picture at IMAGE_PATH is written back to
 * IMAGE_PATH as PNG, and the result is RESULT_OK with IMAGE_PATH.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

	public static final String IMAGE_PATH = "image-path";
	/**
	 * SCALE is never read here, so the crop keeps source pixels; the library's crop screen reads
	 * it to scale output.
	 */
	public static final String SCALE = "scale";
	public static final String ASPECT_X = "aspectX";
	public static final String ASPECT_Y = "aspectY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra(IMAGE_PATH);
		Bitmap picture = BitmapFactory.decodeFile(path);
		if (picture == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		int aspectX = getIntent().getIntExtra(ASPECT_X, 1), aspectY = getIntent().getIntExtra(ASPECT_Y, 1);
		int width = picture.getWidth(), height = picture.getHeight();
		if (width * aspectY > height * aspectX) {
			width = height * aspectX / aspectY;
		} else {
			height = width * aspectY / aspectX;
		}
		Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
				(picture.getHeight() - height) / 2, width, height);
		try {
			FileOutputStream out = new FileOutputStream(path);
			cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
