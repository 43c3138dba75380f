/*
 * Holds helpers for the payment SDK. An instance encrypts text with AES/CBC under a key taken from
 * a string. The static methods build server URLs: each one encrypts its query parameters with
 * AesCipher, fetches an XML Document through ApiClient.requestDocument, and maps that Document
 * into data objects. The parsers all follow one pattern. ApiClient.toMap flattens an element's
 * children into a name-to-text map for scalar fields, then a scan over the same children finds the
 * named list elements and parses each entry with a helper. An entry with no child nodes becomes
 * null and is dropped. Small view-cleanup and collection helpers complete the class.
 */
package com.ralbetor.ttp.core;

import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ralbetor.ttp.api.ApiClient;
import com.ralbetor.ttp.data.ApiResult;
import com.ralbetor.ttp.data.AppCurrencyRate;
import com.ralbetor.ttp.data.ItemDetail;
import com.ralbetor.ttp.data.ItemPrice;
import com.ralbetor.ttp.data.PayCurrency;
import com.ralbetor.ttp.data.PayMethod;
import com.ralbetor.ttp.data.PayMethodPrice;
import com.ralbetor.ttp.data.RecvItem;
import com.ralbetor.ttp.data.RecvListResult;
import com.ralbetor.ttp.data.RecvValue;

