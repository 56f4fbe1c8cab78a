package com.galronor.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** Drives the app as a user would: taps, forms and dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** No test reaches the addresses written in the code: by default both point at a closed local port. */
	@BeforeClass
	public static void localServers() {
		System.setProperty("recharge.gateway.url", "http://127.0.0.1:9/SmsRechargeRequest?");
		System.setProperty("recharge.xmpp.host", "127.0.0.1");
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static HomeScreenActivity home(final int mode) {
		prefs().edit().putInt("modeselection", mode).commit();
		return Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Dialog dialog() {
		idle();
		return ShadowDialog.getLatestDialog();
	}

	static Activity nextStarted(final Activity from) throws Exception {
		return (Activity) Robolectric.buildActivity(Class.forName(shadowOf(from).getNextStartedActivity()
				.getComponent().getClassName()).asSubclass(Activity.class)).setup().get();
	}

	/** Taps the item with this label in a menu grid. */
	static void tap(final GridView gv, final String label) {
		for (int i = 0; i < gv.getCount(); i++) {
			if (label.equals(gv.getItemAtPosition(i))) {
				gv.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		fail("no menu item " + label);
	}

	static void menu(final Activity home, final String label) {
		tap((GridView) home.findViewById(R.id.gridView1), label);
	}

	static <T extends View> List<T> views(final View root, final Class<T> type, final List<T> found) {
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				views(((ViewGroup) root).getChildAt(i), type, found);
			}
		}
		return found;
	}

	/** Fills the latest form: the spinner's position (-1: none), then its fields in order; taps OK. */
	static void form(final int spinner, final String... fields) {
		final Dialog d = dialog();
		if (spinner >= 0) {
			views(d.getWindow().getDecorView(), Spinner.class, new ArrayList<Spinner>()).get(0).setSelection(spinner);
			idle();
		}
		final List<EditText> edits = edits(d);
		for (int i = 0; i < fields.length; i++) {
			edits.get(i).setText(fields[i]);
		}
		d.findViewById(R.id.BTN_OK).performClick();
	}

	static List<EditText> edits(final Dialog d) {
		return views(d.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>());
	}

	/** Types into the latest alert's field and taps its positive button. */
	static void enter(final String value) {
		final AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText(value);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static String text(final Dialog d, final int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Checks the confirm dialog's text, taps OK and waits until the request is handled. */
	static void confirm(final String shown) throws Exception {
		final Dialog d = dialog();
		assertEquals(shown, text(d, R.id.textViewmsg1));
		d.findViewById(R.id.BTN_OK1).performClick();
		idleWhile(dialog()::isShowing);
	}

	/** Runs the main looper while the condition holds, at most 5 s: for answers coming from other threads. */
	static void idleWhile(final BooleanSupplier pending) throws Exception {
		for (int i = 0; i < 100 && pending.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	static ShadowSmsManager.TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}
}
