/*
 * Runs the app's main screen. It shows a shaking head image, taken from the file path in the
 * launching intent's "ghostpath" extra or from a bundled drawable. Taps on the screen's views all
 * go through one onClick switch, which opens an info popup, a sound picker, a timer dialog, share
 * and store links, or other activities. The image button first copies bundled image assets to
 * storage on a background task. The timer dialog and the scare button share state: the dialog
 * turns counter seconds into milliseconds in Constant.timer, and the scare button schedules
 * ScareFriends that far ahead before exiting the process. One MediaPlayer field is shared by
 * playSound, the sound dialog's buttons and onBackPressed, which release it and set it to null.
 */
package com.milabex.scare.with.haunted.mobile;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pickphotofromgallerypkg.Ghostpics;

public class MainActivity extends Activity implements View.OnClickListener {

	Button bchooseimg;
	final static public int REQUEST_CODE_GHOST_GALLERY = 0;
	ImageView ivinfo, ivheadshot, ivscare, ivtimer, ivshare, ivmoreapps,ivrateus,ivmakescaredimg,ivsounds;
	private Dialog dialog;
	TextView tvpercent;
	/**
	 * Timer length in seconds, kept between 15 and 300 by the dialog's plus and minus buttons. It
	 * lives on the activity, so the last chosen value carries over when the dialog is opened
	 * again. Only the dialog's OK button copies it into Constant.timer.
	 */
	int counter = 15;
	/**
	 * Index-aligned with soundnames and soundpath: the position picked in the sound dialog indexes this
	 * array, so all three must keep the same order and length.
	 */
	int[] soundstoplay={R.raw.femalescream,R.raw.maniacalwitcheslaugh,R.raw.screamingfemale,R.raw.soundbites,R.raw.womanscreaming2};
	static String[] soundpath = {"android.resource://com.milabex.scare.with.haunted.mobile/raw/femalescream",
														"android.resource://com.milabex.scare.with.haunted.mobile/raw/maniacalwitcheslaugh",
														"android.resource://com.milabex.scare.with.haunted.mobile/raw/screamingfemale",
														"android.resource://com.milabex.scare.with.haunted.mobile/raw/soundbites",
														"android.resource://com.milabex.scare.with.haunted.mobile/raw/womanscreaming2"};


	/**
	 * Current sound player, or null when none is loaded; playSound replaces it, and its completion
	 * listener, the dialog buttons and onBackPressed release it and clear it.
	 */
	MediaPlayer mediaPlayer;	
	/**
	 * Folder that copyAssets writes into, set on each pass of its loop: external storage when
	 * mounted, else the app's private files directory.
	 */
	String location;
	RotateAnimation rotateAnim;
	String[] soundnames={"sound1",
            		"sound2",
            		"sound3",
            		"sound4",
            		"sound5"
								};

	AlertDialog.Builder singleChoiceAlertDialog;
	Spinner spinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws; the
		// fullscreen flags hide the status bar.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_main);

		ivinfo = findViewById(R.id.ivinfo);
		ivheadshot = findViewById(R.id.ivhead);
		ivscare = findViewById(R.id.ivscare);
		ivtimer = findViewById(R.id.ivtimer);
		ivshare = findViewById(R.id.ivshare);
		ivmoreapps = findViewById(R.id.ivmoreapps);
		ivrateus=findViewById(R.id.ivrateus);
		ivmakescaredimg=findViewById(R.id.ivmakescareimage);
		ivsounds=findViewById(R.id.ivsounds);  
		bchooseimg = findViewById(R.id.bchooseimg);

		ivsounds.setOnClickListener(this);
		bchooseimg.setOnClickListener(this);
		ivinfo.setOnClickListener(this);
		ivscare.setOnClickListener(this);
		ivtimer.setOnClickListener(this);
		ivshare.setOnClickListener(this);
		ivmoreapps.setOnClickListener(this);
		ivrateus.setOnClickListener(this);
		ivmakescaredimg.setOnClickListener(this);
		Intent i = getIntent();

