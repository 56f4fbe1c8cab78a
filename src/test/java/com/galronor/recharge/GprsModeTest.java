/*
 * Checks GPRS mode end to end. startGateway runs stubs/GatewayServer.java as a separate Java
 * process on a free port and points recharge.gateway.url at it. Each test then logs in through
 * LoginActivity and drives the home grid, forms and confirm dialogs, reading the server's answers.
 * Two tests repoint the property at a hand-run socket or a closed port, and put the saved url back
 * afterwards because the property is global to the JVM.
 */
package com.galronor.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

/** GPRS mode against the gateway's stand-in, stubs/GatewayServer.java, on a free local port. */
public class GprsModeTest extends AppTest {

	private static Process server;
	private static String url;

	@BeforeClass
	public static void startGateway() throws Exception {
		// Port 0 lets the system pick a free port; the socket is closed at once so the child
		// process can bind the same port.
		final ServerSocket free = new ServerSocket(0);
		final int port = free.getLocalPort();
		free.close();
		server = new ProcessBuilder("java", "stubs/GatewayServer.java", "" + port).redirectErrorStream(true).start();
		// Blocks until the server prints its first line, so no test runs before it is up; errors
		// are merged into this stream, so a failed start also ends the wait.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		url = "http://127.0.0.1:" + port + "/SmsRechargeRequest?";
		System.setProperty("recharge.gateway.url", url);
	}

	@AfterClass
	public static void stopGateway() {
		server.destroy();
	}

