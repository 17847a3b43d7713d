/*
 * Shows the saved ghost image full screen and plays the chosen sound as soon as the screen opens,
 * then releases the player when the screen is destroyed.
 */
package com.milabex.scare.with.haunted.mobile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class ScareFriends extends Activity
{
	MediaPlayer mp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
				 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.scarefriends);
		AudioManager manager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// Sets the music stream to volume index 20; flags of 0 show no volume panel.
		manager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0); 
		ImageView ivscarefriends=findViewById(R.id.ivscarefriends);
		// decodeFile returns null when the stored value is not a readable file path, as with the
		// default android.resource URI, so that case falls back to decoding mask22 from resources.
		Bitmap bitmap=BitmapFactory.decodeFile(PreferenceData.getghostimgpath(getApplicationContext()));
		if(bitmap==null)
		{
			bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.mask22);
		}
		ivscarefriends.setImageBitmap(bitmap);
		// The stored sound position picks an entry of MainActivity.soundpath, which is parsed as a
		// URI. The player is created and started in one step without looping, so the sound plays
		// once.
		Uri uripath=Uri.parse(MainActivity.soundpath[PreferenceData.getSoundPos(getApplicationContext())]);
		mp=MediaPlayer.create(getApplicationContext(), uripath);
		mp.start();
	}
	//release the scare sound when the screen is destroyed.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mp.release();
	}
}
