/*
 * Takes a mobile number and PIN for GPRS mode and stores them in the shared preferences under
 * "username" and "pin". It then hands them to login(), which copies them into AppUtils's static
 * request fields and replaces this screen with the home screen. When both values are already
 * stored, onCreate skips the form and logs in at once.
 */
package com.galronor.recharge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/** GPRS login: the user's mobile number and PIN, kept until Change Login clears them. */
public class LoginActivity extends Activity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (sharedPrefs.getString("username", "").length() > 0 && sharedPrefs.getString("pin", "").length() > 0) {
			// Returning here leaves the form without a click handler, since the screen is already
			// finishing.
			login(sharedPrefs.getString("username", ""), sharedPrefs.getString("pin", ""));
			return;
		}

		final EditText et_un = (EditText) findViewById(R.id.et_un);
		final EditText et_pw = (EditText) findViewById(R.id.et_pw);
		final TextView tv_error = (TextView) findViewById(R.id.tv_error);
		final Button btn_login = (Button) findViewById(R.id.btn_login);

		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final String un = et_un.getText().toString().trim();
				// Both values are trimmed, so " 1234 " is stored and sent as "1234". The name is
				// checked first, so with both fields empty only the user-name message shows.
				final String pw = et_pw.getText().toString().trim();
				if (un.length() == 0) {
					tv_error.setText("Please enter User Name.");
				} else if (pw.length() == 0) {
					tv_error.setText("Please enter PIN.");
				} else {
					final SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putString("username", un);
					editor.putString("pin", pw);
					editor.commit();
					login(un, pw);
				}
			}
		});
	}

	private void login(final String username, final String pin) {
		AppUtils.RECHARGE_REQUEST_MOBILENO = username;
		AppUtils.RECHARGE_REQUEST_PIN = pin;
		finish();
		startActivity(new Intent(this, HomeScreenActivity.class));
	}
}
