/*
 * Keeps client-side state for a billing flow in one private SharedPreferences store and talks to
 * the billing servers on top of it. That state covers payment results, item and method selections,
 * app settings and encrypted user fields. Stored secrets are layered: CommKey is decrypted with
 * the static AES_KEY, and that decrypted comm key then encrypts or decrypts other fields through
 * saveEncPref and getDecryptedPref. Blocking calls go through ApiClient.requestDocument and parse
 * a DOM Document, where result code "100" means success. Asynchronous calls queue a Volley JSON
 * request whose listeners report to a ResponseCallback. SetCp and SetApp should run first, because
 * requests embed cpCode and registerUser parses appId as an integer.
 */
package com.ralbetor.ttp.core;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ralbetor.ttp.api.ApiClient;
import com.ralbetor.ttp.data.ApiResult;
import com.ralbetor.ttp.data.UserRegisterRequest;
import com.ralbetor.ttp.view.ResponseCallback;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Document;

public class CoreLogic {
    /**
     * Static key that unwraps the stored CommKey, re-encrypts the AppKey sent as the A parameter,
     * and encrypts the registerUser payload.
     */
    static final String AES_KEY = "CHANGE_ME_16CHAR";

    /**
     * Both stay null until SetCp and SetApp are called; every request builder reads them directly.
     */
    private String cpCode;
    private String appId;
    private Context context;
    /**
     * Every read through getPref defaults to "", so callers test for emptiness rather than null.
     */
    private SharedPreferences preferences;

    public CoreLogic(Context context) {
        this.context = context;
        this.preferences = this.context.getSharedPreferences("TTP", Context.MODE_PRIVATE);
    }

    public void SetCp(String payraizId) {
        cpCode = payraizId;
    }

    public void SetApp(String aid) {
        appId = aid;
    }

    public final String getCp() {
        return cpCode;
    }

    public final String getApp() {
        return appId;
    }

    /**
     * Checks only that some raw AppKey text is stored, without trying to decrypt it.
     */
    public final boolean hasAppKey() {
        return !getPref("AppKey").equals("");
    }

    public final boolean hasJumin2() {
        return !getPref("Jumin2").equals("");
    }

    /**
     * If decryption with AES_KEY throws, the stored text is returned unchanged; callers treat an
     * empty result as "no comm key".
     */
    public final String getCommKey() {
        String commKey = getPref("CommKey");

        try {
            return AesCipher.decrypt(AES_KEY, commKey);
        } catch (Exception ex) {
            ex.printStackTrace();
            return commKey;
        }
    }

    /**
     * Decrypts AppKey with the comm key, then re-encrypts it under AES_KEY for use as the A query
     * parameter. An empty value passes through unencrypted, and if encryption throws, the
     * decrypted value is returned instead.
     */
    public final String getAppKey() {
        String appKey = getDecryptedPref("AppKey");

        try {
            return appKey.equals("") ? appKey : AesCipher.encrypt(AES_KEY, appKey);
        } catch (Exception ex) {
            ex.printStackTrace();
            return appKey;
        }
    }

    public final String getPref(String key) {
        return this.preferences.getString(key, "");
    }

    /**
     * Decrypts only when both the comm key and the value are non-empty. In every other case, or
     * when decryption throws, the stored text comes back as-is, so the caller can't tell plain
     * from decrypted output.
     */
    public final String getDecryptedPref(String key) {
        String commKey = getCommKey();
        String value = getPref(key);

        if (!commKey.equals("") && !value.equals("")) {
            try {
                return AesCipher.decrypt(commKey, value);
            } catch (Exception ex) {
                ex.printStackTrace();
                return value;
            }
        }
        return value;
    }

