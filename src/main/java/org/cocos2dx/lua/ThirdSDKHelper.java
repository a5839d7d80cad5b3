/*
 * Connects the Lua game scripts to Android services: Google Play Billing in-app purchases,
 * Firebase sign-in through Facebook or Google, TalkingData and Facebook analytics, and manifest
 * meta-data lookups. Lua calls the public static methods, and results go back to Lua as named
 * global functions posted through Cocos2dxLuaJavaBridge on the GL thread. A purchase runs onPay,
 * then the listener and PurchaseHelper.success, which hands the receipt to Lua; Lua then calls
 * purchaseSuccessOver, whose consume callback reports back through notifyOver. Shared state is
 * static: billingClient, created only in loginSuccess and used by the purchase methods without a
 * null check, so loginSuccess must run first; the order-id and SKU caches; and SDKHelper.uid,
 * which gates purchase delivery.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.cocolandgame.herobt.third.facebook.FirebaseBindActivity;
import com.cocolandgame.herobt.third.facebook.FirebaseLoginActivity;
import com.cocolandgame.herobt.third.facebook.ThirdMainActivity;
import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdSDKHelper {
    /**
     * TalkingData account kept across notifyTDLogin calls so it is re-created only when the player
     * id changes.
     */
    private static TDGAAccount account;
    /**
     * Server URL stored by bind and read by bindSuccess; bindSuccess appends "&method=bind", so
     * the URL is expected to already carry a query string.
     */
    private static String base_url;
    public static String msg;

    /**
     * Scans cls's declared fields as static ints (getInt(null)) and returns "code:NAME" for the
     * first field whose value matches, e.g. 7 against BillingResponseCode gives
     * "7:ITEM_ALREADY_OWNED". A field that cannot be read as a static int throws, which ends the
     * whole scan and falls through to the unknown form.
     */
    static String titleFromCode(int code, Class cls) {
        try {
            Field[] fields = cls.getDeclaredFields();
            for (Field f : fields) {
                if (f.getInt(null) == code) {
                    return String.format("%s:%s", code, f.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback when no field matches or the scan failed, e.g. 99 becomes "99:#unknown#".
        return String.format("%s:#unknown#", code);
    }

    /**
     * Starts TalkingData with the channel "play.google.com" and turns Firebase Analytics
     * collection on; both need the running activity from _activity().
     */
    public static void init() {
        ThirdMainActivity activity = _activity();
        TalkingDataGA.init(activity, "YOUR_TALKINGDATA_APP_ID", "play.google.com");
        FirebaseAnalytics.getInstance(activity).setAnalyticsCollectionEnabled(true);
    }

    /**
     * Every method in this class reaches the activity through this cast, so the context must be a
     * ThirdMainActivity or a ClassCastException is thrown.
     */
    private static ThirdMainActivity _activity() {
        return (ThirdMainActivity) ThirdMainActivity.getContext();
    }

    /**
     * Reads a <meta-data> entry from the app's manifest. Absent keys give the string "null"; any
     * exception, such as having no meta-data bundle at all, gives "#FAIL#". Non-string values are
     * turned into text with toString, so a boolean true becomes "true".
     */
    public static String getConfig(String name) {
        try {
            Cocos2dxActivity activity = _activity();
            Object value = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(name);
            Log.i("[DL]", "ThirdSDKHelper::getConfig[" + name + "=" + value + "]");
            return value != null ? value.toString() : "null";
        } catch (Exception e) {
            e.printStackTrace();
            return "#FAIL#";
        }
    }

    public static boolean isFirebase() {
        // True only when the "firebase" meta-data reads exactly "true"; "null" and "#FAIL#" both
        // give false.
        return "true".equals(getConfig("firebase"));
    }

    /**
     * Null until loginSuccess builds it. onPay, queryPurchase, purchaseSuccessOver and
     * PurchaseHelper.success all dereference it directly.
     */
    static BillingClient billingClient;
    /**
     * Receives both the billing library's purchase updates and the purchases that queryPurchase
     * feeds in by hand. Each purchase is stored in purchaseMap by order id before the response
     * code is checked, so purchaseSuccessOver can find it later whatever the result.
     */
    static PurchasesUpdatedListener listener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    purchaseMap.put(purchase.getOrderId(), purchase);
                }
            } else {
                // An empty list lets the log and the loops below run without null checks.
                purchases = new ArrayList<>();
            }
            Log.e("[PURCHASE]", String.format("PurchasesUpdatedListener::getResponseCode[%s][%s]",
                    titleFromCode(billingResult.getResponseCode(), BillingClient.BillingResponseCode.class),
                    purchases));
            // OK hands each purchase to handlePurchase, USER_CANCELED tells Lua per purchase, and
            // any other code is only logged.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Lua hears G_PurchaseCancel once per purchase in the list, so an empty list sends
                // nothing to Lua.
                for (Purchase purchase : purchases) {
                    PurchaseHelper helper = PurchaseHelper.of(purchase);
                    helper.cancel();
                }
            } else {
                Log.e("[PURCHASE]", String.format("PurchasesUpdatedListener::getResponseCode::ERROR[%s][%s]",
                        titleFromCode(billingResult.getResponseCode(), BillingClient.BillingResponseCode.class),
                        billingResult.getDebugMessage()));
            }
        }

        // Only purchases that are PURCHASED and not yet acknowledged go on to Lua; pending or
        // already acknowledged ones are skipped. The skuMap lookup is null when the SKU's details
        // were not fetched in this process, for example for purchases restored by queryPurchase,
        // and success then fetches them itself.
        void handlePurchase(Purchase purchase) {
            PurchaseHelper helper = PurchaseHelper.of(purchase);
            Log.e("[PURCHASE]", String.format("PurchasesUpdatedListener::handlePurchase[OrderId=%s][OriginalJson=%s]", purchase.getOrderId(), purchase.getOriginalJson()));
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    helper.success(skuMap.get(purchase.getSku()));
                }
            }
        }
    };
    /**
     * Order id to Purchase, filled only by the listener; a repeated order id overwrites its entry
     * and nothing here removes entries.
     */
    private static HashMap<String, Purchase> purchaseMap = new HashMap<>();
    /**
     * SKU to details, filled by onPay and by success's fallback query; purchaseSuccessOver reads
     * it for the price sent to Facebook analytics.
     */
    private static HashMap<String, SkuDetails> skuMap = new HashMap<>();

    /**
     * Wraps one Purchase and serves as its consume and acknowledge callback, so the completion can
     * report that purchase's order id to Lua. Every call site builds a fresh instance through of.
     */
    static class PurchaseHelper implements
            ConsumeResponseListener,
            AcknowledgePurchaseResponseListener {
        private final Purchase purchase;

        public static PurchaseHelper of(Purchase purchase) {
            return new PurchaseHelper(purchase);

        }

        private PurchaseHelper(Purchase purchase) {
            this.purchase = purchase;
        }

        /**
         * Posts G_PurchaseAcknowledgeOver with the order id on the GL thread, where the Lua bridge
         * is called throughout this class.
         */
        public void notifyOver() {
            _activity().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_PurchaseAcknowledgeOver", purchase.getOrderId());
                }
            });
        }

        /**
         * Builds the receipt JSON (payload, original JSON, signature, currency code, price in
         * micros) and passes it to Lua's G_GoogleConsumerCallFunc.
         */
        public void success(SkuDetails skuDetails) {
            // 如果未登录，则稍后做
            if (SDKHelper.uid == null) {
                Log.e("[PURCHASE]", "success op wait for login");
                return;
            }
            try {
                final JSONObject params = new JSONObject();
                params.put("DeveloperPayload", purchase.getDeveloperPayload());
                params.put("OriginalJson", purchase.getOriginalJson());
                params.put("Signature", purchase.getSignature());
                Log.e("[PURCHASE]", String.format("NotifyServer[DeveloperPayload=%s][orderId=%s][%s]", purchase.getDeveloperPayload(), purchase.getOrderId(), purchase.getOriginalJson()));
                Log.e("[PURCHASE]", String.format("NotifyServer[DeveloperPayload=%s][orderId=%s][%s]", purchase.getDeveloperPayload(), purchase.getOrderId(), purchase.getOriginalJson()));
                // Cached details let the callback go out at once; otherwise a one-SKU INAPP query
                // is made and its result is cached and used.
                if (skuDetails != null) {
                    params.put("PriceCurrencyCode", skuDetails.getPriceCurrencyCode());
                    // Micros are the price times 1,000,000, so 0.99 is sent as 990000.
                    params.put("PriceAmountMicros", skuDetails.getPriceAmountMicros());
                    ThirdSDKHelper._activity().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_GoogleConsumerCallFunc", params.toString());
                        }
                    });
                } else {
                    billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                            .setSkusList(Collections.singletonList(purchase.getSku()))
                            .setType(BillingClient.SkuType.INAPP)
                            .build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                            // A failed lookup is only logged, and Lua gets no receipt for this
                            // purchase on this pass.
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                Log.e("[PURCHASE]", String.format("BillingClient::querySkuDetailsAsync[%s][%s]", titleFromCode(billingResult.getResponseCode(), BillingClient.BillingResponseCode.class), billingResult.getDebugMessage()));
                            } else {
                                // Takes the first entry as the details for the single SKU that was
                                // requested.
                                SkuDetails skuDetails = list.get(0);
                                skuMap.put(skuDetails.getSku(), skuDetails);
                                try {
                                    params.put("PriceCurrencyCode", skuDetails.getPriceCurrencyCode());
                                    params.put("PriceAmountMicros", skuDetails.getPriceAmountMicros());
                                    _activity().runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_GoogleConsumerCallFunc", params.toString());
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Tells Lua through G_PurchaseCancel which order was cancelled.
         */
        public void cancel() {
            _activity().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_PurchaseCancel", purchase.getOrderId());
                }
            });
        }

        /**
         * Called once consumeAsync from purchaseSuccessOver completes; Lua is told "over" whatever
         * the BillingResult code.
         */
        @Override
        public void onConsumeResponse(BillingResult billingResult, String outToken) {
            notifyOver();
        }

        /**
         * Acknowledge completion is handled the same way as consume completion, without checking
         * the result code.
         */
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            notifyOver();
        }
    }

    /**
     * data must be JSON with "googleId" (the SKU) and "count" (the currency amount reported to
     * TalkingData). This method only starts the purchase: it fetches SKU details, caches them and
     * launches the billing flow, and the outcome arrives later through listener. Malformed JSON is
     * caught and logged, and Lua is not told.
     */
    public static void onPay(String data, final String orderid, int cur, int count) {
        AppEventsLogger.newLogger(_activity()).logEvent("fb_mobile_tutorial_completion");
        AppEventsLogger.newLogger(_activity()).flush();
        JSONObject params = null;
        try {
            params = new JSONObject(data);
            final int currency = params.getInt("count");
            final String cointype = params.getString("googleId");
            List<String> skuList = new ArrayList<>();
            skuList.add(cointype);

            SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(BillingClient.SkuType.INAPP)
                    .build();
            billingClient.querySkuDetailsAsync(skuDetailsParams,
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (skuDetailsList != null) {
                                    SkuDetails skuDetails = skuDetailsList.get(0);
                                    skuMap.put(skuDetails.getSku(), skuDetails);
                                    Log.e("[PURCHASE]", String.format("SkuDetail[sku=%s][OriginalPrice=%s][OriginalPriceAmountMicros=%s]",
                                            skuDetails.getSku(), skuDetails.getOriginalPrice(), skuDetails.getOriginalPriceAmountMicros()));
                                    BillingFlowParams flow = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetails)
                                            .build();
                                    // launchBillingFlow only reports whether the purchase screen
                                    // could start, not whether the user paid.
                                    BillingResult result = billingClient.launchBillingFlow(_activity(), flow);
                                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        // Records the charge request under the caller's orderid;
                                        // purchaseSuccessOver later reports success with the id it
                                        // receives after "#".
                                        TDGAVirtualCurrency.onChargeRequest(orderid,
                                                cointype,
                                                skuDetails.getOriginalPriceAmountMicros() / 1000000.0,
                                                skuDetails.getPriceCurrencyCode(),
                                                currency,
                                                "GooglePlay"
                                        );
                                    } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                        _activity().runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Shows a Lua notice by message id, then
                                                // queryPurchase redelivers the owned but unconsumed
                                                // purchase so it can be finished.
                                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_addSimpleNotice", "108201");
                                            }
                                        });
                                        queryPurchase();
                                    } else {
                                        Log.e("[PURCHASE]", String.format("BillingClient::launchBillingFlow[%s][%s]", result.getResponseCode(), result.getDebugMessage()));
                                    }
                                }
                            } else {
                                Log.e("[PURCHASE]", billingResult.getDebugMessage());
                            }
                        }
                    }
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an order id the listener has not seen in this process.
     */
    private static Purchase byOrderId(String orderId) {
        return purchaseMap.get(orderId);
    }

    /**
     * orderInfo is "orderId" or "orderId#chargeId"; for "A1#B2" the purchase "A1" is consumed and
     * TalkingData gets charge success for "B2". Consuming, not just acknowledging, lets the same
     * SKU be bought again. The consume result reaches PurchaseHelper.onConsumeResponse, which
     * calls notifyOver.
     */
    public static void purchaseSuccessOver(String orderInfo) {
        Log.e("[PURCHASE]", String.format("purchaseSuccessOver[%s]", orderInfo));
        String[] kvs = orderInfo.split("#");
        Purchase purchase = byOrderId(kvs[0]);
        if (kvs.length > 1) {
            TDGAVirtualCurrency.onChargeSuccess(kvs[1]);
        }
        ConsumeResponseListener listener = PurchaseHelper.of(purchase);
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        billingClient.consumeAsync(consumeParams, listener);
        try{
            Log.e("[PURCHASE]", String.format("purchase notice[%s]", purchase.getSku()));
            // Facebook purchase logging runs only when the SKU's details are cached.
            // Currency.getInstance throws on an unrecognised code, and that exception is caught
            // below, after consumeAsync has already been called.
            SkuDetails skuDetails = skuMap.get(purchase.getSku());
            if(skuDetails != null){
                Log.e("[PURCHASE]", String.format("purchase getOriginalPriceAmountMicros[%s]", skuDetails.getOriginalPriceAmountMicros()));
                Log.e("[PURCHASE]", String.format("purchase getPriceCurrencyCode[%s]", skuDetails.getPriceCurrencyCode()));
                AppEventsLogger.newLogger(_activity()).logPurchase(BigDecimal.valueOf(skuDetails.getOriginalPriceAmountMicros() / 1000000.0),
                        Currency.getInstance(skuDetails.getPriceCurrencyCode()));
                AppEventsLogger.newLogger(_activity()).flush();
                Log.e("[PURCHASE]", String.format("purchase notifyComplete[%s]", orderInfo));
            }
        } catch(Exception e){
            Log.e("[PURCHASE]", String.format("notifyException[%s][%s]", orderInfo, e.getMessage()));
            e.printStackTrace();
        }finally {
            // The finally block only logs; consumption has already been requested by this point.
            Log.e("[PURCHASE]", String.format("notifyOver[%s]", orderInfo));
        }
    }

    private static void verifyValidSignature(String signedData, String signature) throws AssertionError {

    }

    /**
     * Stores info as SDKHelper.uid, which loginSuccess later overwrites with the provider uid,
     * then opens FirebaseLoginActivity on the UI thread. logout calls this with null, leaving uid
     * null.
     */
    public static void login(String info) {
        SDKHelper.uid = info;
        final Cocos2dxActivity activity = _activity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, FirebaseLoginActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Keeps the message and server URL in statics for the bind flow, then opens
     * FirebaseBindActivity; bindSuccess reads base_url.
     */
    public static void bind(String message, String url) {
        msg = message;
        base_url = url;
        final Cocos2dxActivity activity = _activity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, FirebaseBindActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Needs a ready billing connection and a uid. It reads the owned INAPP purchases synchronously
     * and passes them to listener as if they had just been updated, so unfinished purchases reach
     * handlePurchase again.
     */
    public static void queryPurchase() {
        if (!billingClient.isReady()) {
            Log.e("[PURCHASE]", "queryPurchase[false][not init]");
            return;
        }
        if (SDKHelper.uid == null) {
            Log.e("[PURCHASE]", "queryPurchase[false][no login]");
            return;
        }
        Log.e("[PURCHASE]", "queryPurchase[true]");
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        listener.onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());
    }

    /**
     * Fills uid, token and qudaoId from the signed-in Firebase user's providers, the same way
     * loginSuccess does, then calls the bind API. With both providers linked, the one later in
     * getProviderData wins. It returns true and notifies Lua only for HTTP 200 with "ret" equal to
     * 0. It does blocking network I/O on the calling thread, which Android does not allow on the
     * main thread.
     */
    public static boolean bindSuccess() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return false;
        }
        final Cocos2dxActivity activity = _activity();

        for (UserInfo userInfo : user.getProviderData()) {
            if (userInfo.getProviderId().equals("facebook.com")) {
                SDKHelper.uid = userInfo.getUid();
                // The token comes from the current Facebook access token.
                SDKHelper.token = AccessToken.getCurrentAccessToken().getToken();
                SDKHelper.qudaoId = 9001;
                Log.e("[LOGIN]", String.format("qudaoId=%s|uid=%s|token=%s", SDKHelper.qudaoId, SDKHelper.uid, SDKHelper.token != null ? "***" : "null"));
            } else if (userInfo.getProviderId().equals("google.com")) {
                SDKHelper.uid = userInfo.getUid();
                // The token is the ID token of the last Google account signed in on this device.
                SDKHelper.token = GoogleSignIn.getLastSignedInAccount(activity).getIdToken();
                SDKHelper.qudaoId = 9002;
                Log.e("[LOGIN]", String.format("token=%s", SDKHelper.token != null ? "***" : "null"));
                Log.e("[LOGIN]", String.format("token=%s", SDKHelper.token != null ? "***" : "null"));
                Log.e("[LOGIN]", String.format("qudaoId=%s|uid=%s|token=%s", SDKHelper.qudaoId, SDKHelper.uid, SDKHelper.token != null ? "***" : "null"));
            }
        }

        HttpURLConnection conn = null;
        try {
            JSONObject data = new JSONObject();
            data.put("sid", SDKHelper.uid);
            data.put("token", SDKHelper.token);
            data.put("qid", SDKHelper.qudaoId);
            // The query gets thirdData as URL-encoded JSON, e.g.
            // {"sid":"u1","token":"t","qid":9002}.
            URL url = new URL(base_url + "&method=bind" + "&thirdData=" + URLEncoder.encode(data.toString(), "UTF-8"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setAllowUserInteraction(false);
            // Connect and read each time out after 10 seconds, and the failure is caught below as
            // a false result.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.connect();
            int code = conn.getResponseCode();
            if (code == 200) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
                byte[] buffer = new byte[1024];
                int len = 0;
                InputStream is = conn.getInputStream();
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                conn.disconnect();
                // The body is decoded with the platform default charset and must be JSON with an
                // int "ret".
                JSONObject retData = new JSONObject(new String(baos.toByteArray()));
                if (retData.getInt("ret") == 0) {
                    activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_BindSuccessFromJava", "");
                        }
                    });
                    return true;
                }
            } else {
                // A non-200 status is turned into an exception, so it ends up in the same catch
                // and returns false.
                throw new Exception("api错误");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }
        return false;
    }

    /**
     * Runs after Firebase sign-in and does nothing when there is no current user. The first call
     * that gets past that check builds the billing client with pending purchases enabled and
     * listener attached. startConnection is asynchronous, so isReady can still be false right
     * afterwards, which queryPurchase checks. Setup and disconnect results are only logged.
     */
    public static void loginSuccess() {
        Log.e("[PURCHASE]", "loginSuccess");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        final Cocos2dxActivity activity = _activity();

        if (billingClient == null) {
            Log.e("[PURCHASE]", "BillingClient::newBuilder");
            billingClient = BillingClient.newBuilder(activity)
                    .enablePendingPurchases()
                    .setListener(listener).build();
            Log.e("[PURCHASE]", "BillingClient::startConnection");
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Log.e("[PURCHASE]", String.format("BillingClient::startConnection[onBillingSetupFinished=[%s]]",
                            billingResult.getResponseCode()));
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.e("[PURCHASE]", "BillingClient::startConnection[onBillingServiceDisconnected]");
                }
            });
        }


        // Sets the same SDKHelper fields as bindSuccess: 9001 for facebook.com, 9002 for
        // google.com; notifyTDLogin reads qudaoId.
        for (UserInfo userInfo : user.getProviderData()) {
            if (userInfo.getProviderId().equals("facebook.com")) {
                SDKHelper.uid = userInfo.getUid();
                SDKHelper.token = AccessToken.getCurrentAccessToken().getToken();
                SDKHelper.qudaoId = 9001;
                Log.e("[LOGIN]", String.format("qudaoId=%s|uid=%s|token=%s", SDKHelper.qudaoId, SDKHelper.uid, SDKHelper.token != null ? "***" : "null"));
            } else if (userInfo.getProviderId().equals("google.com")) {
                SDKHelper.uid = userInfo.getUid();
                SDKHelper.token = GoogleSignIn.getLastSignedInAccount(activity).getIdToken();
                SDKHelper.qudaoId = 9002;
                Log.e("[LOGIN]", String.format("token=%s", SDKHelper.token != null ? "***" : "null"));
                Log.e("[LOGIN]", String.format("token=%s", SDKHelper.token != null ? "***" : "null"));
                Log.e("[LOGIN]", String.format("qudaoId=%s|uid=%s|token=%s", SDKHelper.qudaoId, SDKHelper.uid, SDKHelper.token != null ? "***" : "null"));
            }
        }

        // Lua is told of login only after uid is set, so purchase callbacks are no longer held
        // back.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_LoginSuccessFromJava", "");
            }
        });
    }

    /**
     * Expects JSON with "title" and int "price"; "count" defaults to 1. A missing title or price
     * throws a JSONException that is caught and logged.
     */
    public static void notifyTDPay(String params) {
        try {
            JSONObject object = new JSONObject(params);
            TDGAItem.onPurchase(object.getString("title"), object.optInt("count", 1), object.getInt("price"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefixes the player id by qudaoId: 9001 gives "Facebook#" and TYPE1, 9002 gives "Google#"
     * and TYPE2, and any other value gives "#" and REGISTERED. For id "42" with 9002 this is
     * "Google#42". A missing gameServer gives "s0", and a missing level gives 0.
     */
    public static void notifyTDLogin(String params) {
        try {
            JSONObject object = new JSONObject(params);
            String idpre = object.getString("id");
            String id;
            TDGAAccount.AccountType type;
            if (SDKHelper.qudaoId == 9001) {
                id = "Facebook#" + idpre;
                type = TDGAAccount.AccountType.TYPE1;
            } else if (SDKHelper.qudaoId == 9002) {
                id = "Google#" + idpre;
                type = TDGAAccount.AccountType.TYPE2;
            } else {
                id = "#" + idpre;
                type = TDGAAccount.AccountType.REGISTERED;
            }
            String name = object.getString("name");
            String server = String.format("s%s", object.optInt("gameServer"));
            int level = object.optInt("level");
            // The account is created when none exists yet or when the id differs, so repeated
            // calls for the same player only update its type, name, level and server.
            if (account == null) {
                account = TDGAAccount.setAccount(id);
            }

            if (!account.getAccountId().equals(id)) {
                account = TDGAAccount.setAccount(id);
            }

            account.setAccountType(type);
            account.setAccountName(name);
            account.setLevel(level);
            account.setGameServer(server);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears uid first so success and queryPurchase stop delivering. Firebase and Facebook are
     * signed out only when a Firebase user exists. Lua is then told, and the login screen opens
     * again with a null uid.
     */
    public static void logout() {
        SDKHelper.uid = null;
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() != null) {
            auth.signOut();
            LoginManager.getInstance().logOut();
        }
        _activity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_LogoutFromJava", "");
            }
        });
        login(null);
    }
}
