/*
 * Robolectric tests that drive MainActivity through its buttons and dialogs and check what each
 * action produces: the head image, the info popup, the ghost chooser round trip, the sound and
 * timer dialogs, the scare alarm and the store intents. The start method gives every MediaPlayer
 * source a half-second duration and builds a fully started activity. The helper shown reads the
 * bitmap behind an ImageView, idle runs pending main-looper tasks, and scare presses the scare
 * button while System.exit is intercepted.
 */
package com.milabex.scare.with.haunted.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.security.Permission;
import java.time.Duration;

import pickphotofromgallerypkg.Ghostpics;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/**
	 * The store search link that the share text, more-apps button and rate-us button all point to.
	 */
	static final String STORE = "https://play.google.com/store/search?q=exampledevapps&c=apps";
	MainActivity activity;

	@Before
	public void start() {
		// every sound lasts half a second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// setup takes the activity through create, start and resume, so its views are ready to
		// click.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static Bitmap shown(ImageView view) {
		// Assumes the view holds a BitmapDrawable; any other drawable throws ClassCastException.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static void idle() {
		// Runs everything already queued on the paused main looper, such as results posted back
		// from AsyncTasks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsTheShakingHeadFullScreen() {
		ImageView head = activity.findViewById(R.id.ivhead);
		assertTrue(shown(head).sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.head)));
		// A running animation is how the shaking is checked.
		assertNotNull(head.getAnimation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void infoPopupShowsTheAssetTextAndDismisses() {
		activity.findViewById(R.id.ivinfo).performClick();
		// The popup is found through the application shadow, which records the latest PopupWindow
		// shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		assertEquals("Information", ((TextView) content.findViewById(R.id.pop_up_gun)).getText().toString());
		String info = ((TextView) content.findViewById(R.id.scroll_text)).getText().toString();
		// The text is read from an asset, so only its opening is checked.
		assertTrue(info.startsWith("Scare with Haunted Mobile"));
		content.findViewById(R.id.dismiss).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void chosenGhostBecomesTheHeadAndTheScare() {
		// AsyncTask background work runs inline, and the idle that follows delivers its result, so
		// the ghost files are copied before the checks.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity.findViewById(R.id.bchooseimg).performClick();
		idle();
		Intent show = shadowOf(activity).getNextStartedActivity();
		assertEquals("luminous.ACTION_SHOW", show.getAction());
		assertTrue(activity.isFinishing());
		// Robolectric reports no mounted external storage, so the ghosts go to the app's files
		// dir.
		File folder = new File(activity.getFilesDir(), "Haunted Mobile");
		assertTrue(new File(folder, "ghost2.png").isFile());

		Ghostpics chooser = Robolectric.buildActivity(Ghostpics.class, show).setup().get();
		GridView grid = chooser.findViewById(R.id.gvpics);
		// Ghostpics sorts the folder by path, which puts ghost2.png at position 1.
		assertEquals(3, grid.getCount());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent back = shadowOf(chooser).getNextStartedActivity();
		String path = new File(folder, "ghost2.png").getPath();
		assertEquals(path, back.getStringExtra("ghostpath"));
		assertEquals(path, PreferenceData.getghostimgpath(chooser));
		assertTrue(chooser.isFinishing());

		Bitmap ghost = BitmapFactory.decodeFile(path);
		// The chooser's intent carries the ghostpath extra that MainActivity shows as the head.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
		assertTrue(shown((ImageView) main.findViewById(R.id.ivhead)).sameAs(ghost));
		// ScareFriends is built with no extras, so the ghost it shows can only come from the
		// stored preference.
		ScareFriends scare = Robolectric.buildActivity(ScareFriends.class).setup().get();
		assertTrue(shown((ImageView) scare.findViewById(R.id.ivscarefriends)).sameAs(ghost));
	}

	@Test
	public void soundDialogStoresAndPreviewsTheTappedSound() {
		// Stores position 1 first so the dialog's pre-checked item can be checked.
		PreferenceData.setsoundPos(activity, 1);
		activity.findViewById(R.id.ivsounds).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, dialog.getListView().getCheckedItemPosition());
		// Tapping an item both stores the position and starts a preview player.
		shadowOf(dialog).clickOnItem(3);
		assertEquals(3, PreferenceData.getSoundPos(activity));
		MediaPlayer player = activity.mediaPlayer;
		assertTrue(player.isPlaying());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Ok"
		// The release runs on the looper, after which mediaPlayer is null and the old player has
		// reached END.
		idle();
		assertNull(activity.mediaPlayer);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void soundDialogCancelAfterThePreviewEnded() {
		activity.findViewById(R.id.ivsounds).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(0);
		// EMULATE makes calls made in a state the real player would reject behave as on a device
		// instead of being ignored.
		shadowOf(activity.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// One second is longer than the 500 ms duration set in start, so the preview has completed
		// before Cancel is pressed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Cancel"
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void timerStepsBetween15And300SecondsAndOkCommits() {
		// Starting from an out-of-range 1000 ms, the first minus click already shows the 15-second
		// floor.
		Constant.timer = 1000;
		activity.findViewById(R.id.ivtimer).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView label = dialog.findViewById(R.id.tvpercent);
		View plus = dialog.findViewById(R.id.ivplus), minus = dialog.findViewById(R.id.ivminus);
		minus.performClick();
		assertEquals("15 Seconds", label.getText().toString());
		plus.performClick();
		assertEquals("30 Seconds", label.getText().toString());
		// Cancel leaves Constant.timer as it was, and the same dialog views keep being used for
		// the rest of the test.
		dialog.findViewById(R.id.bCancel).performClick();
		assertEquals(1000, Constant.timer);
		for (int i = 0; i < 10; i++) {
			plus.performClick(); // 45, 60, then a minute a step, pinned at 300
		}
		// The label switches to minutes once the value reaches a whole minute.
		assertEquals("5 Minutes", label.getText().toString());
		minus.performClick();
		assertEquals("4 Minutes", label.getText().toString());
		dialog.findViewById(R.id.bOK).performClick();
		// The timer is stored in milliseconds: 4 minutes is 240000.
		assertEquals(240000, Constant.timer);
		assertFalse(dialog.isShowing());
	}

	/** Taps the scare button with System.exit stopped, and returns the alarm it set. */
	static ShadowAlarmManager.ScheduledAlarm scare(MainActivity activity) {
		// The previous manager is restored in finally, so later tests are not affected.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				// Turns System.exit into an exception that carries the exit status.
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			activity.findViewById(R.id.ivscare).performClick();
			// Getting here means the click returned without calling System.exit.
			fail("the scare button ends the process");
		} catch (SecurityException e) {
			assertEquals("exit 2", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// The alarm is scheduled before the exit call, so it is still recorded after the
		// exception.
		return shadowOf(alarms).getNextScheduledAlarm();
	}

	@Test
	public void scareSetsTheAlarmForTheScareScreenAndExits() {
		Constant.timer = 30000;
		long now = System.currentTimeMillis();
		ShadowAlarmManager.ScheduledAlarm alarm = scare(activity);
		assertEquals(AlarmManager.RTC, alarm.type);
		// The trigger is 30000 ms after the click, give or take 5 seconds for the time the click
		// takes.
		assertTrue(Math.abs(alarm.triggerAtTime - now - 30000) < 5000);
		// The alarm's PendingIntent keeps the intent that it fires, which has to target
		// ScareFriends.
		assertEquals(ScareFriends.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void scareScreenShowsTheDefaultGhostAndPlaysTheStoredSound() {
		PreferenceData.setsoundPos(activity, 4);
		ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
		// Captures the shadow of the player that ScareFriends creates, so its source and state can
		// be checked.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = shadow);
		Intent fired = shadowOf(scare(activity).operation).getSavedIntent();
		ScareFriends scare = Robolectric.buildActivity(ScareFriends.class, fired).setup().get();
		assertTrue(shown((ImageView) scare.findViewById(R.id.ivscarefriends))
				.sameAs(BitmapFactory.decodeResource(scare.getResources(), R.drawable.mask22)));
		// Sound position 4 selects MainActivity.soundpath[4] as the player's source.
		assertEquals(DataSource.toDataSource(scare, Uri.parse(MainActivity.soundpath[4]), null), created[0].getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, created[0].getState());
		assertTrue((scare.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void shareOffersTheStoreLink() {
		activity.findViewById(R.id.ivshare).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// endsWith allows for text placed before the link.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
	}

	@Test
	public void moreAppsAndRateUsOpenTheStore() {
		// Each click's intent is taken off the started list in turn, so both buttons are checked
		// separately.
		for (int id : new int[] { R.id.ivmoreapps, R.id.ivrateus }) {
			activity.findViewById(id).performClick();
			Intent view = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(Uri.parse(STORE), view.getData());
		}
	}

	@Test
	public void optionsMenuHasSettings() {
		Menu menu = new RoboMenu(activity);
		// Goes through the panel path that calls onCreateOptionsMenu.
		assertTrue(activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
		assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
		// clickMenuItem returns true only when the activity handles the item.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
	}

	@Test
	public void backStopsThePreview() {
		activity.findViewById(R.id.ivsounds).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		MediaPlayer player = activity.mediaPlayer;
		// Back has to release a playing preview as well as finish the activity.
		activity.onBackPressed();
		assertNull(activity.mediaPlayer);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertTrue(activity.isFinishing());
	}
}
