/*
 * Fills paths from one of two sources chosen by the intent action, then shows them in a grid. Each
 * thumbnail is decoded from its path at reduced size. A tap ends the activity either by returning
 * the path as a result or by storing it as the ghost and starting MainActivity with it. The list
 * order is the order of positions that onItemClick receives.
 */
package pickphotofromgallerypkg;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.milabex.scare.with.haunted.mobile.MainActivity;
import com.milabex.scare.with.haunted.mobile.PreferenceData;
import com.milabex.scare.with.haunted.mobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's own picture picker. "luminous.ACTION_SHOW" lists the ghosts of the "Haunted Mobile"
 * folder and makes the tapped one the ghost; "luminous.ACTION_PICK" lists the phone's pictures
 * and returns the tapped file's path under "single_path".
 */
public class Ghostpics extends Activity implements AdapterView.OnItemClickListener {

	ArrayList<String> paths = new ArrayList<String>();
	/**
	 * True for the pick action; any other action, including none, lists the ghost folder.
	 */
	boolean pick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ghostpics);
		pick = "luminous.ACTION_PICK".equals(getIntent().getAction());
		if (pick) {
			// Only the DATA column is requested, so column 0 is the file path; newest pictures
			// come first.
			Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			// A null cursor leaves the grid empty.
			if (cursor != null) {
				while (cursor.moveToNext()) {
					paths.add(cursor.getString(0));
				}
				cursor.close();
			}
		} else {
			// the folder MainActivity copies the ghosts into
			File folder = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					? new File(Environment.getExternalStorageDirectory() + "/Haunted Mobile/")
					: new File(getFilesDir() + "/Haunted Mobile/");
			// listFiles returns null when the folder is missing, which also leaves the grid empty.
			File[] files = folder.listFiles();
			if (files != null) {
				// Files are sorted by path, so grid positions follow file-name order.
				Arrays.sort(files);
				for (File file : files) {
					String name = file.getName().toLowerCase();
					// The name is lowercased first, so ".PNG" and ".Jpg" match too.
					if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
						paths.add(file.getPath());
					}
				}
			}
		}
		GridView grid = findViewById(R.id.gvpics);
		grid.setAdapter(new Thumbnails());
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = paths.get(position);
		if (pick) {
			// The caller reads the path from the "single_path" extra of the result.
			setResult(RESULT_OK, new Intent().putExtra("single_path", path));
		} else {
			// The path is both saved as a preference for later launches and passed directly in the
			// "ghostpath" extra.
			PreferenceData.setghostimgpath(getApplicationContext(), path);
			startActivity(new Intent(this, MainActivity.class).putExtra("ghostpath", path));
		}
		finish();
	}

	class Thumbnails extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.horizontal_listview_adapter, parent, false);
			}
			// decode at about thumbnail size, so that camera photos fit in memory
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(paths.get(position), options);
			// The first pass reads only the size; the step is width / 160, never below 1: a 600 px
			// wide picture gives 3, anything under 320 px gives 1, and an undecodable file reports
			// width -1, which also gives 1.
			options.inSampleSize = Math.max(1, options.outWidth / 160);
			options.inJustDecodeBounds = false;
			((ImageView) convertView.findViewById(R.id.ivthumb))
					.setImageBitmap(BitmapFactory.decodeFile(paths.get(position), options));
			return convertView;
		}
	}
}
