/*
 * Drives SDKHelper's QuickSDK paths (login, logout, account switch, pay and exit) and
 * ApkDownloader, each on a freshly launched AppActivity. SDK calls and Lua bridge calls are read
 * back from the log through Launch.log and Launch.lua, and the tests fire the SDK's notifiers by
 * hand through QuickSDK.getInstance(). The download tests run a local HttpServer on a free port
 * and collect the downloader's Handler messages on the main looper.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cocolandgame.herobt.AppActivity;
import com.cocolandgame.herobt.Launch;
import com.quicksdk.QuickSDK;
import com.quicksdk.download.ApkDownloader;
import com.quicksdk.entity.UserInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuickSdkJobsTest {
    /**
     * The pay request as onPay takes it, field names spelled as SDKHelper reads them; the failure
     * test edits this text to drop a field or change a type.
     */
    private static final String PAY = "{\"price\":6,\"goodsid\":2,\"name\":\"gem\",\"desc\":\"60 gems\",\"count\":60,"
            + "\"plyerid\":\"r1\",\"plyername\":\"Ann\",\"plyerlvl\":12,\"plyervip\":3,\"serverid\":3}";
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        activity = Launch.app();
    }

    private int sdkLogins() {
        int n = 0;
        // Counts only the lines that start with "login ", one for each time the SDK's login was
        // asked for.
        for (String line : Launch.log("QuickSDK")) {
            n += line.startsWith("login ") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void loginKeepsSessionAndTellsLua() throws Exception {
        assertEquals("", SDKHelper.getThirdData());
        // With an empty uid the RH uid is just the "0_" prefix.
        assertEquals("0_", SDKHelper.getRHUid());

        SDKHelper.login();
        assertEquals(Arrays.asList("[GLThread] call G_LoginSuccessFromJava()"), Launch.lua());
        assertEquals("登录成功成功", ShadowToast.getTextOfLatestToast());
        assertTrue(SDKHelper.uid.startsWith("local-"));
        // The third-party data is JSON built from the current uid and token, with qid fixed at
        // "0".
        assertEquals("{\"sid\":\"" + SDKHelper.uid + "\",\"token\":\"" + SDKHelper.token + "\",\"qid\":\"0\"}",
                SDKHelper.getThirdData());
        assertEquals("0_" + SDKHelper.uid, SDKHelper.getRHUid());
    }

    @Test
    public void logoutTellsLuaAndNextLoginOpensSdkLogin() throws Exception {
        SDKHelper.login();
        String uid = SDKHelper.uid;
        String token = SDKHelper.token;
        SDKHelper.onLogOut();
        Launch.settle();
        assertTrue(Launch.lua().contains("[GLThread] call G_LogoutFromJava()"));
        // Logging out leaves the switched-account flag clear, so the next login goes to the SDK.
        assertFalse(SDKHelper.isLogOutStartLogin());

        SDKHelper.login();
        Launch.settle();
        // Two SDK logins, before and after the logout; the uid stays the same but the token is
        // new.
        assertEquals(2, sdkLogins());
        assertEquals(uid, SDKHelper.uid);
        assertNotEquals(token, SDKHelper.token);
    }

    @Test
    public void switchedAccountIsTakenByNextLoginWithoutTheScreen() throws Exception {
        UserInfo switched = new UserInfo();
        switched.setUID("u-switched");
        switched.setToken("t-switched");
        // Acts as the SDK reporting an account switch: Lua is told of a logout and the flag is
        // set.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(switched);
        assertEquals(Arrays.asList("[GLThread] call G_LogoutFromJava()"), Launch.lua());
        assertTrue(SDKHelper.isLogOutStartLogin());

        SDKHelper.login();
        List<String> lua = Launch.lua();
        assertEquals("[GLThread] call G_LoginSuccessFromJava()", lua.get(lua.size() - 1));
        // While the flag is set, login takes the switched user's uid and token without asking the
        // SDK.
        assertEquals(0, sdkLogins());
        assertEquals("u-switched", SDKHelper.uid);
        assertEquals("t-switched", SDKHelper.token);

        SDKHelper.login();
        Launch.settle();
        // The flag is cleared by the login that used it, so the next login asks the SDK once.
        assertEquals(1, sdkLogins());
    }

    @Test
    public void payAsksSdkWithRoleAndOrderAndReportsOutcome() throws Exception {
        // 10 and 11 are Lua handles; the first is called with 1 on success and the second with 0
        // on failure, and both are released either way.
        SDKHelper.onPay(PAY, "cp-1", 10, 11);
        Launch.settle();
        assertTrue(Launch.log("QuickSDK").contains("pay order[cpOrderID=cp-1, goods=钻石, goodsID=1, amount=6.0, "
                + "price=6.0, count=60, desc=60 gems, extras=cp-1] role[serverID=3, serverName=服务器3, roleName=Ann, "
                + "roleID=r1, level=12, balance=60, vip=3, party=default, created=1231231230]"));
        // With no success reported, handle 11 is called with 0, then both handles are released.
        assertEquals(Arrays.asList("[GLThread] call 11(0)", "[GLThread] release 10", "[GLThread] release 11"),
                Launch.lua());

        // As the SDK reports a paid order.
        SDKHelper.onPay(PAY, "cp-2", 20, 21);
        // Reports order cp-2 as paid, so its first handle, 20, gets 1.
        QuickSDK.getInstance().getPayNotifier().onSuccess("sdk-2", "cp-2", "cp-2");
        List<String> lua = Launch.lua();
        assertTrue(lua.containsAll(Arrays.asList("[GLThread] call 20(1)", "[GLThread] release 20",
                "[GLThread] release 21")));
    }

    @Test
    public void payJsonWithMissingFieldOrWrongTypeFailsWithoutAskingSdk() throws Exception {
        SDKHelper.onPay(PAY.replace("\"desc\":\"60 gems\",", ""), "cp-3", 30, 31);
        Launch.settle(); // the handles are read when the GL thread runs the report
        // The price is given as 6.0 where an integer is read, so parsing fails the same way as the
        // missing desc.
        SDKHelper.onPay(PAY.replace("\"price\":6", "\"price\":6.0"), "cp-4", 40, 41);
        Launch.settle();
        assertEquals(Arrays.asList("[GLThread] call 31(0)", "[GLThread] release 30", "[GLThread] release 31",
                "[GLThread] call 41(0)", "[GLThread] release 40", "[GLThread] release 41"), Launch.lua());
        for (String line : Launch.log("QuickSDK")) {
            // Neither bad request reached the SDK's pay call.
            assertFalse(line.startsWith("pay "));
        }
    }

    @Test
    public void backAsksSdkToExitWhichFinishes() {
        activity.onBackPressed();
        // Idling lets the SDK's posted exit callback run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Launch.log("QuickSDK").contains("exit"));
        assertTrue(activity.isFinishing());
    }

    /**
     * The what codes the downloader sends, in arrival order, added on the main looper.
     */
    private final List<Integer> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    private void awaitMessage(int what) throws InterruptedException {
        // Polls for up to 500 × 20 ms = 10 s, idling the main looper each time so posted messages
        // reach the handler.
        for (int i = 0; i < 500 && !messages.contains(what); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(messages + " has " + what, messages.contains(what));
    }

    private HttpServer serve(final byte[] body, final long pauseMs) throws Exception {
        // Port 0 picks a free port; the test reads it back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // Writes 4096-byte chunks with a pause after each, so a slow download can be
                // cancelled mid-transfer.
                for (int at = 0; at < body.length; at += 4096) {
                    out.write(body, at, Math.min(4096, body.length - at));
                    out.flush();
                    Thread.sleep(pauseMs);
                }
            } catch (Exception e) {
                // the client went away
            }
        });
        server.start();
        return server;
    }

    @Test
    public void apkDownloadSavesFileWithProgress() throws Exception {
        byte[] body = new byte[10000];
        for (int i = 0; i < body.length; i++) {
            // Byte values wrap modulo 256, so the file compare catches shifted or missing chunks.
            body[i] = (byte) i;
        }
        HttpServer server = serve(body, 0);
        ApkDownloader downloader = new ApkDownloader(activity, handler);
        downloader.startDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk", "game.apk");
        awaitMessage(5);
        server.stop(0);
        // The first two messages are 2 then 3, and 4, which the unreachable-URL test waits for,
        // never comes.
        assertEquals(Arrays.asList(2, 3), messages.subList(0, 2));
        assertFalse(messages.contains(4));
        // 10000 bytes / 1024 = 9.77, truncated by integer division to 9.
        assertEquals(9, downloader.getTotalKb());
        assertArrayEquals(body, Files.readAllBytes(new File(downloader.createSaveDir(), "game.apk").toPath()));
    }

    @Test
    public void apkDownloadFromUnreachableUrlFailsWithoutFile() throws Exception {
        ApkDownloader downloader = new ApkDownloader(activity, handler);
        // Nothing listens on port 1, so the connection fails and message 4 follows.
        downloader.startDownload("http://127.0.0.1:1/game.apk", "bad.apk");
        awaitMessage(4);
        assertFalse(new File(downloader.createSaveDir(), "bad.apk").exists());
    }

    @Test
    public void apkDownloadCancelledRemovesFile() throws Exception {
        // 400000 bytes in 4096-byte chunks is 98 chunks at 50 ms each, about 4.9 s, leaving time
        // to cancel after message 3.
        HttpServer server = serve(new byte[400000], 50);
        ApkDownloader downloader = new ApkDownloader(activity, handler);
        downloader.startDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/big.apk", "big.apk");
        awaitMessage(3);
        downloader.cancel();
        awaitMessage(6);
        server.stop(0);
        assertFalse(messages.contains(5));
        // Neither the downloader's own file name nor the requested name is left on disk after the
        // cancel.
        assertFalse(new File(downloader.createSaveDir(), downloader.apkFileName).exists());
        assertFalse(new File(downloader.createSaveDir(), "big.apk").exists());
    }
}