import java.net.URLEncoder;
import java.security.Key;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class TtpUtils {

	/**
	 * Holds the first 16 characters of the constructor's key string. It stays null if the
	 * constructor fails.
	 */
	private String iv;
	/**
	 * Holds an AES key made from at most the first 16 UTF-8 bytes of the key string. It stays null
	 * if the constructor fails.
	 */
	private Key key;

	/**
	 * Walks the view tree depth first. It clears the background of every view and the image of
	 * every ImageView, and it empties each non-adapter container after its children have been
	 * released.
	 */
	public static void releaseView(View view) {
		if (view == null) return;

		// 백그라운드 이미지 해제 (View, TextView, ViewGroup에 공통 적용됨)
		view.setBackgroundDrawable(null);

		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			int count = vg.getChildCount();
			for (int i = 0; i < count; i++) {
				// ViewGroup일 경우 자식 View들에 대해 재귀 호출한다.
				releaseView(vg.getChildAt(i));
			}
			// AdapterView의 경우 (ListView, GridView 등)
			if (!(view instanceof AdapterView))
				// ViewGroup일 경우 내부 View들을 모두 제거한다.
				vg.removeAllViews();
		}

		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
	}

	/**
	 * The key string must be at least 16 characters long. A shorter string makes substring throw,
	 * the exception is caught and printed, and both fields stay null. For a 20-character ASCII
	 * key, the IV is characters 0 to 15 and the key is bytes 0 to 15, so the last four characters
	 * are ignored.
	 */
	public TtpUtils(String key_) {
		try {
			// 16자리의 IV
			iv = key_.substring(0, 16);

			// AES 16 바이트 키 셋업
			byte[] keyBytes = new byte[16];
			byte[] b = key_.getBytes("UTF-8");
			int len = b.length;
			if (len > keyBytes.length) len = keyBytes.length;
			System.arraycopy(b, 0, keyBytes, 0, len);

			key = new SecretKeySpec(keyBytes, "AES");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Encrypts the UTF-8 bytes of the text, Base64-encodes the result without line breaks, and
	 * URL-encodes that so it can go straight into a query string. For example, a 5-byte input pads
	 * to one 16-byte block, which gives 24 Base64 characters. Any failure, including a constructor
	 * that failed and left null fields, is printed and returns null.
	 */
	public String encrypt(String text) {
		String output = null;
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv.getBytes()));

			byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
			output = new String(Base64.encode(encrypted, Base64.NO_WRAP));
			output = URLEncoder.encode(output, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * Returns null when the document is null or when toMap returns null. Otherwise it stores every
	 * top-level field of the reply in a generic ApiResult.
	 */
	public static ApiResult parseBasicResult(Document document) {
		ApiResult p = null;
		if (document != null) {
			NodeList n = document.getDocumentElement().getChildNodes();
			HashMap<String, String> values = ApiClient.toMap(n);
			if (values != null) {
				p = new ApiResult();
				p.setFields(values);
			}
		}
		return p;
	}

	/**
	 * Reads the scalar item fields from the root's children, then scans those same children for
	 * the four list elements. A list element that is absent leaves its field unassigned, and if a
	 * list name appears twice, the later one replaces the earlier.
	 */
	public static ItemDetail parseItemDetail(Document document) {
		ItemDetail p = null;
		if (document != null) {
			NodeList n = document.getDocumentElement().getChildNodes();
			HashMap<String, String> values = ApiClient.toMap(n);
			if (values != null) {
				p = new ItemDetail();

				p.resultCode = values.get("RCode");
				p.itemSeq = values.get("ITEM_SEQ");
				p.itemName = values.get("ITEM_NM");
				p.cpSeq = values.get("CP_SEQ");
				p.cpName = values.get("CP_NM");
				p.appSeq = values.get("APP_SEQ");
				p.appInCrcyName = values.get("APP_IN_CRCY_NM");
				p.krPayMethodInfo = values.get("CP_INFO");
				p.globalPayMethodInfo = values.get("CP_INFO_GLOBAL");

				for (int i = 0; i < n.getLength(); i++) {
					Node node = n.item(i);
					// The names are matched ignoring case, while toMap lookups such as "RCode" use
					// the exact keys the map holds.
					if (node.getNodeName().equalsIgnoreCase("PayMthds")) {
						NodeList n2 = node.getChildNodes();
						ArrayList<PayMethod> list = new ArrayList<PayMethod>();
						for (int i2 = 0; i2 < n2.getLength(); i2++) {
							PayMethod item = parsePayMethod(n2.item(i2));
							if (item != null) {
								list.add(item);
							}
						}
						p.payMethods = list;
					} else if (node.getNodeName().equalsIgnoreCase("ITEM_CRCY_PRC_LIST")) {
						NodeList n2 = node.getChildNodes();
						p.itemPrices = parseItemPrices(n2);
					} else if (node.getNodeName().equalsIgnoreCase("APP_PAY_MTHD_LIST")) {
						NodeList n2 = node.getChildNodes();
						p.appPayMethods = parseCurrencyPrices(n2);
					} else if (node.getNodeName().equalsIgnoreCase("APP_REWARD_LIST")) {
						NodeList n2 = node.getChildNodes();
						p.appRewards = parseAppCurrencyRates(n2);
					}
				}
			}
		}
		return p;
	}

	/**
	 * The parameters are joined as name=value pairs and encrypted as one string with the static
	 * AesCipher, not with an instance of this class. The result is sent as the single P query
	 * parameter. A null document gives null.
	 */
	public static ApiResult requestPhoneAuthSms(String key, String phone, String jumin, String provider, String cpSeq, String price) {
		String url = "https://api.payment.example:7443/Payment/PhoneAuthSms.aspx" + "?P=" + AesCipher.encrypt(key, "Phone="+phone+"&Jumin="+jumin+"&Provider="+provider+"&CPSeq="+cpSeq+"&Price="+price);
		
		Document document = ApiClient.requestDocument(url);
		return (document == null) ? null : parseBasicResult(document);
	}

	public static ApiResult verifyPhoneAuthSms(String key, String serverInfo, String otp) {
		String url = "https://api.payment.example:7443/Payment/PhoneAuthSmsVerify.aspx" + "?P=" + AesCipher.encrypt(key, "ServerInfo="+serverInfo+"&OTP="+otp);
		
		Document document = ApiClient.requestDocument(url);
		return (document == null) ? null : parseBasicResult(document);
	}
	
	/**
	 * The app sequence goes unencrypted in A. The payment fields are encrypted into P, and the
	 * ServerInfo and EncodedTID values from the earlier phone authentication step are encrypted
	 * separately into PP.
	 */
	public static ApiResult requestStep3Payment(String key, String appSeq, String cpSeq, String itemSeq, String price, String currency, String ctryCd,
			String appParam, String payMthd, String payMthdGrp, String serverInfo, String EncodedTID, String PhoneNum) {
		String url = "https://api.payment.example:7443/DigitalItem/ItemPayment/Step3Payment.aspx" + "?A=" + appSeq + "&P=" + AesCipher.encrypt(key, "CP_SEQ="+cpSeq+"&ITEM_SEQ="+itemSeq+"&PAY_PRC="+price+"&PAY_CRCY="+currency+"&CTRY_CD="+ctryCd+"&APP_PARAM="+appParam+"&PAY_MTHD="+payMthd+"&PAY_MTHD_GRP="+payMthdGrp+"&USER_PHONNUM="+PhoneNum)+"&PP="+AesCipher.encrypt(key, "ServerInfo="+serverInfo+"&EncodedTID="+EncodedTID);
		
		Document document = ApiClient.requestDocument(url);
		return (document == null) ? null : parseBasicResult(document);
	}


	/**
	 * Text nodes, such as the whitespace between elements, have no children, so they return null
	 * and the caller skips them. The currency list is assigned only when a PAY_CRCY_LIST child
	 * exists.
	 */
	private static PayMethod parsePayMethod(Node node) {
		PayMethod p = null;

		NodeList n = node.getChildNodes();
		if (n != null && n.getLength() > 0) {
			p = new PayMethod();

			HashMap<String, String> values = ApiClient.toMap(n);
			if (values != null) {
				p.payMethod = values.get("PAY_MTHD");
				p.payMethodGroup = values.get("PAY_MTHD_GRP");

				for (int i = 0; i < n.getLength(); i++) {
					Node node2 = n.item(i);
					if (node2.getNodeName().equalsIgnoreCase("PAY_CRCY_LIST")) {
						NodeList n2 = node2.getChildNodes();
						ArrayList<PayCurrency> list = new ArrayList<PayCurrency>();
						for (int i2 = 0; i2 < n2.getLength(); i2++) {
							Node node3 = n2.item(i2);
							PayCurrency item = parsePayCurrency(node3);
							if (item != null) {
								list.add(item);
							}
						}
						p.currencies = list;
					}
				}
			}
		}
		return p;
	}

	/**
	 * Reads only CRCY. A node without children gives null.
	 */
	private static PayCurrency parsePayCurrency(Node node) {
		PayCurrency p = null;

		NodeList n = node.getChildNodes();
		if (n != null && n.getLength() > 0) {
			p = new PayCurrency();

			HashMap<String, String> values = ApiClient.toMap(n);
			if (values != null) {
				p.currency = values.get("CRCY");
			}
		}
		return p;
	}

	/**
	 * Keeps one ItemPrice for each child element that has content, in document order. An empty
	 * NodeList gives an empty list, never null.
	 */
	private static ArrayList<ItemPrice> parseItemPrices(NodeList n) {
		ArrayList<ItemPrice> list = new ArrayList<ItemPrice>();
		for (int i = 0; i < n.getLength(); i++) {
			Node node = n.item(i);
			ItemPrice item = parseItemPrice(node);
			if (item != null) {
				list.add(item);
			}
		}
		return list;
	}

	private static ItemPrice parseItemPrice(Node node) {
		ItemPrice p = null;

		NodeList n = node.getChildNodes();
		if (n != null && n.getLength() > 0) {
			p = new ItemPrice();

			HashMap<String, String> values = ApiClient.toMap(n);
			if (values != null) {
				p.payCurrency = values.get("PAY_CRCY");
				p.price = values.get("PRC");
			}
		}
		return p;
	}

	private static ArrayList<PayMethodPrice> parseCurrencyPrices(NodeList n) {
		ArrayList<PayMethodPrice> list = new ArrayList<PayMethodPrice>();
		for (int i = 0; i < n.getLength(); i++) {
			Node node = n.item(i);
			PayMethodPrice item = parseCurrencyPrice(node);
			if (item != null) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Pairs a payment method with a currency and a price for each APP_PAY_MTHD_LIST entry.
	 */
	private static PayMethodPrice parseCurrencyPrice(Node node) {
		PayMethodPrice p = null;

		NodeList n = node.getChildNodes();
		if (n != null && n.getLength() > 0) {
			p = new PayMethodPrice();

			HashMap<String, String> values = ApiClient.toMap(n);
			if (values != null) {
				p.payMethod = values.get("PAY_MTHD");
				p.payCurrency = values.get("PAY_CRCY");
				p.price = values.get("PRC");
			}
		}
		return p;
	}

	private static ArrayList<AppCurrencyRate> parseAppCurrencyRates(NodeList n) {
		ArrayList<AppCurrencyRate> list = new ArrayList<AppCurrencyRate>();
		for (int i = 0; i < n.getLength(); i++) {
			Node node = n.item(i);
			AppCurrencyRate item = parseAppCurrencyRate(node);
			if (item != null) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Maps APP_IN_CRCY_COUNT to minAmount and APP_IN_CRCY_RT to bonusRate, both kept as unparsed
	 * strings.
	 */
	private static AppCurrencyRate parseAppCurrencyRate(Node node) {
		AppCurrencyRate p = null;

		NodeList n = node.getChildNodes();
		if (n != null && n.getLength() > 0) {
			p = new AppCurrencyRate();

			HashMap<String, String> values = ApiClient.toMap(n);
			if (values != null) {
				p.minAmount = values.get("APP_IN_CRCY_COUNT");
				p.bonusRate = values.get("APP_IN_CRCY_RT");
			}
		}
		return p;
	}

	/**
	 * The comma-separated or otherwise joined cpSeqs string is encrypted as the AppCP parameter. A
	 * null document gives null.
	 */
	public static RecvListResult fetchRecvList(String key, String appSeq, String cpSeqs) {
		String url = "https://api.payment.example:7443/User/GetRecvList.aspx" + "?A=" + appSeq + "&P=" + AesCipher.encrypt(key, "AppCP="+cpSeqs);

		Document document = ApiClient.requestDocument(url);
		return (document == null) ? null : parseRecvList(document);
	}

	/**
	 * Unlike the other parsers, this one creates the result even when toMap returns null, so it
	 * can still collect the lists. Any exception raised while parsing, including one from
	 * parseRecv, throws away the whole result and returns null.
	 */
	private static RecvListResult parseRecvList(Document document) {
		RecvListResult p = null;
		try {
			if (document != null) {
				NodeList n = document.getDocumentElement().getChildNodes();
				HashMap<String, String> values = ApiClient.toMap(n);
				p = new RecvListResult();
				if (values != null) {
					p.rCode = values.get("RCode");
					p.rMsg = values.get("RMsg");
				}

				for (int i = 0; i < n.getLength(); i++) {
					Node node = n.item(i);
					if (node.getNodeName().equalsIgnoreCase("Recvs")) {
						NodeList n2 = node.getChildNodes();
						ArrayList<RecvItem> list = new ArrayList<RecvItem>();
						for (int i2 = 0; i2 < n2.getLength(); i2++) {
							Node node3 = n2.item(i2);
							RecvItem item = parseRecv(node3);
							if (item != null) {
								list.add(item);
							}
						}
						p.recvItems = list;
					} else if (node.getNodeName().equalsIgnoreCase("Values")) {
						NodeList n2 = node.getChildNodes();
						p.recvValues = parseRecvValues(n2);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			p = null;
		}
		return p;
	}

	private static RecvItem parseRecv(Node node) {
		RecvItem p = null;

		NodeList n = node.getChildNodes();
		if (n != null && n.getLength() > 0) {
			p = new RecvItem();

			HashMap<String, String> values = ApiClient.toMap(n);
			if (values != null) {
				p.recvSeq = values.get("RecvSeq");
				// A missing or non-numeric UI value makes parseInt throw NumberFormatException.
				// That exception reaches the catch in parseRecvList and turns the whole list
				// result into null.
				p.ui = Integer.parseInt(values.get("UI"));
			}
		}
		return p;
	}

	private static ArrayList<RecvValue> parseRecvValues(NodeList n) {
		ArrayList<RecvValue> list = new ArrayList<RecvValue>();
		for (int i = 0; i < n.getLength(); i++) {
			Node node = n.item(i);
			RecvValue item = parseRecvValue(node);
			if (item != null) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Reads a RecvSeq and RecvValue pair from each Values entry. Entries without children are
	 * skipped.
	 */
	private static RecvValue parseRecvValue(Node node) {
		RecvValue p = null;

		NodeList n = node.getChildNodes();
		if (n != null && n.getLength() > 0) {
			p = new RecvValue();

			HashMap<String, String> values = ApiClient.toMap(n);
			if (values != null) {
				p.recvSeq = values.get("RecvSeq");
				p.recvValue = values.get("RecvValue");
			}
		}
		return p;
	}

	/**
	 * A null input returns false. Any other input must match Android's EMAIL_ADDRESS pattern in
	 * full.
	 */
	public static boolean isValidEmail(CharSequence target) {
		if (target == null)
			return false;
		else
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}
	/**
	 * Passing the list through a HashSet keeps one copy of each string but does not keep the
	 * original order. For example, [b, a, b] gives a two-element list whose order depends on
	 * hashing.
	 */
	public static ArrayList<String> removeDuplicates(ArrayList<String> list){
		return new ArrayList<String>(new HashSet<String>(list));
	}
	/**
	 * Returns a new ItemComparator on each call, so callers do not share one comparator instance.
	 */
	public static Comparator createComparator() {
		return new ItemComparator();
	}
}
