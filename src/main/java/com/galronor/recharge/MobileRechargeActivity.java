/*
 * Lets the user pick one of three recharge modes and stores the pick as an int under
 * "modeselection" in default shared preferences: 1 for the SMS radio button, 2 for GPRS and 3 for
 * GTALK. The Next button writes the choice and replaces this screen with LoginActivity for mode 2,
 * or HomeScreenActivity for modes 1 and 3. onResume reads the same key, so once a mode is stored,
 * later visits redirect at once without showing the choices. The default 0 keeps this screen.
 * onResume also checks connectivity and may show an error dialog, which onDestroy dismisses.
 */
package com.galronor.recharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

public class MobileRechargeActivity extends Activity {

	/**
	 * Kept from onCreate so checkInternet can build its dialog against this activity.
	 */
	private Context cont;
	/**
	 * Set only when checkInternet finds no connection; onDestroy dismisses it if it exists.
	 */
	private AlertDialog internet;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Style the title bar and center its text
		View title = getWindow().findViewById(android.R.id.title);
		// The title view's parent is the whole title bar, so the gradient covers the bar and not
		// just the text.
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundResource(R.drawable.gradient_titlebar);

		ViewGroup vg = (ViewGroup) titleBar;
		TextView tv = (TextView) vg.getChildAt(0);
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		// get font
		String fontName = getResources().getString(R.string.current_font);
		// One typeface is loaded from the asset path named in the current_font string and shared
		// by the Next button and all three radio buttons.
		Typeface tf = Typeface.createFromAsset(getApplicationContext()
				.getAssets(), fontName);

		setContentView(R.layout.start);
		cont = this;

		Button nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setTypeface(tf);

		final RadioButton gprsRadioButton = (RadioButton) findViewById(R.id.radioButtonGPRS);
		gprsRadioButton.setTypeface(tf);

		final RadioButton smsRadioButton = (RadioButton) findViewById(R.id.radioButtonSMS);
		smsRadioButton.setTypeface(tf);

		final RadioButton gtalkRadioButton = (RadioButton) findViewById(R.id.radioButtonGTALK);
		gtalkRadioButton.setTypeface(tf);

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Branches are tested in the order SMS, GPRS, GTALK; if none is checked, nothing
				// is stored and the screen stays.
				if (smsRadioButton.isChecked()) {
					SharedPreferences sharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(MobileRechargeActivity.this);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putInt("modeselection", 1);
					// commit writes synchronously, so the mode is saved before the next screen or
					// a later onResume reads it.
					editor.commit();
					// Finishing before starting the next activity removes this screen from the
					// back stack, so Back from the next screen does not return here.
					MobileRechargeActivity.this.finish();
					Intent homeScreenIntent = new Intent(
							MobileRechargeActivity.this, HomeScreenActivity.class);
					MobileRechargeActivity.this.startActivity(homeScreenIntent);

				} else if (gprsRadioButton.isChecked()) {
					SharedPreferences sharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(MobileRechargeActivity.this);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					// Mode 2 is the only mode routed to the login screen.
					editor.putInt("modeselection", 2);
					editor.commit();
					MobileRechargeActivity.this.finish();
					Intent loginIntent = new Intent(
							MobileRechargeActivity.this, LoginActivity.class);
					MobileRechargeActivity.this.startActivity(loginIntent);
				} else if (gtalkRadioButton.isChecked()) {
					SharedPreferences sharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(MobileRechargeActivity.this);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putInt("modeselection", 3);
					editor.commit();
					MobileRechargeActivity.this.finish();
					Intent homeScreenIntent = new Intent(
							MobileRechargeActivity.this, HomeScreenActivity.class);
					MobileRechargeActivity.this.startActivity(homeScreenIntent);
				}
			}
		});

	}

	/**
	 * Shows a one-button error dialog when there is no active network, or when it is neither
	 * connected nor connecting; otherwise it does nothing.
	 */
	private void checkInternet() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {

		} else {
			// Each call without a network builds a new dialog and overwrites the field, so
			// onDestroy reaches only the latest one.
			internet = new AlertDialog.Builder(cont).create();
			internet.setTitle("Error!");
			internet.setMessage("Intenet connection is not available.");
			internet.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					internet.dismiss();
				}
			});
			internet.show();
		}
	}

	/**
	 * After the default back handling closes this activity, moveTaskToBack(true) sends the whole
	 * task behind other apps.
	 */
	public void onBackPressed() {

		super.onBackPressed();
		this.finish();

		moveTaskToBack(true);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (internet != null) {
			internet.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, before the redirect below, so the dialog can appear just before
		// this activity finishes.
		checkInternet();

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Example: after GPRS was chosen once, mode is 2, so this screen is skipped and
		// LoginActivity opens.
		int mode = sharedPrefs.getInt("modeselection", 0);
		if (mode == 0) {
		} else if (mode == 1) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			// Writes back the value just read, so the stored mode stays the same.
			editor.putInt("modeselection", 1);
			editor.commit();
			this.finish();
			Intent homeScreenIntent = new Intent(this, HomeScreenActivity.class);
			this.startActivity(homeScreenIntent);
		} else if (mode == 2) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putInt("modeselection", 2);
			editor.commit();
			this.finish();
			Intent loginIntent = new Intent(this, LoginActivity.class);
			this.startActivity(loginIntent);
		} else if (mode == 3) {

			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putInt("modeselection", 3);
			editor.commit();
			this.finish();
			Intent homeScreenIntent = new Intent(this, HomeScreenActivity.class);
			this.startActivity(homeScreenIntent);
		}
	}
}
