/*
 * Collects a name, mobile number and area and sends them as one text message to a fixed number, or
 * lets the user skip that step. Either path stores "yes" under "registrationselection" in default
 * shared preferences and opens MobileRechargeActivity, the mode chooser. onResume reads the same
 * key, so once it is "yes", later visits skip this form and go straight to the mode chooser.
 */
package com.galronor.recharge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class RegisterActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Style the title bar and center its text
		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundResource(R.drawable.gradient_titlebar);

		ViewGroup vg = (ViewGroup) titleBar;
		TextView tv = (TextView) vg.getChildAt(0);
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		setContentView(R.layout.register);

		final EditText et_name = (EditText) findViewById(R.id.et_name);
		final EditText et_mobile = (EditText) findViewById(R.id.et_mobile);
		final EditText et_area = (EditText) findViewById(R.id.et_area);

		Button btn_reg = (Button) findViewById(R.id.btn_reg);
		Button btn_skip = (Button) findViewById(R.id.btn_skip);

		btn_reg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Inputs are trimmed before the checks, so surrounding spaces neither count toward
				// the lengths nor go into the message.
				String nm = et_name.getText().toString().trim();
				String mb = et_mobile.getText().toString().trim();
				String ar = et_area.getText().toString().trim();

				// Only the first failing field gets an error. Name and area need at least 3
				// characters and the mobile exactly 10; for example, "Al" fails while "Ali"
				// passes.
				if (nm.length() <= 2)
					et_name.setError("Invalid Name.");
				else if (mb.length() != 10)
					et_mobile.setError("Invalid Mobile No.");
				else if (ar.length() <= 2)
					et_area.setError("Invalid Area.");
				else {
					// The three values go on separate lines as key=value pairs.
					String msg = "Name=" + nm + "\nMobile="+ mb + "\nArea=" + ar;

					try {
						SmsManager sms = SmsManager.getDefault();
						// No sent or delivery intents are passed, so the flag below is set as soon
						// as this call returns without throwing, not when the message is
						// delivered.
						sms.sendTextMessage("5550100000", null, msg, null, null);

						SharedPreferences sharedPrefs = PreferenceManager
								.getDefaultSharedPreferences(RegisterActivity.this);
						SharedPreferences.Editor editor = sharedPrefs.edit();
						editor.putString("registrationselection", "yes");
						editor.commit();

						RegisterActivity.this.finish();
						Intent modeSelectionIntent = new Intent(
								RegisterActivity.this,
								MobileRechargeActivity.class);
						RegisterActivity.this.startActivity(modeSelectionIntent);
					} catch (Exception e) {
						// Any exception from sending or saving leaves the flag unset and the form
						// open, with a long toast shown.
						Toast.makeText(RegisterActivity.this,
								"Error to Register. Please check your Internet connection Or try after sometime... ",
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
			}
		});

		btn_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Skipping sets the same flag as registering, so this form is not shown again
				// either way.
				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(RegisterActivity.this);
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString("registrationselection", "yes");
				editor.commit();

				RegisterActivity.this.finish();
				Intent modeSelectionIntent = new Intent(RegisterActivity.this,
						MobileRechargeActivity.class);
				RegisterActivity.this.startActivity(modeSelectionIntent);
			}
		});

	}

	/**
	 * The default back handling finishes the activity, then the task is sent to the background.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		moveTaskToBack(true);
	}

	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		String regs = sharedPrefs.getString("registrationselection", "no");
		
		// Case-insensitive match; any other value, including the default "no", keeps the form on
		// screen.
		if (regs.equalsIgnoreCase("yes")) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putString("registrationselection", "yes");
			editor.commit();
			this.finish();
			Intent modeSelectionIntent = new Intent(this,MobileRechargeActivity.class);
			this.startActivity(modeSelectionIntent);
		}

	}
}
