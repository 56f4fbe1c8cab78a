/*
 * Checks SMS mode (mode 1) and the screens around it, reading what was sent from Robolectric's
 * SmsManager shadow. It covers registration, the mode choice, each mode's menu grid, the command
 * text of every service and dealer service, the change-PIN checks, the phone-book picker, the
 * gateway and settings screens, About Us and Exit/Mode. Service tests are tables run through
 * AppTest's menu, form and confirm helpers.
 */
package com.galronor.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SmsModeTest extends AppTest {

	@Test
	public void registerSendsDetailsOnceThenSkipsTheScreen() throws Exception {
		Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		final EditText name = (EditText) reg.findViewById(R.id.et_name);
		name.setText("Al");
		((EditText) reg.findViewById(R.id.et_mobile)).setText("9876543210");
		((EditText) reg.findViewById(R.id.et_area)).setText("Pune");
		reg.findViewById(R.id.btn_reg).performClick();
		// "Al" is refused with an error on the name field, and the screen stays open.
		assertEquals("Invalid Name.", name.getError().toString());
		assertFalse(reg.isFinishing());

		name.setText(" Ali ");
		reg.findViewById(R.id.btn_reg).performClick();
		// The second try trims the name to "Ali" and sends the three details as lines of one SMS.
		assertEquals("5550100000", lastSms().getDestinationAddress());
		assertEquals("Name=Ali\nMobile=9876543210\nArea=Pune", lastSms().getText());
		assertTrue(nextStarted(reg) instanceof MobileRechargeActivity);

		reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Once sent, registration is remembered: a new register screen finishes and forwards to
		// the mode screen.
		assertTrue(reg.isFinishing());
		assertEquals(MobileRechargeActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());

		// Clearing the preferences forgets the registration so Skip can be checked; Skip stores
		// "yes" under registrationselection.
		prefs().edit().clear().commit();
		reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		reg.findViewById(R.id.btn_skip).performClick();
		assertEquals("yes", prefs().getString("registrationselection", ""));
		assertTrue(nextStarted(reg) instanceof MobileRechargeActivity);
	}

	@Test
	public void modeChoiceIsRememberedAndNoNetworkIsAlerted() throws Exception {
		Activity start = Robolectric.buildActivity(MobileRechargeActivity.class).setup().get();
		((android.widget.RadioButton) start.findViewById(R.id.radioButtonGPRS)).setChecked(true);
		start.findViewById(R.id.btn_next).performClick();
		// Choosing GPRS stores 2 and opens the login screen.
		assertEquals(2, prefs().getInt("modeselection", 0));
		assertTrue(nextStarted(start) instanceof LoginActivity);

		prefs().edit().putInt("modeselection", 0).commit();
		start = Robolectric.buildActivity(MobileRechargeActivity.class).setup().get();
		((android.widget.RadioButton) start.findViewById(R.id.radioButtonSMS)).setChecked(true);
		start.findViewById(R.id.btn_next).performClick();
		assertTrue(nextStarted(start) instanceof HomeScreenActivity);
		start = Robolectric.buildActivity(MobileRechargeActivity.class).setup().get();
		// Once a mode is chosen, the mode screen finishes itself and goes straight to home.
		assertTrue(start.isFinishing());
		assertTrue(nextStarted(start) instanceof HomeScreenActivity);

		final ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the mode screen shows an alert with exactly the message below.
		shadowOf(cm).setActiveNetworkInfo(null);
		prefs().edit().putInt("modeselection", 0).commit();
		Robolectric.buildActivity(MobileRechargeActivity.class).setup();
		assertEquals("Intenet connection is not available.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void homeGridShowsTheModesMenu() {
		// Expected cell counts for modes 1, 2 and 3; in each mode the last cell is Exit/Mode.
		final int[] counts = { 17, 18, 16 };
		for (int mode = 1; mode <= 3; mode++) {
			final GridView gv = (GridView) home(mode).findViewById(R.id.gridView1);
			assertEquals(counts[mode - 1], gv.getCount());
			final android.view.View cell = gv.getAdapter().getView(counts[mode - 1] - 1, null, gv);
			assertEquals("Exit/Mode", ((TextView) cell.findViewById(R.id.textViewgrid)).getText().toString());
			assertEquals(R.drawable.exit, shadowOf(((ImageView) cell.findViewById(R.id.imageViewrecharge))
					.getDrawable()).getCreatedFromResId());
			// Mode 2 uses the gradient_pp background and the other modes use gradient_tt.
			assertEquals(mode == 2 ? R.drawable.gradient_pp : R.drawable.gradient_tt,
					shadowOf(cell.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void everyServiceSendsItsCommandToTheGateway() throws Exception {
		final Activity home = home(1);
		// Columns are the menu label, the spinner position in the form (-1 for a form without a
		// spinner, null for no form), the expected text and the field values in order. For
		// example, Mobile Recharge with provider 1, number 9876543210 and amount 100 sends
		// RA9876543210A100.
		final Object[][] services = {
				{ "Mobile Recharge", 1, "RA9876543210A100", new String[] { "9876543210", "100" } },
				{ "DTH", 4, "DT1234567890A300", new String[] { "1234567890", "300" } },
				{ "PostPaid", 0, "PC9876543210A500", new String[] { "9876543210", "500" } },
				{ "Bill Payment", 0, "EB55512345A800", new String[] { "55512345", "800" } },
				{ "Offer", 1, "RAO", new String[] {} },
				{ "Main Balance", null, "CB", null },
				{ "Last Transaction", null, "CR", null },
				{ "Search Status", -1, "CR9876543210", new String[] { "9876543210" } },
				{ "Complaint", -1, "com T123", new String[] { "T123" } },
				{ "Complaint Status", -1, "comstatus C77", new String[] { "C77" } },
				{ "Help", 2, "DTH", new String[] {} } };
		for (final Object[] s : services) {
			menu(home, (String) s[0]);
			if (s[1] != null) {
				form((Integer) s[1], (String[]) s[3]);
			}
			confirm((String) s[2]);
			// With no gateway number stored, every request goes to 5550100123.
			assertEquals("5550100123", lastSms().getDestinationAddress());
			assertEquals(s[0] + " sends", s[2], lastSms().getText());
		}
	}

	@Test
	public void changePinChecksTheOldPinAndMasksIt() throws Exception {
		prefs().edit().putString("pin", "1234").commit();
		final Activity home = home(1);
		menu(home, "Change PIN");
		final Dialog form = dialog();
		form(-1, "9999", "5678");
		// A wrong old PIN puts the error on the first field; an empty new PIN puts it on the
		// second.
		assertEquals("Please Enter Correct Pin", edits(form).get(0).getError().toString());
		form(-1, "1234", "");
		assertEquals("Please Enter Pin", edits(form).get(1).getError().toString());
		form(-1, "1234", "5678");
		confirm("Chgpin **** 5678");
		// The confirm dialog masks the old PIN, but the SMS carries it in full.
		assertEquals("Chgpin 1234 5678", lastSms().getText());
	}

	@Test
	public void dealerOptionIsBehindItsPasswordAndSendsItsCommands() throws Exception {
		final Activity home = home(1);
		menu(home, "Dealer Option");
		enter("guess");
		// A wrong password only shows this toast; the next prompt gets the right one.
		assertEquals("Please enter correct password.", ShadowToast.getTextOfLatestToast());
		enter("<dealer-password>");
		final Dialog grid = dialog();
		final GridView dealer = (GridView) grid.findViewById(R.id.gridView1submenu);
		// The dealer grid has nine items: the eight services below and Exit.
		assertEquals(9, dealer.getCount());
		final Object[][] services = {
				{ "Reset PIN", -1, "rpin9876543210", new String[] { "9876543210" } },
				{ "Active User", -1, "Act9876543210", new String[] { "9876543210" } },
				{ "Deactive User", -1, "Deact9876543210", new String[] { "9876543210" } },
				{ "Check User", -1, "Chk9876543210", new String[] { "9876543210" } },
				{ "Child Balance", 1, "SBR12345", new String[] { "12345" } },
				{ "Payment Transfer", 0, "ST9876543210A500", new String[] { "9876543210", "500" } },
				{ "Revert Payment", 1, "SFR12345A200", new String[] { "12345", "200" } },
				{ "Create User", -1, "SC Ravi,9876543210", new String[] { "Ravi", "9876543210" } } };
		for (final Object[] s : services) {
			tap(dealer, (String) s[0]);
			form((Integer) s[1], (String[]) s[3]);
			confirm((String) s[2]);
			assertEquals(s[0] + " sends", s[2], lastSms().getText());
		}
		tap(dealer, "Exit");
		// Exit closes the dealer grid's dialog.
		assertFalse(grid.isShowing());
	}

	@Test
	public void phoneBookFillsTheLastTenDigits() {
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI,
				new Contacts(new String[][] { { "Bob", "+91 98765-43210" }, { "Ann", "5550001111" } }));
		final Activity home = home(1);
		menu(home, "Mobile Recharge");
		final Dialog form = dialog();
		// The form's second image opens the phone book.
		views(form.getWindow().getDecorView(), ImageView.class, new ArrayList<ImageView>()).get(1).performClick();
		final Dialog book = dialog();
		final ListView list = (ListView) book.findViewById(R.id.ListView01);
		assertEquals(2, list.getCount());
		((EditText) book.findViewById(R.id.EditText01)).setText("Bob");
		idle();
		assertEquals(1, list.getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("9876543210", edits(form).get(0).getText().toString());
	}

	@Test
	public void gatewayAndSettingsChooseWhereRequestsGo() throws Exception {
		final Activity grid = home(1);
		menu(grid, "Gateway Settings");
		final Activity gateways = nextStarted(grid);
		final ListView list = (ListView) gateways.findViewById(R.id.lvgatway);
		for (final String number : new String[] { "5551112222", "5553334444" }) {
			gateways.findViewById(R.id.btngsadd).performClick();
			enter(number);
		}
		// Updating the second number to 5559990000 and removing the first leaves one stored
		// number.
		list.setItemChecked(1, true);
		gateways.findViewById(R.id.btngsupdate).performClick();
		enter("5559990000");
		list.setItemChecked(0, true);
		gateways.findViewById(R.id.btngsremove).performClick();
		assertEquals("5559990000", prefs().getString("all_gatewaynumbers", ""));
		assertEquals(1, list.getCount());
		gateways.findViewById(R.id.btngsback).performClick();
		assertTrue(nextStarted(gateways) instanceof HomeScreenActivity);

		final Activity home = home(1);
		menu(home, "Settings");
		// Settings finishes the home screen, so the settings screen is built directly here.
		assertTrue(home.isFinishing());
		final org.robolectric.android.controller.ActivityController<SettingsActivity> settings =
				Robolectric.buildActivity(SettingsActivity.class).setup();
		((EditText) settings.get().findViewById(R.id.edt_pref_pin)).setText("4321");
		// The only stored number is selected, since no gateway number had been chosen before.
		assertEquals("5559990000", ((Spinner) settings.get().findViewById(R.id.spinnerTarget)).getSelectedItem());
		settings.get().onBackPressed();
		// The fields are written in onPause, so this pause call is what saves them here.
		settings.pause();
		assertTrue(nextStarted(settings.get()) instanceof HomeScreenActivity);
		assertEquals("4321", AppUtils.RECHARGE_REQUEST_PIN);
		menu(home(1), "Main Balance");
		confirm("CB");
		// The chosen gateway number now receives the requests.
		assertEquals("5559990000", lastSms().getDestinationAddress());
	}

	@Test
	public void aboutUsAndExitOrMode() throws Exception {
		Activity home = home(1);
		menu(home, "About Us");
		assertEquals("Mobile Recharge", ((TextView) views(dialog().getWindow().getDecorView(), TextView.class,
				new ArrayList<TextView>()).get(0)).getText().toString());
		menu(home, "Exit/Mode");
		dialog().findViewById(R.id.BTN_OK1).performClick();
		assertTrue(home.isFinishing());

		home = home(1);
		menu(home, "Exit/Mode");
		dialog().findViewById(R.id.BTN_CANCEL1).performClick();
		// Cancel resets the mode to 0 and reopens the mode screen, whereas OK finishes the home
		// screen.
		assertEquals(0, prefs().getInt("modeselection", -1));
		assertTrue(nextStarted(home) instanceof MobileRechargeActivity);
	}

	/** The phone's contacts, as a phone's contacts provider answers. */
	static class Contacts extends BaseCursor {
		private final String[][] rows;
		/**
		 * Starts before the first row, so the first moveToNext moves to row 0 and the call after
		 * the last row returns false.
		 */
		private int row = -1;

		Contacts(final String[][] rows) {
			this.rows = rows;
		}

		@Override
		public boolean moveToNext() {
			return ++row < rows.length;
		}

		@Override
		public int getColumnIndex(final String column) {
			// Only the name and number columns are known, at 0 and 1.
			return Phone.DISPLAY_NAME.equals(column) ? 0 : Phone.NUMBER.equals(column) ? 1 : -1;
		}

		@Override
		public String getString(final int column) {
			return rows[row][column];
		}

		@Override
		public void close() {
		}
	}
}
