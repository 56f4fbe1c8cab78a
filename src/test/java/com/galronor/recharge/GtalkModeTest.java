/*
 * Checks GTalk mode against a local prosody XMPP server started by stubs/xmpp/start.sh with three
 * accounts: alice is the app's login, gateway receives its requests and bob is an outside sender.
 * Tests connect their own Smack clients as gateway and bob. They read the app's side from dialogs,
 * toasts and the inserts recorded by the content resolver's shadow.
 */
package com.galronor.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** GTalk mode against prosody (stubs/xmpp) on 127.0.0.1:5222; the gateway is another account. */
public class GtalkModeTest extends AppTest {

	private static File run;
	/**
	 * Each chat message the gateway account receives, as "sender body"; the listener thread fills
	 * it and the test drains it with a timeout.
	 */
	private static final LinkedBlockingQueue<String> atGateway = new LinkedBlockingQueue<String>();

	@BeforeClass
	public static void startServer() throws Exception {
		run = Files.createTempDirectory("xmpp").toFile();
		// The script gets the run directory and the user and password pairs; a non-zero exit fails
		// the class setup and so every test in it.
		final Process start = new ProcessBuilder("bash", "stubs/xmpp/start.sh", run.getPath(), "alice", "secret1",
				"gateway", "secret2", "bob", "secret3").inheritIO().start();
		assertEquals(0, start.waitFor());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// The server's process id is read from prosody.pid in the run directory.
		new ProcessBuilder("kill", new String(Files.readAllBytes(new File(run, "prosody.pid").toPath())).trim())
				.start().waitFor();
	}

	private static XMPPConnection account(final String user, final String password) throws Exception {
		// Service name gmail.com makes the JIDs end in @gmail.com, the addresses the app's
		// settings use, while the socket goes to the local server.
		final XMPPConnection c = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "gmail.com"));
		c.connect();
		c.login(user, password);
		return c;
	}

	private static void say(final XMPPConnection from, final String body) {
		final Message m = new Message("alice@gmail.com", Message.Type.chat);
		m.setBody(body);
		from.sendPacket(m);
	}

	/** Waits for the app's chat dialog and taps its OK. */
	private static void chatDialog(final String from, final String body) throws Exception {
		Dialog d = null;
		// Polls up to 5 s, because the message arrives on another thread and the latest dialog may
		// not yet be the chat one, which is the one holding textViewmsg1g.
		for (int i = 0; i < 100 && (d == null || d.findViewById(R.id.textViewmsg1g) == null); i++) {
			Thread.sleep(50);
			d = dialog();
		}
		assertEquals(from, text(d, R.id.textViewtitle1g));
		assertEquals(body, text(d, R.id.textViewmsg1g));
		d.findViewById(R.id.BTN_OK1g).performClick();
	}

	@Test
	public void gtalkSettingChecksTheAccountSavesItAndLogsIn() {
		final Activity home = home(3);
		menu(home, "GTalk Setting");
		final Dialog d = dialog();
		final String[][] tries = { { "alice", "secret1", "Please enter valid UserId." },
				{ "alice@gmail.com", "", "Please enter valid Password." },
				{ "alice@gmail.com", "secret1", "Logged in as alice@gmail.com/Smack" } };
		for (final String[] t : tries) {
			((EditText) d.findViewById(R.id.gtalkuserid)).setText(t[0]);
			((EditText) d.findViewById(R.id.gtalkpassword)).setText(t[1]);
			((EditText) d.findViewById(R.id.gtalkrecipientuserid)).setText("gateway@gmail.com");
			d.findViewById(R.id.btngtalksave).performClick();
			assertEquals(t[2], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(d.isShowing());
		assertEquals("alice@gmail.com gateway@gmail.com", prefs().getString("gtalkuser", "") + " "
				+ prefs().getString("gtalkrecipient", ""));
	}

	@Test
	public void requestsGoAsChatAndTheGatewaysAnswerIsStored() throws Exception {
		final XMPPConnection gateway = account("gateway@gmail.com", "secret2");
		gateway.addPacketListener(p -> atGateway.add(((Message) p).getFrom() + " " + ((Message) p).getBody()),
				new MessageTypeFilter(Message.Type.chat));
		// Stored credentials let the home screen log in by itself when mode 3 opens.
		prefs().edit().putString("gtalkuser", "alice@gmail.com").putString("gtalkpass", "secret1")
				.putString("gtalkrecipient", "gateway@gmail.com").commit();
		final Activity home = home(3);
		menu(home, "Main Balance");
		confirm("CB");
		// The gateway sees the sender's full JID with its resource; poll waits up to 10 s and
		// returns null if nothing came.
		assertEquals("alice@gmail.com/Smack CB", atGateway.poll(10, TimeUnit.SECONDS));
		menu(home, "Mobile Recharge");
		form(1, "9876543210", "100");
		confirm("RA9876543210A100");
		assertEquals("alice@gmail.com/Smack RA9876543210A100", atGateway.poll(10, TimeUnit.SECONDS));

		final ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
		say(gateway, "Your balance is Rs.500");
		chatDialog("gateway@gmail.com", "Your balance is Rs.500");
		final List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
		// The gateway's reply is also copied into the SMS inbox, with the chat account as address.
		assertEquals(1, inserts.size());
		assertEquals("content://sms/inbox", inserts.get(0).getUri().toString());
		assertEquals("gateway@gmail.com", inserts.get(0).getContentValues().getAsString("address"));
		assertEquals("Your balance is Rs.500", inserts.get(0).getContentValues().getAsString("body"));

		say(account("bob@gmail.com", "secret3"), "hello");
		chatDialog("bob@gmail.com", "hello");
		// The message from bob is shown but not stored: the insert count stays at one.
		assertEquals(1, resolver.getInsertStatements().size());
		gateway.disconnect();
	}

	@Test
	public void withoutLoginARequestSaysSo() throws Exception {
		menu(home(3), "Main Balance");
		confirm("CB");
		assertEquals("You are not Login GTALK.", text(dialog(), R.id.textViewmsg1));
	}
}
