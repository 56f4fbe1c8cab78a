/*
 * Edits the SMS mode user name, PIN and gateway number in use, all kept in the shared preferences.
 * onCreate loads the stored values and fills the spinner from the list that
 * GatewaySettingsActivity keeps. onPause writes the fields back, so leaving the screen by any
 * route, Back included, saves them.
 */
package com.galronor.recharge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

/** SMS mode settings: user name, PIN and the gateway number in use. */
public class SettingsActivity extends Activity {

	private EditText edt_pref_username, edt_pref_pin;
	private Spinner spinnerTarget;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setttings);

		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		edt_pref_username = (EditText) findViewById(R.id.edt_pref_username);
		edt_pref_pin = (EditText) findViewById(R.id.edt_pref_pin);
		spinnerTarget = (Spinner) findViewById(R.id.spinnerTarget);

		edt_pref_username.setText(sharedPrefs.getString("username", ""));
		edt_pref_pin.setText(sharedPrefs.getString("pin", ""));

		final String val = sharedPrefs.getString("all_gatewaynumbers", "");
		final String[] entries = val.length() > 0 ? val.split(",") : new String[] {};
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, entries);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerTarget.setAdapter(adapter);
		// getPosition gives -1 for a number that is not in the list, for example when none was
		// chosen yet, so the first entry is selected instead.
		spinnerTarget.setSelection(Math.max(0, adapter.getPosition(sharedPrefs.getString("gatewaynumber", ""))));
	}

	@Override
	protected void onPause() {
		super.onPause();
		final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		// These are the same keys LoginActivity reads, so a change here also changes the stored
		// GPRS login.
		editor.putString("username", edt_pref_username.getText().toString().trim());
		editor.putString("pin", edt_pref_pin.getText().toString().trim());
		// With no gateway numbers the spinner has no selected item, and the stored choice stays as
		// it was.
		if (spinnerTarget.getSelectedItem() != null) {
			editor.putString("gatewaynumber", spinnerTarget.getSelectedItem().toString());
		}
		editor.commit();
	}

	@Override
	public void onBackPressed() {
		finish();
		startActivity(new Intent(this, HomeScreenActivity.class));
	}
}