    /**
     * commit() writes synchronously and blocks until the value is persisted; every save and clear
     * method in this class uses it the same way.
     */
    public final void putPref(String key, String val) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString(key, val);
        edit.commit();
    }

    /**
     * Sets Action to "Payment" alongside the result. clearPaymentState resets all of these keys
     * except PayAppInCrcyPrc.
     */
    public final void savePaymentResult(String payResult, String payOrderNo, String appParam, String payAppInCrcyPrc) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString("Action", "Payment");
        edit.putString("PayResult", payResult);
        edit.putString("PayOrderNo", payOrderNo);
        edit.putString("AppParam", appParam);
        edit.putString("PayAppInCrcyPrc", payAppInCrcyPrc);
        edit.commit();
    }

    /**
     * Unlike savePaymentResult, this leaves Action untouched. clearPaymentFields resets all of
     * these keys except CouponSeq.
     */
    public final void savePaymentDetails(String payResult, String payOrderNo, String appParam, String couponSeq, String itemSeq, String itemName, String appSeq, String appInCrcyPrc, String couponHashData) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString("PayResult", payResult);
        edit.putString("PayOrderNo", payOrderNo);
        edit.putString("AppParam", appParam);
        edit.putString("CouponSeq", couponSeq);
        edit.putString("ItemSeqEnc", itemSeq);
        edit.putString("ItemName", itemName);
        edit.putString("AppSeqEnc", appSeq);
        edit.putString("AppInCrcyPrc", appInCrcyPrc);
        edit.putString("CouponHashData", couponHashData);
        edit.commit();
    }

    /**
     * The gift PIN is stored unencrypted under PrefReuseGiftPinNum; clearReuseGiftState empties
     * it.
     */
    public final void savePaymentReuse(String payResult, String giftPinNum, String appParam) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString("PayResult", payResult);
        edit.putString("PrefReuseGiftPinNum", giftPinNum);
        edit.putString("AppParam", appParam);
        edit.commit();
    }

    public final void saveItemGuideService(String service) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString("ItemGuideService", service);
        edit.commit();
    }

    /**
     * Joins entries with commas and no trailing separator, so ["a@x","b@y"] is stored as "a@x,b@y"
     * and an empty list as "". An entry that itself contains a comma comes back split into two on
     * read.
     */
    public final void saveEmailReceipts(ArrayList<String> list) {
        SharedPreferences.Editor edit = this.preferences.edit();
        String str = "";
        for (int i = 0; i < list.size(); i++) {
            str += list.get(i);
            if (i < list.size() - 1) {
                str += ",";
            }
        }
        edit.putString("EmailReceipt", str);
        edit.commit();
    }

    public final ArrayList<String> getEmailReceipts() {
        String pref = this.preferences.getString("EmailReceipt", "");
        ArrayList<String> arrayList = new ArrayList<String>();
        // Filtering through CoreUtil.isNull drops blank pieces and the literal text "null", so
        // "a,,b" reads back as [a, b] and "" as an empty list.
        for (String email : pref.split(",")) {
            if (!CoreUtil.isNull(email)) {
                arrayList.add(email);
            }
        }
        return arrayList;
    }

    /**
     * Each flag goes under a key named after its parameter, with two exceptions:
     * appUsePayPayletter is stored as AppUsePayPayletterPhone and countryCd as CountryCode.
     */
    public final void saveAppSettings(String appMode, String appUsePayPhone, String appUsePayGift, String appUsePayCulture, String appUsePayGame, String appUsePayBook, String appUsePayHappy, String appUsePayTeenCash, String appUsePayOnCash, String appUsePayEggMoney, String appUsePayPaypal, String appUsePayCard, String appUsePayCardUS, String appUsePayMol, String appUsePayMolCoupon, String appUsePayCherry, String appUsePayMyCardEWallet, String appUsePayMyCardInGame, String appUsePayGudang, String appUsePayGameOn, String appUsePayUniPin, String appParam, String countryCd, String paramValue, String appUsePayPayletter, String appUsePayVtc) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString("AppMode", appMode);
        edit.putString("AppUsePayPhone", appUsePayPhone);
        edit.putString("AppUsePayGift", appUsePayGift);
        edit.putString("AppUsePayCulture", appUsePayCulture);
        edit.putString("AppUsePayGame", appUsePayGame);
        edit.putString("AppUsePayBook", appUsePayBook);
        edit.putString("AppUsePayHappy", appUsePayHappy);
        edit.putString("AppUsePayTeenCash", appUsePayTeenCash);
        edit.putString("AppUsePayOnCash", appUsePayOnCash);
        edit.putString("AppUsePayEggMoney", appUsePayEggMoney);
        edit.putString("AppUsePayCard", appUsePayCard);
        edit.putString("AppUsePayCardUS", appUsePayCardUS);
        edit.putString("AppUsePayPaypal", appUsePayPaypal);
        edit.putString("AppUsePayMol", appUsePayMol);
        edit.putString("AppUsePayMolCoupon", appUsePayMolCoupon);
        edit.putString("AppUsePayCherry", appUsePayCherry);
        edit.putString("AppUsePayMyCardEWallet", appUsePayMyCardEWallet);
        edit.putString("AppUsePayMyCardInGame", appUsePayMyCardInGame);
        edit.putString("AppUsePayGudang", appUsePayGudang);
        edit.putString("AppUsePayGameOn", appUsePayGameOn);
        edit.putString("AppUsePayUniPin", appUsePayUniPin);
        edit.putString("AppParam", appParam);
        edit.putString("CountryCode", countryCd);
        edit.putString("ParamValue", paramValue);
        edit.putString("AppUsePayPayletterPhone", appUsePayPayletter);
        edit.putString("AppUsePayVtc", appUsePayVtc);
        edit.commit();
    }

    public final void savePayItem(String payItemSeq, String payItemNm, String payCPSeq, String payCPName, String payPrice, String payCurrency) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString("PayItemSeq", payItemSeq);
        edit.putString("PayItemNm", payItemNm);
        edit.putString("PayCPSeq", payCPSeq);
        edit.putString("PayCPName", payCPName);
        edit.putString("PayPrice", payPrice);
        edit.putString("PayCurrency", payCurrency);
        edit.commit();
    }

    /**
     * Writes the same six keys as savePayItem plus PayMthd and PayMthdGrp, overwriting whatever an
     * earlier call stored.
     */
    public final void savePayItemMethod(String payItemSeq, String payItemNm, String payCPSeq, String payCPName, String payPrice, String payCurrency, String payMthd, String payMthdGrp) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString("PayItemSeq", payItemSeq);
        edit.putString("PayItemNm", payItemNm);
        edit.putString("PayCPSeq", payCPSeq);
        edit.putString("PayCPName", payCPName);
        edit.putString("PayPrice", payPrice);
        edit.putString("PayCurrency", payCurrency);
        edit.putString("PayMthd", payMthd);
        edit.putString("PayMthdGrp", payMthdGrp);
        edit.commit();
    }

    /**
     * Shares PayCPSeq, PayCPName, PayCurrency, PayMthd and PayMthdGrp with savePayItemMethod, so
     * the last of the two calls wins for those keys.
     */
    public final void savePayAppMethod(String payAppSeq, String payAppInCrcyNm, String payCPSeq, String payCPName, String payAppPrc, String payCurrency, String payMthd, String payMthdGrp) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString("PayAppSeq", payAppSeq);
        edit.putString("PayAppInCrcyNm", payAppInCrcyNm);
        edit.putString("PayCPSeq", payCPSeq);
        edit.putString("PayCPName", payCPName);
        edit.putString("PayAppPrc", payAppPrc);
        edit.putString("PayCurrency", payCurrency);
        edit.putString("PayMthd", payMthd);
        edit.putString("PayMthdGrp", payMthdGrp);
        edit.commit();
    }

    public final void clearPaymentState() {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString("Action", "");
        edit.putString("PayResult", "");
        edit.putString("PayOrderNo", "");
        edit.putString("AppParam", "");
        edit.commit();
    }

    /**
     * Leaves PayItemSeq, PayItemNm and PayCurrency as they are.
     */
    public final void clearPayParam() {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString("PayParam", "");
        edit.putString("PayCPSeq", "");
        edit.putString("PayCPName", "");
        edit.putString("PayPrice", "");
        edit.commit();
    }

    public final void clearPaymentFields() {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString("Action", "");
        edit.putString("ItemSeqEnc", "");
        edit.putString("ItemName", "");
        edit.putString("AppSeqEnc", "");
        edit.putString("AppInCrcyPrc", "");
        edit.putString("CouponHashData", "");
        edit.putString("PayResult", "");
        edit.putString("PayOrderNo", "");
        edit.putString("AppParam", "");
        edit.commit();
    }

    /**
     * Also empties RESULT_CODE, which none of the save methods above write.
     */
    public final void clearReuseGiftState() {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString("Action", "");
        edit.putString("RESULT_CODE", "");
        edit.putString("PrefReuseGiftPinNum", "");
        edit.putString("PayResult", "");
        edit.putString("PayOrderNo", "");
        edit.putString("AppParam", "");
        edit.commit();
    }

    /**
     * Writes nothing when there is no comm key, when val is null or empty, or when encryption
     * throws. In those cases the previously stored value stays in place rather than being cleared.
     */
    public final void saveEncPref(String key, String val) {
        String commKey = getCommKey();
        String ret = "";

        if (!commKey.equals("") && val != null && !val.equals("")) {
            try {
                ret = AesCipher.encrypt(commKey, val);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (ret != "") {
            putPref(key, ret);
        }
    }

    public final String getRecentPhoneNumber() {
        // The key is spelled RecentlyPhoneNumber; registerUser reads the same key.
        return getPref("RecentlyPhoneNumber");
    }

    // Falls back to a server-side lookup by public IP when neither SIM nor network report a country.
    private String resolveCountryCode() {
        // SIM country wins over network country, and both come back from the telephony service as
        // ISO codes.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (!TextUtils.isEmpty(tm.getSimCountryIso()))
            return tm.getSimCountryIso();

        if (!TextUtils.isEmpty(tm.getNetworkCountryIso()))
            return tm.getNetworkCountryIso();

        // The locale country is taken before the network work starts; it is the answer whenever
        // the IP fetch, the lookup or its value fails.
        String defaultCountry = Locale.getDefault().getCountry();
        String ip = fetchPublicIp();

        if (!CoreUtil.isNull(ip)) {
            String[] parts = ip.split("\\.");
            long ipNum = 0;
            for (int i = 0; i < parts.length; i++) {
                ipNum += Integer.parseInt(parts[i]) * Math.pow(256, 3 - i);
            }

            String url = "https://api.billing-core.example:7443/DigitalItem/Comm/GetCtryFromIP.aspx?IP=" + ipNum;
            Document doc = ApiClient.requestDocument(url);
            ApiResult result = (doc == null) ? null : TtpUtils.parseBasicResult(doc);

            // Only code "100" is accepted; a blank or "null" resultValue still falls back to the
            // locale country.
            if (result != null && result.resultCode.equals("100")) {
                String code = result.resultValue;
                return CoreUtil.isNull(code) ? defaultCountry : code;
            }
        }

        return defaultCountry;
    }

    /**
     * Returns the first line of the response body, or null on any failure. That includes
     * openConnection returning null, since the resulting exception is caught here. The connect
     * timeout is 5 seconds.
     */
    private static String fetchPublicIp() {
        String ip = null;

        try {
            URL url = new URL(ApiClient.resolveUrl("http://checkip.amazonaws.com/"));
            URLConnection conn = CoreUtil.openConnection(url);
            conn.setConnectTimeout(5000);
            InputStream is = conn.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            ip = rd.readLine();
            rd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ip;
    }

    public final void registerUser(final ResponseCallback callback) {
        // Empty when no number has been saved; the same value is also handed to
        // RegisterResponseListener.
        final String phoneNumber = getPref("RecentlyPhoneNumber");

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String IMEI = telephonyManager.getDeviceId();
        final String androidManufacture = Build.MANUFACTURER;
        String carrier = telephonyManager.getNetworkOperatorName();
        // When the operator name is blank on a manufacturer reported as "lge", a fixed carrier
        // name is sent instead.
        if (carrier.trim().equals("") && androidManufacture.toLowerCase().equals("lge")) {
            carrier = "LG U+";
        }
        final String androidModel = Build.MODEL;
        String androidSDK = Build.VERSION.SDK;
        // Built from the legacy SDK string, so API level 23 gives "Android23".
        final String androidOS = "Android" + androidSDK;
        String accountEmail = getAccountEmails();
        String deviceUUID = getDeviceUuid(context);

        String countryCd = resolveCountryCode();
        // Throws NumberFormatException before any request is built if appId is null or not a whole
        // number.
        int CP = Integer.parseInt(appId);

        final UserRegisterRequest register = new UserRegisterRequest(phoneNumber, IMEI, carrier, androidManufacture, androidModel, androidOS, "1.5.1", accountEmail, deviceUUID, CP, countryCd);

        // The whole registration JSON is encrypted under AES_KEY by TtpUtils and carried in the
        // single P parameter.
        String url = "https://api.billing-hub.example/v1/user/register?P=" + new TtpUtils(AES_KEY).encrypt(register.toJson().toString());
        JsonObjectRequest req = new HeadersJsonRequest(this, url, new RegisterResponseListener(this, phoneNumber, callback), new JsonErrorListener(callback));
        // 5000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        req.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new queue is created on every call, and its cache is cleared so no earlier response is
        // reused.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.getCache().clear();
        requestQueue.add(req);
    }

    /**
     * Returns a raw Map. The Authorization value is "Basic " plus the Base64 of "user:password",
     * encoded with NO_WRAP so no line break ends up in the header.
     */
    public static Map getAuthHeaders() {
        Map params = new HashMap();
        String creds = String.format("%s:%s", "YOUR_API_USER", "YOUR_API_PASSWORD");
        String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
        params.put("Authorization", auth);
        params.put("User-Agent", "billing-library");
        params.put("Accept", "application/json");
        return params;
    }

    public final void checkIn() {
        String androidSDK = Build.VERSION.SDK;
        String androidOS = "Android" + androidSDK;

        String ck = getCommKey();
        // Parameter values are concatenated without escaping and then encrypted with the comm key,
        // a pattern every server call below repeats.
        String param = "AppCP=" + cpCode + "&OS=" + androidOS + "&Package=1.5.1";
        String url = "https://api.billing-core.example:7443/User/CheckInBS.aspx?A=" + getAppKey() + "&P=" + AesCipher.encrypt(ck, param);
        // Blocks until ApiClient.requestDocument returns.
        Document doc = ApiClient.requestDocument(url);
        ApiResult result = (doc == null) ? null : TtpUtils.parseBasicResult(doc);

        if (result != null && result.resultCode.equals("100")) {
            // Any resultValue other than "1" stores "N". A failed or non-"100" response leaves the
            // previous Kids value unchanged.
            putPref("Kids", result.resultValue.equals("1") ? "Y" : "N");
        }
    }

    /**
     * Returns null when no document came back; otherwise the caller must check resultCode itself.
     */
    public final ApiResult getBirthday() {
        String ck = getCommKey();
        String param = "AppCP=" + cpCode;
        String url = "https://api.billing-core.example:7443/User/GetBirthday.aspx?A=" + getAppKey() + "&P=" + AesCipher.encrypt(ck, param);
        Document doc = ApiClient.requestDocument(url);
        return (doc == null) ? null : TtpUtils.parseBasicResult(doc);
    }

    /**
     * Asynchronous counterpart of consumeReuseGift: the outcome reaches the callback through the
     * JSON or error listener.
     */
    public final void consumeCoupon(String cpnCode, String appSeq, String cpSeq, String appParam, final ResponseCallback callback) {
        String ck = getCommKey();
        String param = "appCP=" + cpCode + "&appSeq=" + appSeq + "&cpSeq=" + cpSeq + "&cpnCode=" + cpnCode + "&appParam=" + appParam;
        String url = "https://api.billing-hub.example/coupon/consume?A=" + getAppKey() + "&P=" + AesCipher.encrypt(ck, param);
        JsonObjectRequest req = new HeadersJsonRequest(this, url, new JsonResponseListener(callback), new JsonErrorListener(callback));
        req.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.getCache().clear();
        requestQueue.add(req);
    }

    /**
     * Returns null when no document arrives; it writes no preferences regardless of the result.
     */
    public final ApiResult consumeReuseGift(String giftPinNum, String appSeq, String cpSeq, String appParam) {
        String ck = getCommKey();
        String param = "appCP=" + cpCode + "&appSeq=" + appSeq + "&cpSeq=" + cpSeq + "&giftPinNum=" + giftPinNum + "&appParam=" + appParam;
        String url = "https://api.billing-core.example:7443/ReuseGift/ConsumeReuseGift.aspx?A=" + getAppKey() + "&P=" + AesCipher.encrypt(ck, param);
        Document doc = ApiClient.requestDocument(url);
        return (doc == null) ? null : TtpUtils.parseBasicResult(doc);
    }

    public final ApiResult updateUser(String name, String jumin2, boolean autoLogin, String addiInfo) {
        String jumin1 = "";

        // Only a 13-character jumin2 is split. For example, "1234567890123" sends Jumin=123456
        // and, on success, stores "7890123" encrypted under Jumin2. Any other length sends an
        // empty Jumin and stores nothing for Jumin2.
        if (jumin2.length() == 13) {
            jumin1 = jumin2.substring(0, 6);
        }

        String ck = getCommKey();
        String param = "AppCP=" + cpCode + "&Name=" + name + "&Jumin=" + jumin1 + "&Recv=" + addiInfo;
        String url = "https://api.billing-core.example:7443/User/UpdateUser.aspx?A=" + getAppKey() + "&P=" + AesCipher.encrypt(ck, param);
        Document doc = ApiClient.requestDocument(url);
        ApiResult result = (doc == null) ? null : TtpUtils.parseBasicResult(doc);

        // Local updates happen only after code "100", so a failed call leaves stored user data as
        // it was.
        if (result != null && result.resultCode.equals("100")) {
            if (name != "") {
                saveEncPref("Name", name);
            }

            if (jumin2 != "" && jumin2.length() == 13) {
                String str = jumin2.substring(6, 13);
                saveEncPref("Jumin2", str);
            }

            // LastRecv holds the server's resultValue in plain text, while UserInfo is stored
            // encrypted.
            putPref("LastRecv", result.resultValue);
            saveEncPref("UserInfo", addiInfo);

            // Stores "Y" or "", matching the empty-means-unset convention of getPref.
            if (autoLogin) {
                putPref("AutoLogin", "Y");
            } else {
                putPref("AutoLogin", "");
            }
        }

        return result;
    }

    public final boolean updateKids(String kids) {
        // Any exception, including one from encryption or parsing, is caught and reported as
        // false.
        try {
            String ck = getCommKey();
            String param = "Kids=" + kids;
            String url = "https://api.billing-core.example:7443/User/UpdateKids.aspx?A=" + getAppKey() + "&P=" + AesCipher.encrypt(ck, param);
            Document doc = ApiClient.requestDocument(url);
            ApiResult result = (doc == null) ? null : TtpUtils.parseBasicResult(doc);

            if (result != null && result.resultCode.equals("100")) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public final boolean isDebuggable() {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;

        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        // Tests the FLAG_DEBUGGABLE bit of the application flags.
        return (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
    }

    private String getAccountEmails() {
        // Keeps only account names that pass isValidEmail, removes duplicates, and joins them with
        // commas; returns "" when none match.
        Account[] accounts = AccountManager.get(context).getAccounts();
        ArrayList<String> addresses = new ArrayList<String>();

        for (int i = 0; i < accounts.length; i++) {
            String email = accounts[i].name;
            if (TtpUtils.isValidEmail(email)) {
                addresses.add(email);
            }
        }

        return TextUtils.join(",", TtpUtils.removeDuplicates(addresses));
    }

    /**
     * The first call derives an identifier and persists it under DeviceUUID, and later calls
     * return that cached value. It is a name-based UUID from ANDROID_ID unless ANDROID_ID equals
     * the excluded constant below. In that case it falls back to the telephony device id, or to a
     * random UUID when that id is null.
     */
    private String getDeviceUuid(Context _context) {
        UUID uuid = null;
        String uuidStr = getPref("DeviceUUID");

        if (!CoreUtil.isNull(uuidStr)) {
            // UUID.fromString throws IllegalArgumentException if the stored text isn't a valid
            // UUID.
            uuid = UUID.fromString(uuidStr);
        } else {
            final String androidId = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                if (!"9774d56d682e549c".equals(androidId)) {
                    uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                } else {
                    final String deviceId = ((TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                    uuid = (deviceId != null) ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                }
            } catch (UnsupportedEncodingException ex) {
                throw new RuntimeException(ex);
            }

            putPref("DeviceUUID", uuid.toString());
        }

        return uuid.toString();
    }
}
