// Stand-in for the recharge gateway's HTTP server (GPRS mode): not the real recharge and payment
// service, only enough of it for every GPRS path of the app to run on answers computed from the
// requests it received. Start: java stubs/GatewayServer.java <port>
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GatewayServer {
	static final Map<String, List<String>> recharges = new HashMap<>();
	static final Map<String, List<String>> transfers = new HashMap<>();
	static final Map<String, Integer> balances = new HashMap<>();
	static int txnId = 1000, served;

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/SmsRechargeRequest", exchange -> {
			Map<String, String> q = new HashMap<>();
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				String[] kv = pair.split("=", 2);
				q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			byte[] body = (answer(q.getOrDefault("Mob", ""), q.getOrDefault("message", "").trim()) + "\n")
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("GatewayServer listening on 127.0.0.1:" + args[0]);
	}

	static synchronized String answer(String mob, String message) {
		String[] w = message.split(" ");
		served++;
		List<String> done = recharges.computeIfAbsent(mob, k -> new ArrayList<>());
		List<String> moved = transfers.computeIfAbsent(mob, k -> new ArrayList<>());
		switch (w[0]) {
		case "news":
			return "Gateway news: " + served + " requests served so far.";
		case "Last25":
			return String.join("", done);
		case "crlist":
		case "drlist": {
			String type = w[0].equals("crlist") ? "TFR" : "RET";
			StringBuilder sb = new StringBuilder();
			for (String t : moved) {
				if (t.split(",")[2].equals(type)) {
					sb.append(t).append("</br>");
				}
			}
			return sb.toString();
		}
		case "Chgpin":
			return "New PIN of MobileNo " + mob + " is " + w[2];
		case "Rr": case "Stv": case "DTH": case "PP": case "BP":
			if (w.length >= 5) {
				done.add("SUCCESS*" + w[2] + "*" + w[1] + "*" + w[3] + "*" + (++txnId) + "||");
				return w[0] + " of Rs." + w[3] + " to " + w[2] + " (" + w[1] + ") for " + mob + " is SUCCESS, TxnId " + txnId;
			}
			break;
		case "TFR": case "RET":
			if (w.length >= 4) {
				int amount = Integer.parseInt(w[2]);
				int balance = balances.merge(mob, w[0].equals("TFR") ? amount : -amount, Integer::sum);
				String by = w[1].startsWith("R") ? "By Account No" : "By Mobile No";
				moved.add(amount + "," + balance + "," + w[0] + "," + w[1] + "," + by + ","
						+ LocalDateTime.now().withNano(0) + "," + (w[0].equals("TFR") ? "Payment Transfer" : "Payment Revert"));
				return w[0] + " of Rs." + amount + " to " + w[1] + " for " + mob + " done";
			}
			break;
		}
		return "Request " + w[0] + " from " + mob + " received";
	}
}
