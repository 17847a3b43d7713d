/*
 * Adapter over an array of drawable ids. For each position it returns an inflated item layout
 * whose ivthumb image shows the drawable at that position.
 */
package com.milabex.scare.with.haunted.mobile.horizontallistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.milabex.scare.with.haunted.mobile.R;

/** One thumbnail per drawable id, each shown in the given item layout. */
public class Mask_BaseAdapter extends BaseAdapter {

	Context context;
	int layout;
	int[] images;

	public Mask_BaseAdapter(Context context, int layout, int[] images) {
		this.context = context;
		this.layout = layout;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable id itself, boxed as an Integer.
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so the click listener receives the position twice.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false gives the item its layout
			// params, but leaves adding the view to the AdapterView.
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.ivthumb)).setImageResource(images[position]);
		return convertView;
	}
}
