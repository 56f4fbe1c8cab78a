/*
 * Fetches a URL with an HTTP GET and returns the body as UTF-8 text, with failures (including a
 * connect or a read waiting over 30 seconds) thrown to the caller.
 */
package com.galronor.recharge;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class CustomHttpClient {

	/** The body of an HTTP GET, each line followed by a new line. */
	public static String executeHttpGet(final String url) throws Exception {
		final HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		try {
			final BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			final StringBuilder sb = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				// Line ends come back as single new lines: a body "a\r\nb" returns "a\nb\n".
				sb.append(line).append("\n");
			}
			in.close();
			return sb.toString();
		} finally {
			conn.disconnect();
		}
	}
}
