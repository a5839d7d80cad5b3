/*
 * Tests ThirdSDKHelper's purchase path: onPay, the purchase listener, purchaseSuccessOver and
 * queryPurchase, then naming response codes and the analytics account and payment reports. Before
 * each test the user logs in with Facebook, so SDKHelper.uid is set and one Lua call is already
 * recorded; afterLogin drops that call. Tests that need a paying store put PaidBillingClient into
 * ThirdSDKHelper.billingClient before they call onPay or the listener. The client the login builds
 * answers every product query with BILLING_UNAVAILABLE. Results are read from the log tags Launch
 * records and from the Lua calls.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cocolandgame.herobt.Launch;
import com.cocolandgame.herobt.third.facebook.FirebaseLoginActivity;
import com.solrofen.jlzgbt.sample.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThirdPayTest {
    /**
     * The product that onPay is given: 60 of an item under store id gem60, which the query and
     * charge log lines repeat.
     */
    private static final String GEM = "{\"count\":60,\"googleId\":\"gem60\"}";

    @Before
    public void loginWithFacebook() throws Exception {
        Launch.app();
        ThirdSDKHelper.billingClient = null;
        ThirdSDKHelper.login("");
        // The screen is built without an intent; the Facebook button needs none to sign in.
        Robolectric.buildActivity(FirebaseLoginActivity.class).setup().get()
                .findViewById(R.id.buttonFacebookLogin).performClick();
        Launch.lua();
    }

    /**
     * Builds an unacknowledged purchase in state 1 (PURCHASED); the signature is "sig-" plus the
     * order id, which purchaseUpdatesReachLua reads back.
     */
    private static Purchase purchase(String orderId, String sku, String token) throws Exception {
        return new Purchase("{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\""
                + token + "\",\"purchaseState\":1,\"acknowledged\":false}", "sig-" + orderId);
    }

    /**
     * Skips the first recorded Lua call, the one the setup's login leaves, so the expected lists
     * hold only what the test caused.
     */
    private static List<String> afterLogin() throws Exception {
        List<String> lua = Launch.lua();
        return lua.subList(1, lua.size());
    }

    @Test
    public void unpaidStandInRefusesAndFindsNoPurchase() throws Exception {
        ThirdSDKHelper.onPay(GEM, "order-1", 0, 0);
        ThirdSDKHelper.queryPurchase();

        // onPay reports a tutorial-completion event before the store answers, so it is logged even
        // when nothing is sold.
        assertTrue(Launch.log("FacebookEvents").contains("logEvent fb_mobile_tutorial_completion"));
        // Exactly one product query, for gem60, and the store refused it.
        assertEquals(Arrays.asList("querySkuDetails [gem60]: unavailable"), Launch.log("Billing"));
        assertTrue(Launch.log("[PURCHASE]").contains("stand-in: nothing is sold"));
        // A refused query stops onPay before a charge request is reported.
        assertTrue(Launch.log("TalkingData").stream().noneMatch(line -> line.startsWith("onCharge")));
        assertEquals(Collections.emptyList(), afterLogin());
    }

    @Test
    public void paidFlowChargesOrReportsAlreadyOwned() throws Exception {
        PaidBillingClient store = new PaidBillingClient();
        ThirdSDKHelper.billingClient = store;
        ThirdSDKHelper.onPay(GEM, "order-2", 0, 0);
        // With a paying store the charge request gives the order id, the sku, a price of 0.99 USD
        // and 60.0 from the count of 60.
        assertTrue(Launch.log("TalkingData").contains("onChargeRequest order-2 gem60 0.99 USD 60.0 GooglePlay"));
        assertEquals(Collections.emptyList(), afterLogin());

        // With the launch answering ITEM_ALREADY_OWNED and gem60 owned, Lua gets notice 108201 and
        // then the consume callback for the owned purchase.
        store.launchCode = BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;
        store.owned.add(purchase("GPA.3", "gem60", "tok-3"));
        ThirdSDKHelper.onPay(GEM, "order-3", 0, 0);
        List<String> lua = afterLogin();
        assertEquals("[GLThread] call G_addSimpleNotice(108201)", lua.get(0));
        assertTrue(lua.get(1).startsWith("[GLThread] call G_GoogleConsumerCallFunc("));
    }

    @Test
    public void purchaseUpdatesReachLua() throws Exception {
        ThirdSDKHelper.billingClient = new PaidBillingClient();
        Purchase bought = purchase("GPA.4", "gem4", "tok-4");
        ThirdSDKHelper.listener.onPurchasesUpdated(PaidBillingClient.result(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(bought));
        ThirdSDKHelper.listener.onPurchasesUpdated(PaidBillingClient.result(BillingClient.BillingResponseCode.USER_CANCELED),
                Collections.singletonList(purchase("GPA.5", "gem4", "tok-5")));
        List<String> lua = afterLogin();

        String call = lua.get(0);
        // Takes the text between the first '(' and the last character, the closing parenthesis,
        // and parses it as the JSON sent to Lua.
        JSONObject params = new JSONObject(call.substring(call.indexOf('(') + 1, call.length() - 1));
        assertEquals(bought.getOriginalJson(), params.getString("OriginalJson"));
        assertEquals("sig-GPA.4", params.getString("Signature"));
        assertEquals("USD", params.getString("PriceCurrencyCode"));
        // 990000 micros is 0.99 in the currency's units.
        assertEquals(990000, params.getLong("PriceAmountMicros"));
        // A cancelled update reaches Lua with its order id only.
        assertEquals("[GLThread] call G_PurchaseCancel(GPA.5)", lua.get(1));

        // Not logged in: the purchase waits.
        SDKHelper.uid = null;
        ThirdSDKHelper.listener.onPurchasesUpdated(PaidBillingClient.result(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(purchase("GPA.6", "gem4", "tok-6")));
        // Still the two calls from GPA.4 and GPA.5; GPA.6 added none.
        assertEquals(2, afterLogin().size());
    }

    @Test
    public void purchaseSuccessOverConsumesAndTellsLua() throws Exception {
        PaidBillingClient store = new PaidBillingClient();
        ThirdSDKHelper.billingClient = store;
        ThirdSDKHelper.onPay(GEM, "order-7", 0, 0);
        ThirdSDKHelper.listener.onPurchasesUpdated(PaidBillingClient.result(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(purchase("GPA.7", "gem60", "tok-7")));
        // The argument joins the store order id and the analytics order id with '#': GPA.7 is
        // consumed by its token tok-7, and td-7 is reported as charged.
        ThirdSDKHelper.purchaseSuccessOver("GPA.7#td-7");

        assertEquals(Arrays.asList("tok-7"), store.consumed);
        assertTrue(afterLogin().contains("[GLThread] call G_PurchaseAcknowledgeOver(GPA.7)"));
        assertTrue(Launch.log("TalkingData").contains("onChargeSuccess td-7"));
        assertTrue(Launch.log("FacebookEvents").contains("logPurchase 0.99 USD"));
    }

    @Test
    public void queryPurchaseWaitsForReadyClientAndLogin() throws Exception {
        PaidBillingClient store = new PaidBillingClient();
        store.owned.add(purchase("GPA.8", "gem60", "tok-8"));
        // A client that is built but never connected is not ready, so the first query logs [not
        // init].
        ThirdSDKHelper.billingClient = BillingClient.newBuilder(null).setListener(ThirdSDKHelper.listener).build();
        ThirdSDKHelper.queryPurchase();
        ThirdSDKHelper.billingClient = store;
        // Logout clears SDKHelper.uid, so the second query logs [no login].
        ThirdSDKHelper.logout();
        ThirdSDKHelper.queryPurchase();

        assertTrue(Launch.log("[PURCHASE]").containsAll(Arrays.asList(
                "queryPurchase[false][not init]", "queryPurchase[false][no login]")));
        // Neither query gets past its check.
        assertFalse(Launch.log("[PURCHASE]").contains("queryPurchase[true]"));
    }

    @Test
    public void responseCodesAreNamed() {
        assertEquals("7:ITEM_ALREADY_OWNED", ThirdSDKHelper.titleFromCode(7, BillingClient.BillingResponseCode.class));
        assertEquals("-1:SERVICE_DISCONNECTED", ThirdSDKHelper.titleFromCode(-1, BillingClient.BillingResponseCode.class));
        // 99 matches no constant in BillingResponseCode, so its name is #unknown#.
        assertEquals("99:#unknown#", ThirdSDKHelper.titleFromCode(99, BillingClient.BillingResponseCode.class));
    }

    @Test
    public void analyticsStartAndAccountFollowsChannel() {
        assertTrue(Launch.log("TalkingData").contains("init YOUR_TALKINGDATA_APP_ID play.google.com"));
        assertTrue(Launch.log("FirebaseAnalytics").contains("collection enabled=true"));

        // After the Facebook login the account id gets the prefix Facebook# and type TYPE1, and
        // gameServer 3 is written s3.
        ThirdSDKHelper.notifyTDLogin("{\"id\":\"42\",\"name\":\"Ann\",\"level\":12,\"gameServer\":3}");
        // Channel 9002 gives the prefix Google# and type TYPE2; a missing gameServer is written
        // s0.
        SDKHelper.qudaoId = 9002;
        ThirdSDKHelper.notifyTDLogin("{\"id\":\"43\",\"name\":\"Bob\"}");
        // Channel 0 gives no prefix and type REGISTERED.
        SDKHelper.qudaoId = 0;
        ThirdSDKHelper.notifyTDLogin("{\"id\":\"44\",\"name\":\"Cy\"}");
        // A missing count is reported as x1.
        ThirdSDKHelper.notifyTDPay("{\"title\":\"gem\",\"price\":60}");
        ThirdSDKHelper.notifyTDPay("{\"title\":\"gem\",\"price\":60,\"count\":3}");

        assertTrue(Launch.log("TalkingData").containsAll(Arrays.asList(
                "setAccount Facebook#42", "Facebook#42 accountType=TYPE1", "Facebook#42 accountName=Ann",
                "Facebook#42 level=12", "Facebook#42 gameServer=s3",
                "setAccount Google#43", "Google#43 accountType=TYPE2", "Google#43 gameServer=s0",
                "setAccount #44", "#44 accountType=REGISTERED",
                "onPurchase gem x1 60.0", "onPurchase gem x3 60.0")));
    }
}
