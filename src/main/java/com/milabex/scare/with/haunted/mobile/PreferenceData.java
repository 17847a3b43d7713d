/*
 * Stores and reads three settings in the app's default shared preferences: a sound position, an
 * image position and a ghost image path. Each setter uses commit, which writes synchronously, so
 * the value is stored before it returns. The getters fall back to 0 or a default path when nothing
 * is stored.
 */
package com.milabex.scare.with.haunted.mobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

public class PreferenceData {

	public static SharedPreferences getSharedPreferences(Context ctx) 
	{
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}
	
	//set sound position
	public static void setsoundPos(Context ctx, int soundpos)
	{
		SharedPreferences.Editor edt=getSharedPreferences(ctx).edit();
		edt.putInt("soundpos", soundpos);
		edt.commit();
	}
	/**
	 * ScareFriends uses this value as an index into MainActivity.soundpath, so any stored value
	 * must stay within that array.
	 */
	public static int getSoundPos(Context ctx)
	{
		return getSharedPreferences(ctx).getInt("soundpos",0);
	}
	
//set image position
	public static void setimgPos(Context ctx, int imgpos)
	{
		SharedPreferences.Editor edt=getSharedPreferences(ctx).edit();
		edt.putInt("imagepos", imgpos);
		edt.commit();
	}
	public static int getimgPos(Context ctx)
	{
		return getSharedPreferences(ctx).getInt("imagepos",0);
	}
	public static void setghostimgpath(Context ctx, String uripathofghostimg)
	{
		SharedPreferences.Editor edt=getSharedPreferences(ctx).edit();
		edt.putString("ghostimg", uripathofghostimg);
		edt.commit();
	}
	public static String getghostimgpath(Context ctx)
	{
		// returns the stored ghost image path, or the mask22 resource uri by default
		return getSharedPreferences(ctx).getString("ghostimg", Uri.parse("android.resource://com.milabex.scare.with.haunted.mobile/drawable/mask22").toString());
	}
}
