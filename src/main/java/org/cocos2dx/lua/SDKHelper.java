/*
 * Bridges the Cocos2d-x Lua game layer and the QuickSDK account and payment library for one
 * Activity. Construction registers listeners for init, login, logout, account switch, payment and
 * exit. Those listeners keep the session token and uid in static fields and report back to Lua on
 * the GL thread, either through global Lua functions or through the Lua function handles passed to
 * onPay. Lua calls the static methods such as login, onPay, onLogOut and getThirdData, and SDK
 * screens are always opened on the UI thread. The logOutStartLogin flag and the stored userInfo
 * let the login after an account switch reuse the switched account instead of showing the SDK
 * login screen.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class SDKHelper {
    /**
     * Static, but set by the constructor; every static method posts its work through this
     * Activity, so none of them may run before getInstance.
     */
    public static Activity activity = null;
    /**
     * Singleton used by the listeners and the static methods; only getInstance assigns it.
     */
    public static SDKHelper sdkHelper = null;
    /**
     * Channel type read in initSDK; it is 0 until then and serves as the prefix in getRHUid and as
     * qid in getThirdData.
     */
    public static int qudaoId;
	/**
	 * JSON of the latest onPay request; each call replaces it, and payStatus reads it back.
	 */
	private JSONObject payJsonObject = null;
	/**
	 * True after the SDK reports a logout or account switch; login() reads and clears it to choose
	 * between reusing userInfo and opening the login screen.
	 */
	private static boolean logOutStartLogin = false;
	/**
	 * Session values from the last login; uid stays empty until then, which getThirdData treats as
	 * not logged in.
	 */
	public static String token = "";
	public static String uid = "";
    /**
     * Account delivered by an account switch, held until login() consumes it and sets it back to
     * null.
     */
    public UserInfo userInfo = null;
    /**
     * Lua function handles for the pending payment, set by onPay and released after either
     * outcome, so every payment needs fresh handles.
     */
    static int mLuaPaySuccessCallback = 0;
    static int mLuaPayFailCallback = 0;

    public SDKHelper(Activity activity) {
        this.activity = activity;
        initSDK();
    }

	/**
	 * Builds the helper on the first call only; later calls return the same object and ignore the
	 * Activity passed in.
	 */
	public static SDKHelper getInstance(Activity activity) {
		if (sdkHelper == null) {
			sdkHelper = new SDKHelper(activity);
		}
		return sdkHelper;
	}

	/**
	 * Registers one listener per SDK event; always returns true, since failures only arrive later
	 * through the listeners.
	 */
	private boolean initSDK() {
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {

			@Override
			public void onSuccess() {
				// A successful init clears any leftover logout state, so the next login() opens
				// the SDK login screen.
				if (sdkHelper!=null) setLogOutStartLogin(false);
			}

			@Override
			public void onFailed(String message, String trace) {
			}
		});

		qudaoId = Extend.getInstance().getChannelType();
		QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				try {
					// Token and uid are stored before Lua is notified, so getThirdData already
					// returns them when the Lua login handler runs.
					token = userInfo.getToken();
					uid = userInfo.getUID();
					Toast.makeText(activity, "登录成功成功", Toast.LENGTH_LONG).show();
					Log.e("--uid", uid);
					loginSuccess();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String message, String trace) {
				// Failure and cancel both clear the flag before calling login(), so login() takes
				// its else branch and reopens the login screen; login repeats until it succeeds.
				setLogOutStartLogin(false);
				login();
			}

			@Override
			public void onCancel() {
				setLogOutStartLogin(false);
				login();
			}
		});
		QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {

			@Override
			public void onSuccess() {
				// Setting the flag makes the next login() skip the login screen; then Lua is told
				// through G_LogoutFromJava.
				setLogOutStartLogin(true);
				logOut();
			}

			@Override
			public void onFailed(String message, String trace) {
			}
		});

		QuickSDK.getInstance().setSwitchAccountNotifier(
				new SwitchAccountNotifier() {

					@Override
					public void onSuccess(UserInfo userInfo) {
						// The new account is kept rather than applied here; Lua sees a logout, and
						// its next login() call takes token and uid from this stored account.
						setLogOutStartLogin(true);
						sdkHelper.userInfo = userInfo;
						logOut();
					}

					@Override
					public void onFailed(String message, String trace) {
					}

					@Override
					public void onCancel() {
					}
				});
		QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
			@Override
			public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) {
				// Lua is notified first, then payStatus runs with the CP order id.
				paySucess();
                payStatus(cpOrderId, true);
			}

			@Override
			public void onFailed(String cpOrderId, String message, String trace) {
				payFail();
                payStatus(cpOrderId, false);
			}

			@Override
			public void onCancel(String cpOrderId) {
				payFail();
                payStatus(cpOrderId, false);
			}
		});

		QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {

			@Override
			public void onSuccess() {
				// finish is posted to the UI thread, where Activity methods belong.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.finish();
					}
				});

			}

			@Override
			public void onFailed(String message, String trace) {
			}
		});
		return true;
	}

    /**
     * Reads the fields of the last onPay request; a missing key, a value of another type, or a
     * call before any onPay is caught and only logged.
     */
    public void payStatus(String orderid, boolean paystate){
        try {
            Integer goodsid = (Integer) sdkHelper.payJsonObject.get("goodsid");
            String name = (String) sdkHelper.payJsonObject.get("name");
            String desc = (String) sdkHelper.payJsonObject.get("desc");
            Integer count = (Integer) sdkHelper.payJsonObject.get("count");
            String plyerid = (String) sdkHelper.payJsonObject.get("plyerid");
            String plyername = (String) sdkHelper.payJsonObject.get("plyername");
            Integer plyerlvl = (Integer) sdkHelper.payJsonObject.get("plyerlvl");
            Integer plyervip = (Integer) sdkHelper.payJsonObject.get("plyervip");
            Integer serverid = (Integer) sdkHelper.payJsonObject.get("serverid");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the Lua success handle with "1" on the GL thread, then releases both handles, since
     * each order reports only one outcome.
     */
    public void paySucess(){
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaPaySuccessCallback,"1");
                Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaPaySuccessCallback);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaPayFailCallback);
            }
        });
    }

    /**
     * Reports "0" to the failure handle; both handles are released here as well.
     */
    public void payFail(){
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {

                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaPayFailCallback,"0");
                Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaPaySuccessCallback);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaPayFailCallback);
            }
        });
    }

	/**
	 * The handles are stored before parsing, so a parse error can still report failure through
	 * payFail. Every key must exist with the exact type cast here: "price":6 parses to Integer,
	 * but "price":6.0 gives a Double, the cast throws, and the catch reports failure.
	 */
	public static void onPay(String data,String uid,int luaPaySuccessCallback,int luaPayFailCallback) {
        mLuaPaySuccessCallback = luaPaySuccessCallback;
        mLuaPayFailCallback = luaPayFailCallback;
		try {
			sdkHelper.payJsonObject = new JSONObject(data);
			Integer price = (Integer)sdkHelper.payJsonObject.get("price");
			Integer goodsid = (Integer)sdkHelper.payJsonObject.get("goodsid");
			String name = (String)sdkHelper.payJsonObject.get("name");
			String desc = (String)sdkHelper.payJsonObject.get("desc");
			Integer count = (Integer)sdkHelper.payJsonObject.get("count");
			String plyerid = (String)sdkHelper.payJsonObject.get("plyerid");
			String plyername = (String)sdkHelper.payJsonObject.get("plyername");
			Integer plyerlvl = (Integer)sdkHelper.payJsonObject.get("plyerlvl");
			Integer plyervip = (Integer)sdkHelper.payJsonObject.get("plyervip");
			Integer serverid = (Integer)sdkHelper.payJsonObject.get("serverid");

			final GameRoleInfo roleInfo = new GameRoleInfo();
			// Numbers become strings by concatenation: serverid 3 gives server id "3" and a server
			// name of the fixed prefix followed by 3.
			roleInfo.setServerID(""+serverid); // 设置区服id
			roleInfo.setServerName("服务器" + serverid);// 设置区服名称
			roleInfo.setGameRoleName(plyername);// 设置角色名称
			roleInfo.setGameRoleID(plyerid);// 设置角色id
			roleInfo.setGameUserLevel(""+plyerlvl);// 设置游戏角色等级
			roleInfo.setGameBalance(""+count);// 设置角色所拥有的游戏币数量
			roleInfo.setVipLevel("" + plyervip);// 设置vip等级
			roleInfo.setPartyName("default");// 设置帮派名称

			final OrderInfo orderInfo = new OrderInfo();
			// The uid argument, not the static uid field, is both the CP order id and the
			// pass-through extras.
			orderInfo.setCpOrderID("" + uid);// cp订单号
			orderInfo.setGoodsName("钻石");// 商品名称
			// Amount and price both take the parsed price, while the goods name and id are fixed
			// values rather than values from the request.
			orderInfo.setAmount(price);// 价格
			orderInfo.setGoodsID("1");// 商品ID
			orderInfo.setPrice(price);
			orderInfo.setExtrasParams("" + uid); //透传参数
			orderInfo.setCount(count);// 商品的数量
			orderInfo.setGoodsDesc(desc);// 商品描述
			roleInfo.setRoleCreateTime("1231231230");// 角色创建时间

			// The SDK pay screen opens on the UI thread, and its result returns through the
			// PayNotifier set in initSDK.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 去调用payment的pay方法请求支付
					Payment.getInstance().pay(activity, orderInfo, roleInfo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
            sdkHelper.payFail();
		}
	}

	/**
	 * Channel 5 and uid "abc" give "5_abc"; before login the result is the channel followed by "_"
	 * alone.
	 */
	public static String getRHUid() {
		return qudaoId + "_" + uid;
	}

	/**
	 * Empty means no login yet; otherwise JSON text with sid, token and qid (qid quoted as a
	 * string), built by concatenation with the values inserted as they are.
	 */
	public static String getThirdData() {
		if (uid.length() == 0)
			return "";
		return "{\"sid\":\"" + uid + "\",\"token\":\"" + token + "\",\"qid\":\"" + qudaoId + "\"}";
	}

    /**
     * Notifies Lua through G_LoginSuccessFromJava on the GL thread; both login paths set token and
     * uid before calling this.
     */
    public void loginSuccess() {
        ((Cocos2dxActivity)activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_LoginSuccessFromJava", "");
            }
        });
    }

    /**
     * Either completes a pending account switch or opens the SDK login screen. The flag is cleared
     * first, so the next call opens the screen; after a plain logout userInfo is null, and this
     * call only clears the flag.
     */
    public static void login() {
        if (isLogOutStartLogin()) {
            setLogOutStartLogin(false);
            if (sdkHelper.userInfo != null) {
                try {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Takes the session from the switched account and reports success,
                            // then clears userInfo so that account is used only once.
                            token = sdkHelper.userInfo.getToken();
                            uid = sdkHelper.userInfo.getUID();
                            Toast.makeText(activity, "登录成功成功", Toast.LENGTH_LONG).show();
                            Log.e("--uid", uid);
                            sdkHelper.loginSuccess();
                            sdkHelper.userInfo = null;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The result arrives through the LoginNotifier, whose failure and cancel paths
                    // call login() again.
                    User.getInstance().login(activity);
                }
            });
        }
    }

	public static void onEnterGame(String rolesStr) {
	}
	public static String getYouMenToken() {
        return "";
	}

    /**
     * Only tells Lua of a logout through G_LogoutFromJava on the GL thread; it does not log out of
     * the SDK itself.
     */
    public static void logOut() {
        ((Cocos2dxActivity)activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_LogoutFromJava", "");
            }
        });
    }
    /**
     * Logs out of the SDK and calls login() at once on the UI thread; the branch login() takes
     * depends on the flag at that moment, which the LogoutNotifier sets when the SDK reports the
     * logout.
     */
    public static void onLogOut() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				User.getInstance().logout(activity);
				login();
			}
		});
	}

    /**
     * Each lifecycle method passes the event for the stored Activity on to the SDK.
     */
    public void onCreate(){
        Sdk.getInstance().onCreate(activity);
    }

    public void onStart(){
        Sdk.getInstance().onStart(activity);
    }

    public void onRestart(){
        Sdk.getInstance().onRestart(activity);
    }

    public void onPause(){
        Sdk.getInstance().onPause(activity);
    }

    public void onResume(){
        Sdk.getInstance().onResume(activity);
    }

    public void onStop(){
        Sdk.getInstance().onStop(activity);
    }

    public void onDestroy(){
        Sdk.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Intent intent){
        Sdk.getInstance().onNewIntent(intent);
    }

    /**
     * Passes results of activities the SDK started on to the SDK, together with the stored
     * Activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode,
                data);
    }

	/**
	 * Accessors for the flag that login() checks and the SDK listeners set.
	 */
	public static boolean isLogOutStartLogin() {
		return logOutStartLogin;
	}

	public static void setLogOutStartLogin(boolean logOutStartLogin) {
		SDKHelper.logOutStartLogin = logOutStartLogin;
	}
}
