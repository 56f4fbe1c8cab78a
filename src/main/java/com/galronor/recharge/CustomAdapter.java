/*
 * Fills spinner rows from two parallel arrays, an icon resource and a name at each position, and
 * uses one row layout for both the closed spinner and its open list.
 */
package com.galronor.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/** The rows of a provider spinner: icon (none for 0) and name. */
public class CustomAdapter extends ArrayAdapter<String> {

	private final int layout;
	private final String[] values;
	private final Integer[] images;

	public CustomAdapter(final Context context, final int layout, final String[] values, final Integer[] images) {
		super(context, layout, values);
		this.layout = layout;
		this.values = values;
		this.images = images;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// A recycled row still shows the previous position's icon and name, so both are set again
		// on every call.
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		((ImageView) row.findViewById(R.id.imageView11)).setImageResource(images[position]);
		((TextView) row.findViewById(R.id.spinnerTarget1)).setText(values[position]);
		return row;
	}

	@Override
	public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
		// Reusing getView gives the open list the same icon-and-name rows as the closed spinner.
		return getView(position, convertView, parent);
	}
}
