/*
 * Lets the user add, replace and remove SMS gateway numbers in a single-choice list, keeping the
 * array entries and the stored preference in step. The update and remove buttons act on the row
 * that selected() checks. Add and update both go through askNumber's dialog. Every change goes
 * through save(), which stores the comma-joined list and rebuilds the list view.
 */
package com.galronor.recharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Arrays;

/** SMS mode gateway numbers, stored comma-separated as "all_gatewaynumbers". */
public class GatewaySettingsActivity extends Activity {

	/**
	 * In-memory copy of the stored numbers in display order; it starts empty, so a missing
	 * preference shows no rows.
	 */
	private String[] entries = {};
	private ListView lvgatway;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gatwaysettings);
		lvgatway = (ListView) findViewById(R.id.lvgatway);

		final String val = PreferenceManager.getDefaultSharedPreferences(this).getString("all_gatewaynumbers", "");
		// An empty stored string is skipped because "".split(",") gives one empty entry, which
		// would show as a blank row.
		if (val.length() > 0) {
			entries = val.split(",");
		}
		show();

		findViewById(R.id.btngsadd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				askNumber("Add Gateway Number", "", -1);
			}
		});
		findViewById(R.id.btngsupdate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final int pos = selected();
				if (pos >= 0) {
					askNumber("Update Gateway Number", entries[pos], pos);
				}
			}
		});
		findViewById(R.id.btngsremove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final int pos = selected();
				if (pos >= 0) {
					// The checked row's value, not its position, is handed to
					// HomeScreenActivity.removeElements, and the array it returns is what gets
					// saved.
					save(HomeScreenActivity.removeElements(entries, entries[pos]));
				}
			}
		});
		findViewById(R.id.btngsback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onBackPressed();
			}
		});
	}

	private int selected() {
		// The list reports -1 when nothing is checked, and show() clears the choice after every
		// save, so each update or remove needs a fresh selection.
		final int pos = lvgatway.getCheckedItemPosition();
		if (pos < 0 || pos >= entries.length) {
			Toast.makeText(this, "Please select a Gateway Number.", Toast.LENGTH_LONG).show();
			return -1;
		}
		return pos;
	}

	/** Asks for a number; position -1 adds it, any other replaces the entry there. */
	private void askNumber(final String title, final String number, final int position) {
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_PHONE);
		input.setText(number);
		new AlertDialog.Builder(this).setTitle(title).setView(input)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						final String num = input.getText().toString().trim();
						// A blank or all-space answer leaves the list unchanged.
						if (num.length() == 0) {
							return;
						}
						// With entries {"A","B"}, position -1 copies to length 3 and sets index 2,
						// while position 1 keeps length 2 and overwrites "B".
						final String[] next = Arrays.copyOf(entries, position < 0 ? entries.length + 1 : entries.length);
						next[position < 0 ? entries.length : position] = num;
						save(next);
					}
				}).setNegativeButton("Cancel", null).show();
	}

	private void save(final String[] numbers) {
		entries = numbers;
		final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString("all_gatewaynumbers", AppUtils.arrayToString(entries));
		editor.commit();
		show();
	}

	private void show() {
		lvgatway.clearChoices();
		lvgatway.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, entries));
	}

	@Override
	public void onBackPressed() {
		// Back finishes this screen and starts a new home screen instead of returning to whatever
		// was below it.
		finish();
		startActivity(new Intent(this, HomeScreenActivity.class));
	}
}
