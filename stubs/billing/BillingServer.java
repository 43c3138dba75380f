/*
 * A plain stand-in for the billing, sign-in and SMS servers that the SDK talks to, for its tests and
 * the example host. One HTTP server on this machine answers every host's paths (the SDK reaches it
 * through the system property ttp.server). It decrypts what it reads and computes each answer from it;
 * billing answers unpaid unless a test's own call says otherwise.
 */
package billing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class BillingServer {
	/** CoreLogic's key: register's P and every A. */
	private static final String APP_KEY = "CHANGE_ME_16CHAR";
	/** The SMS paths' key. */
	private static final String SMS_KEY = "RWT0GCN17FT0X4NQ";
	private static final String CATALOGUE = "stubs/billing/items.xml";

	/** A registered user: the keys issued and what the account saved. */
	private static final class User {
		String connKey;
		String name = "";
		String jumin = "";
		String recv = "";
		String kids = "0";
	}

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, String[]> coupons = new HashMap<String, String[]>();
	private final Set<String> giftPins = new HashSet<String>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, String> verifiedTids = new HashMap<String, String>();
	private final Element[] items;
	private volatile String lastSmsCode;
	private volatile boolean paid;
	private int orders;

	public BillingServer(int port) throws Exception {
		Document catalogue = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(CATALOGUE));
		NodeList results = catalogue.getDocumentElement().getElementsByTagName("Result");
		items = new Element[results.getLength()];
		for (int i = 0; i < items.length; i++) {
			items[i] = (Element) results.item(i);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public synchronized void addCoupon(String code, String itemCode, String itemName) {
		coupons.put(code, new String[] { itemCode, itemName });
	}

	public synchronized void addGiftPin(String pin) {
		giftPins.add(pin);
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	/** The code the last SMS would have carried. */
	public String lastSmsCode() {
		return lastSmsCode;
	}

	private void handle(HttpExchange ex) throws IOException {
		String answer;
		String type = "text/xml; charset=utf-8";
		try {
			Map<String, String> q = rawQuery(ex.getRequestURI().getRawQuery());
			String path = ex.getRequestURI().getPath();
			if (path.equals("/")) {
				answer = ex.getRemoteAddress().getAddress().getHostAddress();
				type = "text/plain; charset=utf-8";
			} else if (path.equals("/v1/user/register") || path.equals("/coupon/consume")) {
				answer = path.equals("/coupon/consume") ? consumeCoupon(q) : register(q);
				type = "application/json; charset=utf-8";
			} else {
				answer = xmlAnswer(path.substring(path.lastIndexOf('/') + 1), q);
			}
		} catch (Exception e) {
			answer = result("200", "bad request: " + e, "", "");
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private synchronized String register(Map<String, String> q) throws Exception {
		String request = decrypt(APP_KEY, q.get("P"));
		if (!request.startsWith("{")) {
			return json("200", "잘못된 요청", "bad request");
		}
		User user = new User();
		user.connKey = randomKey();
		String appKey = UUID.randomUUID().toString();
		users.put(appKey, user);
		return json("100", "성공", "success", "returnValue1", appKey, "returnValue2", user.connKey, "returnValue3", "Y");
	}

	private synchronized String consumeCoupon(Map<String, String> q) throws Exception {
		User user = user(q);
		if (user == null) {
			return json("200", "등록되지 않은 사용자", "unknown user");
		}
		Map<String, String> p = fields(decrypt(user.connKey, q.get("P")));
		String[] coupon = coupons.remove(p.get("cpnCode"));
		if (coupon == null) {
			return json("300", "사용할 수 없는 쿠폰입니다", "This coupon cannot be used");
		}
		String orderNo = orderNo();
		return json("100", "성공", "success", "returnValue1", orderNo, "returnValue2", "C" + orderNo, "returnValue3", coupon[0],
				"returnValue4", coupon[1], "returnValue5", sha256(p.get("cpnCode") + orderNo), "returnValueParam", p.get("appParam"));
	}

	private synchronized String xmlAnswer(String endpoint, Map<String, String> q) throws Exception {
		if (endpoint.equals("GetCtryFromIP.aspx")) {
			return result("200", "unknown address", "", "");
		}
		if (endpoint.startsWith("Step2Get") || endpoint.equals("Step1GetPayMthd.aspx")) {
			return item(plain(q.get("I")));
		}
		if (endpoint.startsWith("PhoneAuthSms")) {
			return sms(endpoint, fields(decrypt(SMS_KEY, q.get("P"))));
		}
		User user = user(q);
		if (user == null) {
			return result("200", "unknown user", "", "");
		}
		Map<String, String> p = fields(decrypt(user.connKey, q.get("P")));
		switch (endpoint) {
			case "CheckInBS.aspx":
				return result("100", "OK", user.kids, "");
			case "GetBirthday.aspx":
				return user.jumin.length() >= 6 ? result("100", "OK", user.jumin.substring(0, 6), "") : result("200", "no birthday saved", "", "");
			case "UpdateUser.aspx":
				user.name = p.get("Name");
				user.jumin = p.get("Jumin");
				user.recv = p.get("Recv");
				return result("100", "OK", user.recv, "");
			case "UpdateKids.aspx":
				user.kids = p.get("Kids");
				return result("100", "OK", user.kids, "");
			case "GetRecvList.aspx":
				return result("100", "OK", "", "", "<Values><Value><RecvSeq>1</RecvSeq><RecvValue>" + esc(user.recv) + "</RecvValue></Value></Values>");
			case "ConsumeReuseGift.aspx":
				return giftPins.remove(p.get("giftPinNum")) ? result("100", "OK", orderNo(), "") : result("300", "This gift code is unknown or used", "", "");
			case "Step3Payment.aspx":
				return payment(fields(decrypt(user.connKey, q.get("PP"))));
			default:
				return result("404", "unknown path " + endpoint, "", "");
		}
	}

	private String item(String code) throws Exception {
		for (Element item : items) {
			if (code.equals(text(item, "ITEM_SEQ")) || code.equals(text(item, "APP_SEQ"))) {
				StringWriter out = new StringWriter();
				javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
				t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
				t.transform(new DOMSource(item), new StreamResult(out));
				return out.toString();
			}
		}
		return result("200", "no such item", "", "");
	}

	private String sms(String endpoint, Map<String, String> p) {
		if (endpoint.equals("PhoneAuthSms.aspx")) {
			if (empty(p.get("Phone")) || empty(p.get("Jumin"))) {
				return result("200", "A phone number and a registered birth number are needed", "", "");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			String serverInfo = UUID.randomUUID().toString();
			smsCodes.put(serverInfo, code);
			lastSmsCode = code;
			// No SMS is sent: the code only goes to standard output and to lastSmsCode, whereas an
			// SMS service delivers it to the phone.
			System.out.println("[billing stand-in] SMS to " + p.get("Phone") + ": " + code);
			return result("100", "OK", serverInfo, "");
		}
		String code = smsCodes.get(p.get("ServerInfo"));
		if (code == null || !code.equals(p.get("OTP"))) {
			return result("200", "The auth number is wrong", "", "");
		}
		smsCodes.remove(p.get("ServerInfo"));
		String tid = UUID.randomUUID().toString();
		verifiedTids.put(tid, p.get("ServerInfo"));
		return result("100", "OK", "", tid);
	}

	private String payment(Map<String, String> pp) {
		if (!paid) {
			return result("300", "The payment was not approved", "", "");
		}
		String serverInfo = verifiedTids.get(pp.get("EncodedTID"));
		if (serverInfo == null || !serverInfo.equals(pp.get("ServerInfo"))) {
			return result("200", "The phone was not verified", "", "");
		}
		verifiedTids.remove(pp.get("EncodedTID"));
		return result("100", "OK", orderNo(), "");
	}

	private User user(Map<String, String> q) {
		try {
			return users.get(decrypt(APP_KEY, q.get("A")));
		} catch (Exception e) {
			return null;
		}
	}

	private String orderNo() {
		return String.format("ORD%08d", ++orders);
	}

	private String randomKey() {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/** URL-decode, Base64, AES/CBC/PKCS5Padding; key and IV from the first 16 characters of key. */
	static String decrypt(String key, String raw) throws Exception {
		byte[] k = key.substring(0, 16).getBytes(StandardCharsets.UTF_8);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
		byte[] data = Base64.getDecoder().decode(URLDecoder.decode(raw, "UTF-8"));
		return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
	}

	/** The query's values as sent, still URL-encoded. */
	private static Map<String, String> rawQuery(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return map;
	}

	/** Decrypted "k=v&k=v" text to a map. */
	private static Map<String, String> fields(String text) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return map;
	}

	private static String plain(String raw) throws Exception {
		return raw == null ? "" : URLDecoder.decode(raw, "UTF-8");
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty() || s.equals("null");
	}

	private static String text(Element e, String tag) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeName().equals(tag)) {
				return n.getTextContent();
			}
		}
		return null;
	}

	private static String sha256(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String result(String code, String msg, String value, String data, String... extra) {
		return "<Result><RCode>" + code + "</RCode><RMsg>" + esc(msg) + "</RMsg><RValue>" + esc(value) + "</RValue><RData>"
				+ esc(data) + "</RData>" + String.join("", extra) + "</Result>";
	}

	/** code, message, messageEng, then name/value pairs. */
	private static String json(String code, String message, String messageEng, String... pairs) {
		StringBuilder sb = new StringBuilder("{\"code\":\"" + code + "\",\"message\":\"" + jsonEsc(message) + "\",\"messageEng\":\"" + jsonEsc(messageEng) + "\"");
		for (int i = 0; i < pairs.length; i += 2) {
			sb.append(",\"").append(pairs[i]).append("\":\"").append(jsonEsc(pairs[i + 1])).append('"');
		}
		return sb.append('}').toString();
	}

	private static String jsonEsc(String s) {
		return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