	private static Activity login(final String user, final String pin) throws Exception {
		// 2 is the value the mode screen stores for GPRS, as SmsModeTest checks.
		prefs().edit().putInt("modeselection", 2).commit();
		final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_un)).setText(user);
		((EditText) login.findViewById(R.id.et_pw)).setText(pin);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	private static String answer() {
		return text(dialog(), R.id.textViewmsg1);
	}

	/** Waits until the news request is answered; returns the ticker. */
	private static TextView news(final Activity home) throws Exception {
		final TextView news = (TextView) home.findViewById(R.id.textViewnews);
		// Stops waiting once the ticker has text or has been hidden (as when the server cannot be
		// reached), or after 5 s.
		idleWhile(() -> news.getVisibility() == View.VISIBLE && news.getText().length() == 0);
		return news;
	}

	@Test
	public void loginIsCheckedKeptAndShowsTheNews() throws Exception {
		// An empty PIN is refused, so nothing is stored and the screen stays open.
		final Activity login = login("9000000001", "");
		assertEquals("Please enter PIN.", ((TextView) login.findViewById(R.id.tv_error)).getText().toString());
		assertFalse(login.isFinishing());
		final Activity home = nextStarted(login("9000000001", "1234"));
		final TextView news = news(home);
		assertEquals(View.VISIBLE, news.getVisibility());
		assertTrue(news.getText().toString().startsWith("Gateway news: "));
		assertEquals("9000000001", AppUtils.RECHARGE_REQUEST_MOBILENO);
		// The stored login makes a new login screen finish itself at once.
		assertTrue(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
	}

	@Test
	public void requestsShowTheServersAnswers() throws Exception {
		final Activity home = nextStarted(login("9000000002", "1234"));
		menu(home, "Mobile Recharge");
		form(1, "9123456789", "100");
		confirm("Rr AIRTEL 9123456789 100 ****");
		// The pattern cuts the trailing transaction number and new line, so "... TxnId 123\n"
		// compares as "... TxnId"; the confirm text above shows the PIN as ****.
		assertEquals("Rr of Rs.100 to 9123456789 (AIRTEL) for 9000000002 is SUCCESS, TxnId", answer().replaceAll(" \\d+\n$", ""));
		menu(home, "Mobile Recharge");
		form(3, "9123456780", "50");
		confirm("Stv BSNL 9123456780 50 ****");
		menu(home, "DTH");
		form(4, "3004567890", "300");
		confirm("DTH TataSky 3004567890 300 ****");
		menu(home, "Main Balance");
		confirm("Bal ****");
		assertEquals("Request Bal from 9000000002 received\n", answer());
		menu(home, "Last Transaction");
		confirm("Last25 ****");
		final String records = answer();
		// The last-transactions answer lists the three requests as numbered records in the order
		// they were sent.
		assertTrue(records, records.startsWith("\n( 1 )\nSUCCESS\nMobile No : 9123456789\nOperator : AIRTEL\nAmount : 100\n"));
		assertTrue(records, records.contains("\n( 2 )\nSUCCESS\nMobile No : 9123456780\nOperator : BSNL\nAmount : 50\n"));
		assertTrue(records, records.contains("\n( 3 )\nSUCCESS\nMobile No : 3004567890\nOperator : TataSky\n"));
	}

	@Test
	public void creditListShowsTheTransfersAsRecords() throws Exception {
		final Activity home = nextStarted(login("9000000003", "1234"));
		menu(home, "Dealer Option");
		enter("<dealer-password>");
		final android.widget.GridView dealer = (android.widget.GridView) dialog().findViewById(R.id.gridView1submenu);
		tap(dealer, "Payment Transfer");
		form(0, "9123456789", "500");
		confirm("TFR 9123456789 500 ****");
		tap(dealer, "Revert Payment");
		form(1, "77", "200");
		confirm("RET R77 200 ****");
		menu(home, "Credit List");
		confirm("crlist");
		final String records = answer();
		assertTrue(records, records.startsWith("\n( 1 )\nAmount : 500\nCurrent Amt : 500\nTrans.Type : TFR\n"
				+ "UserName : 9123456789\nPaymentType : By Mobile No\nDate-time : "));
		// Only the transfer is a credit; the revert of id 77, sent as R77, appears in the debit
		// list with the current amount gone from 500 down to 300.
		assertFalse(records, records.contains("( 2 )"));
		menu(home, "Debit List");
		confirm("drlist");
		assertTrue(answer().contains("Amount : 200\nCurrent Amt : 300\nTrans.Type : RET\nUserName : R77\n"));
	}

	@Test
	public void changePinStoresTheNewPinAndChangeLoginClearsTheLogin() throws Exception {
		final Activity home = nextStarted(login("9000000004", "1234"));
		menu(home, "Change PIN");
		form(-1, "1234", "5678");
		confirm("Chgpin **** 5678");
		assertEquals("5678", prefs().getString("pin", ""));
		assertEquals("5678", AppUtils.RECHARGE_REQUEST_PIN);

		menu(home, "Change Login");
		// Each get falls back to "x", so the sum is empty only if both keys are stored as empty
		// strings; a removed key would give "x".
		assertEquals("", prefs().getString("username", "x") + prefs().getString("pin", "x"));
		final Activity login = nextStarted(home);
		assertTrue(login instanceof LoginActivity);
		assertFalse(login.isFinishing());
		assertEquals("", ((EditText) login.findViewById(R.id.et_un)).getText().toString());
	}

	@Test
	public void aGatewayStillAnsweringBlocksNoScreenAndShortListRowsAreShown() throws Exception {
		// The test answers this socket by hand: it accepts connections but sends nothing until the
		// loop below, so the app's requests stay pending.
		final ServerSocket gateway = new ServerSocket(0);
		System.setProperty("recharge.gateway.url", "http://127.0.0.1:" + gateway.getLocalPort() + "/SmsRechargeRequest?");
		try {
			final HomeScreenActivity home = home(2);
			menu(home, "Debit List");
			final Dialog d = dialog();
			d.findViewById(R.id.BTN_OK1).performClick();
			final Dialog progress = dialog();
			Thread.sleep(500);
			idle();
			// After 500 ms with no answer the progress dialog and ticker are still up while the
			// main looper keeps running, so waiting for the server does not hold the main thread.
			assertTrue(progress.isShowing());
			assertEquals(View.VISIBLE, home.findViewById(R.id.textViewnews).getVisibility());
			// Two requests come in, the news ticker's and the debit list's, in either order; the
			// request line tells them apart.
			for (int i = 0; i < 2; i++) {
				try (Socket s = gateway.accept()) {
					final BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					final String request = in.readLine();
					while (!in.readLine().isEmpty()) {
					}
					// An HTTP/1.0 reply without a length, so closing the socket at the end of the
					// try marks the end of the body.
					s.getOutputStream().write(("HTTP/1.0 200 OK\r\n\r\n"
							+ (request.contains("message=news") ? "Offers today" : "200,300,RET,R77</br>")).getBytes("UTF-8"));
				}
			}
			idleWhile(progress::isShowing);
			// A row with only four fields is shown as it came, without the </br>, under its number
			// and above a dashed line.
			assertEquals("\n( 1 )\n200,300,RET,R77\n---------------------------", answer());
			assertTrue(news(home).getText().toString().startsWith("Offers today\n "));
		} finally {
			gateway.close();
			System.setProperty("recharge.gateway.url", url);
		}
	}

	@Test
	public void serverDownIsReportedAndHidesTheTicker() throws Exception {
		System.setProperty("recharge.gateway.url", "http://127.0.0.1:9/SmsRechargeRequest?");
		try {
			final Activity home = nextStarted(login("9000000005", "1234"));
			// With no server the ticker is hidden instead of left empty.
			assertEquals(View.GONE, news(home).getVisibility());
			menu(home, "Main Balance");
			confirm("Bal ****");
			assertEquals("Error in sending request.", answer());
		} finally {
			System.setProperty("recharge.gateway.url", url);
		}
	}
}
