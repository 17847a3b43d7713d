/*
 * Robolectric tests that open MakeScaredImg from MainActivity's button and go through the editor's
 * flows: taking a camera photo via a content or file uri, picking a gallery picture through
 * Ghostpics, cropping, toggling the overlay lists, adding, dragging and deleting an overlay, and
 * saving. AsyncTasks run inline for every test, and tearDown destroys the editor. The helpers
 * write a plain 600x400 picture, send raw touch events, and read drawn pixels, so the results are
 * checked on pixels rather than on internal state.
 */
package com.milabex.scare.with.haunted.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import eu.janmuller.android.simplecropimage.CropImage;
import pickphotofromgallerypkg.Ghostpics;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeScaredImgTest {

	ActivityController<MakeScaredImg> controller;
	/**
	 * Set by openEditor; every test that uses it calls openEditor first.
	 */
	MakeScaredImg editor;

	@Before
	public void setUp() {
		// AsyncTask work runs on the calling thread, so a later idle delivers its results.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.destroy(); // clears the editor's static overlay map
		}
	}

	void openEditor() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ivmakescareimage).performClick();
		// The editor is started from the intent that MainActivity actually sent.
		controller = Robolectric.buildActivity(MakeScaredImg.class, shadowOf(main).getNextStartedActivity()).setup();
		editor = controller.get();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void writePicture(OutputStream out, int color) throws Exception {
		// At 600x400, a 3:4 crop that uses the full height is 300x400.
		Bitmap picture = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		// PNG is lossless, so the exact colour survives the round trip.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Runs the crop the editor started and checks the 3:4 crop of a 600x400 picture is shown. */
	void cropAndCheckShown(int color) {
		ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		// Passes the cropper's result code and intent back into the editor's onActivityResult.
		shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_scaredimage)).getDrawable()).getBitmap();
		assertEquals(300, shown.getWidth());
		assertEquals(400, shown.getHeight());
		// The centre pixel of the cropped picture still has the written colour.
		assertEquals(color, shown.getPixel(150, 200));
	}

	void takePhoto(String scheme) throws Exception {
		openEditor();
		editor.findViewById(R.id.ivcamera).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The scheme shows which path the editor took: "content" goes through
		// InternalStorageContentProvider when storage is not mounted, "file" is used when it is.
		assertEquals(scheme, output.getScheme());
		writePicture(editor.getContentResolver().openOutputStream(output), Color.RED); // the camera app
		// Null data, as a camera returns when it has written to EXTRA_OUTPUT.
		shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);
		cropAndCheckShown(Color.RED);
	}

	@Test
	public void editorOpensFullScreenWithItsFolder() {
		openEditor();
		assertTrue((editor.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		File folder = new File(editor.getFilesDir(), "Haunted Mobile");
		assertTrue(folder.isDirectory());
		// mFileTemp is the file that the camera's output uri leads to.
		assertEquals(new File(folder, "temp_img.png"), editor.mFileTemp);
	}

	@Test
	public void cameraPhotoThroughTheContentProviderIsCroppedAndShown() throws Exception {
		takePhoto("content");
		// The photo written through the content uri ends up in the private folder.
		assertTrue(new File(editor.getFilesDir(), "Haunted Mobile/temp_img.png").isFile());
	}

	@Test
	public void cameraPhotoOnExternalStorageIsCroppedAndShown() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		takePhoto("file");
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Haunted Mobile/temp_img.png"), editor.mFileTemp);
	}

	@Test
	public void galleryPicksAPhonePictureThenCropsIt() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		writePicture(new FileOutputStream(photo), Color.BLUE);
		// A fake provider for the "media" authority answers the MediaStore query in Ghostpics with
		// one row, the photo's path, in whatever columns were asked for.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(projection);
				cursor.addRow(new Object[] { photo.getPath() });
				return cursor;
			}

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		openEditor();
		editor.findViewById(R.id.ivgallery).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		// The gallery intent does not name a class, so the package manager has to resolve it to
		// Ghostpics.
		assertEquals(Ghostpics.class.getName(), editor.getPackageManager().resolveActivity(pick.intent, 0).activityInfo.name);
		Ghostpics picker = Robolectric.buildActivity(Ghostpics.class, new Intent(pick.intent)).setup().get();
		GridView grid = picker.findViewById(R.id.gvpics);
		// Position 0 is the only row the fake provider returned.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(photo.getPath(), shadowOf(picker).getResultIntent().getStringExtra("single_path"));
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// Lets the editor finish its posted work before the crop starts.
		idle();
		cropAndCheckShown(Color.BLUE);
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// dispatchTouchEvent sends the event through the view's full touch path, as a real touch
		// would.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static int pixel(View view, int x, int y) {
		// Draws the view into a fresh bitmap; where nothing is drawn, the pixel reads 0.
		Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(drawn));
		return drawn.getPixel(x, y);
	}

	@Test
	public void overlayListsToggleAndATappedThumbnailBecomesAnOverlay() {
		openEditor();
		View lists = editor.findViewById(R.id.rl_listViews), masks = editor.findViewById(R.id.lvmasks),
				teeth = editor.findViewById(R.id.lvteeth), eyes = editor.findViewById(R.id.lveyes);
		// Opening one list hides the list that was open before, and tapping the same button again
		// closes the lists.
		editor.findViewById(R.id.ivteeth).performClick();
		assertEquals(View.VISIBLE, teeth.getVisibility());
		editor.findViewById(R.id.iveyes).performClick();
		assertEquals(View.VISIBLE, eyes.getVisibility());
		assertEquals(View.GONE, teeth.getVisibility());
		editor.findViewById(R.id.iveyes).performClick();
		assertEquals(View.GONE, lists.getVisibility());
		assertEquals(View.GONE, eyes.getVisibility());

		editor.findViewById(R.id.ivmask).performClick();
		idle();
		assertEquals(View.VISIBLE, lists.getVisibility());
		assertEquals(View.VISIBLE, masks.getVisibility());
		// drag the thumbnails 200 px to the left, then tap the one at x=40: the fourth, mask4
		touch(masks, MotionEvent.ACTION_DOWN, 300, 40);
		touch(masks, MotionEvent.ACTION_MOVE, 100, 40);
		touch(masks, MotionEvent.ACTION_UP, 100, 40);
		// The 200 px drag becomes scrollX 200 through HorizontalListView's onScroll.
		assertEquals(200, masks.getScrollX());
		// With scrollX 200, a tap at x = 40 lands at content x 240.
		touch(masks, MotionEvent.ACTION_DOWN, 40, 40);
		touch(masks, MotionEvent.ACTION_UP, 40, 40);
		// Choosing a thumbnail closes the lists.
		assertEquals(View.GONE, lists.getVisibility());
		Bitmap mask4 = BitmapFactory.decodeResource(editor.getResources(), R.drawable.mask4);
		// The chosen drawable is scaled to 400x400 before it is added as an overlay.
		assertTrue(Bitmap.createScaledBitmap(mask4, 400, 400, true).sameAs(editor.bmpToResize_toDrag));
		View overlays = editor.findViewById(R.id.ivDraggableImg);
		// addOverlayBitmap centres the overlay, so the view's centre shows the overlay's middle.
		assertEquals(mask4.getPixel(48, 48), pixel(overlays, overlays.getWidth() / 2, overlays.getHeight() / 2));
	}

	/** Adds teeth1 as an overlay and returns the view that draws it. */
	View addTeeth() {
		openEditor();
		editor.findViewById(R.id.ivteeth).performClick();
		idle();
		View teeth = editor.findViewById(R.id.lvteeth);
		// With no scroll, a tap at (10, 10) hits the first thumbnail, teeth1.
		touch(teeth, MotionEvent.ACTION_DOWN, 10, 10);
		touch(teeth, MotionEvent.ACTION_UP, 10, 10);
		return editor.findViewById(R.id.ivDraggableImg);
	}

	@Test
	public void touchingAnOverlayDragsIt() {
		View overlays = addTeeth();
		int teethColor = BitmapFactory.decodeResource(editor.getResources(), R.drawable.teeth1).getPixel(48, 48);
		// teeth1 is a band across the middle of its 400x400 overlay, from about 112 to 288 px down
		int x = overlays.getWidth() / 2, top = (overlays.getHeight() - 400) / 2;
		assertEquals(teethColor, pixel(overlays, x, top + 150));
		assertEquals(0, pixel(overlays, x, top + 350));
		// The grab point lies inside the overlay's rectangle, so it becomes the active one.
		touch(overlays, MotionEvent.ACTION_DOWN, x, top + 200);
		touch(overlays, MotionEvent.ACTION_MOVE, x, top + 300);
		touch(overlays, MotionEvent.ACTION_UP, x, top + 300);
		// After a 100 px move down the band covers about 212 to 388, so 150 is now empty and 350
		// shows teeth.
		assertEquals(0, pixel(overlays, x, top + 150));
		assertEquals(teethColor, pixel(overlays, x, top + 350));
	}

	@Test
	public void deleteRemovesTheActiveOverlay() {
		View overlays = addTeeth();
		int x = overlays.getWidth() / 2, y = overlays.getHeight() / 2;
		// The centre falls inside the teeth band.
		assertNotEquals(0, pixel(overlays, x, y));
		// The overlay just added is still the active one, so delete removes it.
		editor.findViewById(R.id.ivdel).performClick();
		assertEquals(0, pixel(overlays, x, y));
	}

	@Test
	public void saveWritesTheDatedPictureAndDeletesTheTempPhoto() throws Exception {
		View overlays = addTeeth();
		// Gives the save step a base picture, and the temp file that it has to delete.
		writePicture(new FileOutputStream(editor.mFileTemp), Color.RED);
		editor.findViewById(R.id.ivsave).performClick();
		File folder = new File(editor.getFilesDir(), "Haunted Mobile");
		// Saved names follow a day-month-year time pattern ending in ".png".
		File[] saved = folder.listFiles((dir, name) -> name.matches("\\d\\d-\\w{3}-\\d{4} \\d\\d-\\d\\d-\\d\\d\\.png"));
		assertEquals(1, saved.length);
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		// The saved picture is as wide as the container it is drawn from.
		assertEquals(editor.findViewById(R.id.rl_showscaredimg).getWidth(), picture.getWidth());
		// The overlay's pixel appears in the saved picture, so the overlays were drawn into it.
		assertEquals(pixel(overlays, overlays.getWidth() / 2, overlays.getHeight() / 2),
				picture.getPixel(overlays.getWidth() / 2, overlays.getHeight() / 2));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Work Successfully saved in " + editor.getFilesDir()));
		// Saving deletes the temp photo.
		assertFalse(editor.mFileTemp.exists());
	}
}
