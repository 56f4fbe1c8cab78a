/*
 * Builds the cells of the home menu grid from three parallel arrays indexed by position (label,
 * icon resource and background resource), all laid out with gridview_row.
 */
package com.galronor.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/** The cells of a menu grid: background, icon and label per item. */
public class MenuArrayAdapter extends ArrayAdapter<String> {

	private final String[] labels;
	private final Integer[] icons;
	private final Integer[] backgrounds;

	public MenuArrayAdapter(final Context context, final String[] labels, final Integer[] icons,
			final String title, final Integer[] backgrounds) {
		// The icon and background arrays must be at least as long as labels, because the grid asks
		// for a cell at every label's position.
		super(context, R.layout.gridview_row, labels);
		this.labels = labels;
		this.icons = icons;
		this.backgrounds = backgrounds;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.gridview_row, parent, false);
		}
		// Each cell sets all three values again, since a recycled cell keeps the previous
		// position's look.
		row.findViewById(R.id.relativeLayout1grid).setBackgroundResource(backgrounds[position]);
		((ImageView) row.findViewById(R.id.imageViewrecharge)).setImageResource(icons[position]);
		((TextView) row.findViewById(R.id.textViewgrid)).setText(labels[position]);
		return row;
	}
}