		String path = i.getStringExtra("ghostpath");
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		
		  // When decoding gives no bitmap, as for a missing or unreadable path, the bundled head
		  // drawable is shown instead.
		  if (bitmap==null){ 
		  bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.head);	
		  }
		 
		ivheadshot.setImageBitmap(bitmap);

		AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Sets the music stream to volume index 20; flags of 0 mean no volume UI or sound goes
		// with the change.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);

		// shake the head image
		Animation shakevibratery = AnimationUtils.loadAnimation(this, R.anim.vibrateryanimation);
		ivheadshot.startAnimation(shakevibratery);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed without any action; other items fall through to the
		// default handling.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Copies each png, jpg or jpeg file at the root of the APK's assets into a "Haunted Mobile"
	 * folder, and returns early if the asset list can't be read. A failure on one file is logged
	 * and the loop moves on to the next. Both streams are closed in finally, so a failed copy
	 * doesn't leave them open. It is run off the main thread by CopyghostsinFolder.doInBackground.
	 */
	private void copyAssets() {
		AssetManager assetManager = getAssets();
		String[] files = null;
		try {
			files = assetManager.list("");
		} catch (IOException e) {
			Log.e("tag", "Failed to get asset file list.", e);
		}
		if (files == null) {
			return;
		}
		for (String filename : files) {
			InputStream in = null;
			OutputStream out = null;
			try {
				// The target folder is recomputed for every asset. On external storage, mkdirs
				// creates any missing parents; the private fallback uses mkdir inside getFilesDir.
				if (isSdPresent()) {
					File folder = new File(Environment.getExternalStorageDirectory()
							+ "/Haunted Mobile/");
					if (!folder.exists()) {

						folder.mkdirs();
					}

					location = Environment.getExternalStorageDirectory()
							+ "/Haunted Mobile/";
				} else {
					try {
						File myNewFolder = new File(getFilesDir() + "/Haunted Mobile/");
						if (!myNewFolder.exists()) {
							myNewFolder.mkdir();
						}

					} catch (Exception e) {
						Toast.makeText(getApplicationContext(),
								"Desire folder in sd card not found",
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
					location = getFilesDir() + "/Haunted Mobile/";
				}
				// only image assets are copied
				String[] temp_ext = filename.split("\\.");
				// The extension is the text after the last dot and is compared case-sensitively.
				// "ghost.PNG" gives "PNG" and is skipped, and a name with no dot, such as "ghost",
				// is compared whole.
				String temp_type = temp_ext[temp_ext.length - 1];
				if (temp_type.equals("png") || temp_type.equals("jpg")
						|| temp_type.equals("jpeg")) {

					in = assetManager.open(filename);
					// A file of the same name already in the folder is overwritten, since
					// FileOutputStream truncates it.
					File outFile = new File(location, filename);
					out = new FileOutputStream(outFile);
					copyFile(in, out);
				}
			} catch (IOException e) {
				Log.e("tag", "Failed to copy asset file: " + filename, e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// NOOP
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						// NOOP
					}
				}
			}
		}
	}

	/**
	 * Moves bytes in 1024-byte chunks until read returns -1, writing only the count actually read.
	 * It closes neither stream; closing is left to the caller.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * True only when the external storage state is MEDIA_MOUNTED, that is, readable and writable;
	 * a read-only mount counts as absent.
	 */
	private boolean isSdPresent() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ivmakescareimage:
			Intent makescaredimg=new Intent(getApplicationContext(), MakeScaredImg.class);
			startActivity(makescaredimg);
			break;
		case R.id.ivinfo:

			// Builds a new info popup on each tap and fills its title and its text, which
			// Read_File.LoadData returns for info.txt. The popup is centred on screen, anchored
			// through ivinfo's window, and its dismiss button closes it.
			LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);

			View popupView = layoutInflater.inflate(R.layout.popup, null);
			final PopupWindow popupWindow = new PopupWindow(popupView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			TextView pop_up_title = popupView
					.findViewById(R.id.pop_up_gun);
			TextView scroll_text = popupView
					.findViewById(R.id.scroll_text);

			scroll_text.setTextSize(20);
			scroll_text.setTextColor(Color.WHITE);

			pop_up_title.setText("Information");
			scroll_text.setTextColor(Color.WHITE);
			Read_File readFile = new Read_File(getBaseContext());
			scroll_text.setText(readFile.LoadData("info.txt"));
			

			Button btnDismiss = popupView.findViewById(R.id.dismiss);
			btnDismiss.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			popupWindow
					.showAtLocation(ivinfo, Gravity.CENTER, 0, 0);

		
			break;

		case R.id.bchooseimg:
			// A new task is made on each tap because an AsyncTask instance can be executed only
			// once.
			CopyghostsinFolder copyghostsinfolder = new CopyghostsinFolder();
			copyghostsinfolder.execute();
			break;
		
		case R.id.ivsounds:
			
			singleChoiceAlertDialog=new AlertDialog.Builder(this);
			singleChoiceAlertDialog.setTitle("Choose Sound");
			
			// Preselects the stored sound position. Picking a row saves it and plays the
			// soundstoplay entry at that index right away.
			singleChoiceAlertDialog.setSingleChoiceItems(soundnames, PreferenceData.getSoundPos(getApplicationContext()), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichpos) {
					PreferenceData.setsoundPos(getApplicationContext(), whichpos);
					playSound(soundstoplay[whichpos]);
					
				}
			});
			
			// The positive button is labelled Cancel and the negative one Ok. Both stop and
			// release a sound that is still playing and then close the dialog; the chosen position
			// was already saved when it was picked.
			singleChoiceAlertDialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// Playback is stopped only while playing; a player that has already finished
					// was released and forgotten by its completion listener.
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
					}

					dialog.dismiss();
				}
			});
			
			singleChoiceAlertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						if (mediaPlayer != null && mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
							mediaPlayer.release();
							mediaPlayer = null;
						}

						dialog.dismiss();
					} catch (Exception e) {

					}
				}
				
			});
			
			// Back presses and outside taps can't close the dialog, so it ends only through the
			// two buttons, and both stop playback.
			singleChoiceAlertDialog.setCancelable(false);
			singleChoiceAlertDialog.show();
			break;
			

		case R.id.ivscare:
	

			// Schedules ScareFriends for Constant.timer milliseconds from now on the RTC alarm,
			// which uses wall-clock time and doesn't wake the device. The process is killed
			// afterwards, so the alarm must be set first. With the default of 1000 the activity
			// opens about one second later; after choosing 2 minutes, 120000 ms later.
			Intent scareintent = new Intent(this, ScareFriends.class);

			PendingIntent pendingintent = PendingIntent.getActivity(
					getApplicationContext(), 0, scareintent,
					scareintent.getFlags());

			AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + Constant.timer,
					pendingintent);
			System.exit(2);

			break;

		case R.id.ivtimer:
			// A fresh dialog is built on each tap, and its plus and minus buttons update tvpercent
			// as counter changes.
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialogtimer);

			tvpercent = dialog.findViewById(R.id.tvpercent);

			Button bOk = dialog.findViewById(R.id.bOK);
			bOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// Turns seconds into the milliseconds the alarm uses: 45 gives 45000 and 300
					// gives 300000. The cancel button leaves Constant.timer as it was.
					Constant.timer = counter * 1000;

					dialog.dismiss();
				}
			});
			Button bcancel = dialog.findViewById(R.id.bCancel);
			bcancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			ImageView ivplus = dialog.findViewById(R.id.ivplus);
			ivplus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// The label is set after the counter changes, as in minus, so it shows the
					// new value; at 300 the counter stays pinned at 300.
					if (counter >= 300) {
						counter = 300;
						tvpercent.setText(counter / 60 + " " + "Minutes");
					} else if (counter >= 60) {
						// Steps are 15 seconds below one minute and 60 seconds from one minute up.
						// From 45 a tap gives 60, shown as "60 Seconds"; the next tap gives 120,
						// shown as "2 Minutes".
						counter = counter + 60;
						tvpercent.setText(counter / 60 + " " + "Minutes");

					} else if (counter < 60) {
						counter = counter + 15;
						tvpercent.setText(counter + " " + "Seconds");

					}

				}
			});

			ImageView ivminus = dialog.findViewById(R.id.ivminus);
			ivminus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// Like plus, minus updates first and then labels, so the text here shows the
					// new value; the floor is 15 seconds.
					if (counter <= 15) {
						counter = 15;
						tvpercent.setText(counter + " " + "Seconds");
					} else if (counter <= 60) {

						// The 15-second step also applies at exactly 60, since the check is <= 60.
						// From 120 a tap gives 60, shown as "1 Minutes"; the next tap gives 45,
						// shown as "45 Seconds".
						counter = counter - 15;
						tvpercent.setText(counter + " " + "Seconds");
					} else if (counter <= 300) {
						counter = counter - 60;
						tvpercent.setText(counter / 60 + " " + "Minutes");
					}

				}
			});
			dialog.show();
			break;

		case R.id.ivshare:
			// Sends a plain-text subject and a message that holds the store search link; the
			// chooser lets the user pick the receiving app.
			String url="https://play.google.com/store/search?q=exampledevapps&c=apps";
			
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			// Add data to the intent, the receiving app will decide
			// what to do with it.
			share.putExtra(Intent.EXTRA_SUBJECT, "Scare with Haunted Mobile App");
			share.putExtra(Intent.EXTRA_TEXT, "Scare with Haunted Mobile App Available here..Play Link "+url);
			startActivity(Intent.createChooser(share, "Share this app via"));
			break;

		case R.id.ivmoreapps:
			// The more-apps and rate-us buttons open the same store search URL in whatever app
			// handles ACTION_VIEW for it.
			Intent imoreapps=new Intent(Intent.ACTION_VIEW);
		    imoreapps.setData(Uri.parse("https://play.google.com/store/search?q=exampledevapps&c=apps"));
		    startActivity(imoreapps);
			break;
			
		case R.id.ivrateus:
			Intent irate=new Intent(Intent.ACTION_VIEW);
		    irate.setData(Uri.parse("https://play.google.com/store/search?q=exampledevapps&c=apps"));
		    startActivity(irate);
			break;

		default:
			break;
		}

	}

	/**
	 * Runs copyAssets on a background thread. When it ends, back on the main thread, the task
	 * starts Ghostpics with the action "luminous.ACTION_SHOW" and finishes this activity, so
	 * pressing back won't return here.
	 */
	public class CopyghostsinFolder extends AsyncTask<Void, Void, Void> {

		File file;
		File fromfile;
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			copyAssets();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Intent i = new Intent(MainActivity.this, Ghostpics.class);
			i.setAction("luminous.ACTION_SHOW");
			startActivity(i);
			finish(); 
		}

		/**
		 * Copies src to dst in 1024-byte chunks, stopping at the first read that returns 0 or
		 * less, and then closes both streams.
		 */
		public void copy(File src, File dst) throws IOException {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dst);

			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		}

		// Ghosts in Drawable folder paths
		String[] pathofghosts_Pics = {
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/head",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask1",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask2",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask3",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask4",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask5",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask6",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask7",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask8",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask9",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask10",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask11",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask12",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask13",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask14",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask15",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask16",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask17",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask18",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask19",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask20",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask21",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask22",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask23",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask24",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask25",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask26",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask27",
				"android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask28",
				};
		int i = 0;

	}

	/**
	 * Releases any earlier player before creating a new one, so only one sound plays at a time.
	 * MediaPlayer.create hands back a player that is already prepared, so start can follow at
	 * once. The completion listener releases the player and clears the field when the clip ends.
	 * Any exception is printed and no sound plays.
	 */
	public void playSound(int sound) {

		try {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = MediaPlayer.create(this, sound);
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {

							mp.stop();
							mp.release();
							mediaPlayer = null;

						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The default back handling runs first; afterwards a sound that is still playing is stopped,
	 * released and cleared, so it doesn't go on after the screen is left.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
