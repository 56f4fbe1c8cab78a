package com.galronor.recharge;

public class AppUtils {

	/** The gateway number in SMS mode, the user's own mobile number in GPRS mode. */
	public static String RECHARGE_REQUEST_MOBILENO = "";
	public static String RECHARGE_REQUEST_PIN = "";

	/** The gateway's HTTP server; the system property recharge.gateway.url points it elsewhere. */
	public static String gatewayUrl() {
		return System.getProperty("recharge.gateway.url", "http://203.0.113.10:7665/SmsRechargeRequest?");
	}

	/** The XMPP server's host; the system property recharge.xmpp.host points it elsewhere. */
	public static String xmppHost() {
		return System.getProperty("recharge.xmpp.host", "talk.google.com");
	}

	public static String arrayToString(final String[] items) {
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(items[i]);
		}
		return sb.toString();
	}
}
