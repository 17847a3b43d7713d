/*
 * Opens the same fixed file inside the app's private "Haunted Mobile" folder for any requested
 * uri, in whatever mode the caller asks for. This lets another app write or read that file through
 * a content uri. Every other provider operation does nothing and returns null or 0.
 */
package com.milabex.scare.with.haunted.mobile.cropimage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.milabex.scare.with.haunted.mobile.MakeScaredImg;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the editor's temp photo ("Haunted Mobile/temp_img.png" in the app's files dir), so that
 * the camera app can write it when there is no external storage.
 */
public class InternalStorageContentProvider extends ContentProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://com.milabex.scare.with.haunted.mobile.cropimage/");

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The uri is ignored, so every request reaches this one file, and the "Haunted Mobile"
		// folder has to exist already.
		File file = new File(getContext().getFilesDir() + "/Haunted Mobile/", MakeScaredImg.TEMP_PHOTO_FILE_NAME);
		// parseMode turns a mode string such as "w" into open flags; a write mode can create the
		// file, and a failed open throws FileNotFoundException.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
