package com.milabex.scare.with.haunted.mobile;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads a text file shipped in the assets folder. */
public class Read_File {

	Context context;

	public Read_File(Context context) {
		this.context = context;
	}

	/** Returns the whole text of the asset with that name, or an empty string when it cannot be read. */
	public String LoadData(String name) {
		try {
			InputStream in = context.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole asset is buffered before decoding, so a UTF-8 character split across reads
			// stays whole.
			MakeScaredImg.copyStream(in, out);
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.e("Read_File", "Failed to read asset " + name, e);
			// Callers cannot tell an unreadable asset from an empty one.
			return "";
		}
	}
}
