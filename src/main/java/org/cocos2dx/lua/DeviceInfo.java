/*
 * Gives the Lua game side static access to device state and platform actions: battery, cellular
 * and Wi-Fi signal levels, network type, device identity, language, storage path, vibration, exit
 * and native alert dialogs. The constructor must run once first, because it stores the Activity
 * that every static helper uses and starts the battery, signal and Wi-Fi watchers. Those watchers
 * write cached levels that the getters later read. Dialog requests store their text and Lua
 * callback handles in static fields, then post a message with a copy of them to a Handler that
 * builds the dialog.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.cocolandgame.herobt.AppActivity;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;

public class DeviceInfo {
	
	/**
	 * Set in the constructor and read by the signal listener to learn the current network type.
	 */
	public static TelephonyManager m_tm;
    /**
     * Battery percentage from the last battery broadcast; stays 0 until the first one arrives.
     */
    public static int s_batteryLevel;
    
    /**
     * Cellular and Wi-Fi bars on a 1 to 3 scale; both start at 1 until their watchers report.
     */
    private static int s_signalLevel = 1;
    private static int s_wifiSignalLevel = 1;
    public static WifiManager wifiManager;
    private static int sBuildVersion;
    private static DeviceInfo sInstance;
    
  //下面是系统Dialog回调是使用的变量，字符串有中文可能会修改
    public static Activity mActivity;
    /**
     * Created in registerDialogHandler, so it is bound to the thread that ran the constructor, and
     * dialogs are built there.
     */
    public static Handler handler;
    public static String mTitle;
    public static String mContent;
    public static String mBtn1Str;
    public static String mBtn2Str;
    
    /**
     * Lua function handles passed in from script; they are released after a button runs, so each
     * one is used only once.
     */
    public static int mBtn1Callback;
    public static int mBtn2Callback;
    
    /**
     * mActivity and m_tm must be assigned before the register calls, because every one of them
     * reads these fields.
     */
    public DeviceInfo(Activity act)
    {
    	sInstance = this;
    	mActivity = act;
    	m_tm = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
    	registerBatteryReceiver();
    	registernSignalStrength();
    	registernSignalWifi();
    	registerDialogHandler();
    }
    
    /**
     * Per-instance flag, so repeated calls on one instance start only one collector thread.
     */
    private boolean bStartAutoGc = false;
    public void startAutoGC()
    {
    	if(!bStartAutoGc)
    	{
	    	new Thread() {  
	            public void run() {  
	                boolean isRunning = true;  
	  
	                while (isRunning) {  
	                    try {
	                        // The thread wakes every 200,000 ms (200 seconds), asks for a garbage
	                        // collection, and loops until it is interrupted.
	                        Thread.sleep(200000);
	                        System.gc();
	                        System.out.println("App using GC--");
	                    } catch (InterruptedException e) {  
	                        e.printStackTrace();  
	                        isRunning = false;  
	                    }  
	                }  
	            }  
	            
	        }.start();
	        bStartAutoGc = true;
    	}
    }
    /**
     * Returns whichever instance was constructed last, because every constructor overwrites
     * sInstance.
     */
    public DeviceInfo getInstance()
    {
    	return sInstance;
    }
    private static BroadcastReceiver m_batteryLevelRcvr;
    public static void registerBatteryReceiver() {
        m_batteryLevelRcvr = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    // If the broadcast has no level extra, 0 is stored.
                    SetBatteryLevel(intent.getIntExtra("level", 0));
                    Log.v("111111", "+++ register BATTERY "+s_batteryLevel);
                }
            }
        };
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so a current value normally arrives right
        // after registration.
        mActivity.registerReceiver(m_batteryLevelRcvr, iFilter);
    }

    /**
     * Needs registerBatteryReceiver to have run first, since it unregisters the receiver stored in
     * m_batteryLevelRcvr.
     */
    public static void unregisterBatteryReceiver() {
        mActivity.unregisterReceiver(m_batteryLevelRcvr);
    }
    
    public static void SetBatteryLevel(int level) {
        s_batteryLevel = level;
    }

    public static int GetBatteryLevel() {
        return s_batteryLevel;
    }
    private static void registernSignalStrength()
    {
    	m_tm.listen(new PhoneStateListener(){
    		@Override
    		public void onSignalStrengthsChanged(SignalStrength signalStrength)   //信号变化的时候，系统会回调到这里
    		{
    			super.onSignalStrengthsChanged(signalStrength);
    			String[] signal = null;
    			String signalstr = "";
    			int level = 0;
    			int signalValue = Integer.MIN_VALUE;
    			try{
    				// Takes the tenth space-separated token of the signal's text form and parses
    				// the part after its last '='; for a token like "x=-92" signalValue becomes
    				// -92. If there is no such token or parsing fails, the error is logged and
    				// signalValue stays at its lowest.
    				signalstr = signalStrength.toString().split(" ")[9];
     	    		signal = signalstr.split("=");
     	    		signalValue = Integer.parseInt(signal[signal.length-1]);
    			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
    				Log.e("patch",String.format("获取数据失败[%s][%s][%s]",e.getMessage(),signalstr,signalStrength.toString()));
    			}

                int asu = signalStrength.getGsmSignalStrength();   //获取到的信号强度配置转成dBm
                // Converts GSM ASU to dBm; for example asu 10 gives -113 + 20 = -93 dBm. 99 marks an
                // unknown value and counts as the weakest, -113.
                int dbm = asu == 99 ? -113 : -113 + 2*asu;
                
                //检查网络类型：LTE 用解析出的信号值，UMTS/HSPA 网络用 dbm，否则就是 asu
                if(m_tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE){
	                	// On LTE, -92 falls between -95 and -90 and gives 2 bars; the value left
	                	// after a failed parse gives 1.
	                	if(signalValue > -90) {
	                		level=3;
	                	}else if (signalValue>-95) {
	                		level=2;
	                	}else {
	                		level=1;
	                	}
                	}else if(m_tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA 
                			|| m_tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA 
                			|| m_tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA
                			|| m_tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS){
                	// On 3G types, the -93 dBm from asu 10 is above -95 but not above -85, so it
                	// gives 2 bars.
                	if(dbm > -85) {
                		level=3;
                	}else if (dbm>-95) {
                		level=2;
                	}else {
                		level=1;
                	}
                }else{
                	// For all other types, 99 marks an unknown value and gives 1 bar; asu 10 gives
                	// 3 and asu 5 gives 2.
                	if ((asu < 0) || (asu >= 99))
                        level = 1;
                    else if ((asu >= 8))
                        level = 3;
                    else if ((asu >= 4))
                        level = 2;
                    else
                        level = 1;
                }
                super.onSignalStrengthsChanged(signalStrength);
                // Only the cached value changes here; GetSignalLevel reads it later.
                SetSignalLevel(level);
    		}
    	}, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }
    
    
    private static void registernSignalWifi()
    {
    	wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);  
        // Polls the Wi-Fi RSSI every second, starting after 100 ms, on the Timer's own background
        // thread.
        Timer timer = new Timer();  
        timer.scheduleAtFixedRate(new TimerTask() {  
            @Override  
            public void run() {   
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();   
                int mRssi = wifiInfo.getRssi(); 
                int mHeight = 1;  
                // RSSI from 0 down to -70 gives 3 bars, -75 gives 2, and -85 or any positive value
                // gives 1.
                if ((mRssi <= 0 && mRssi >= -50) || (mRssi < -50 && mRssi >= -70)) {  
                	mHeight = 3; 
                } else if (mRssi < -70 && mRssi >= -80) {  
                	mHeight = 2;  
                } else {  
                	mHeight = 1;  
                } 
                SetWifiSignalLevel(mHeight);

            }  
        }, 100, 1000);
    }
    public static void SetWifiSignalLevel(int level) {
        s_wifiSignalLevel = level;
    }

    public static  void SetSignalLevel(int level) {
        s_signalLevel = level;
    }

    /**
     * Returns the Wi-Fi bars when Wi-Fi is connected or connecting, otherwise the cellular bars;
     * it uses AppActivity.context, not mActivity.
     */
    public static int GetSignalLevel() {
    	ConnectivityManager connectivityManager = (ConnectivityManager) AppActivity.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (wifiInfo.isConnectedOrConnecting()) {
        	return s_wifiSignalLevel;
        } else {
        	return s_signalLevel;
        }
    }
    
    public static String getMachineCode() 
    {
    	// Builds an identifier through DeviceUuidFactory for the stored Activity and logs it
    	// before returning it.
    	String str = new DeviceUuidFactory(mActivity).getDeviceUuid().toString();
    	Log.e("UDID", "udid: "+str);
    	return str;
    }
    
    
    
    /**
     * Returns 0 for no usable network, 2 when Wi-Fi is connected or connecting, and 1 for any
     * other connected network.
     */
    public static int IsNetworkAvailable()
    {
    	Context context = mActivity.getApplicationContext();
    	// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）  
        ConnectivityManager connectivity = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE); 
        if (connectivity == null) {  
            Log.d("111", "无网络状态0！！！");  
        } else {  
            // 获取网络连接管理的对象  
            NetworkInfo[] info = connectivity.getAllNetworkInfo();  
            if (info == null) {  
            	Log.d("111", "无网络状态1！！！");
            } else {  
            	  // No active network, or one that is not available, returns 0 before any
            	  // per-network check.
            	  NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
            	   if (activeNetwork == null)
            	   {
            		   Log.d("111", "无网络状态2！！！");
            		   return 0;
            	   }
            	   boolean isAvailable = activeNetwork.isAvailable();
            	   if (!isAvailable) {
            		   Log.d("111", "无网络状态3！！！");
            		   return 0;
            	   }
            	   boolean result = false;
            	   int networkState = 0;
            	   // Any single network in the CONNECTED state is enough to set the result to 1.
            	   for (int i = 0; i < info.length; i++) {  
                   //判断当前网络状态是否为连接状态  
                   if (info[i].getState() == NetworkInfo.State.CONNECTED) {  
                	   Log.d("111", "有网络状态1！！！");
                	   result = true;
                	   networkState = 1;
                   }  
               } 
            	   if (result == false) {
            		   return 0;
            	   }
            	   // Wi-Fi is checked after the connected test, so a connected network plus Wi-Fi
            	   // in progress still reports 2.
            	   NetworkInfo desiredNwInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            	   boolean isWifiAva = desiredNwInfo.isConnectedOrConnecting();
            	   if (isWifiAva) {
            		   Log.d("111", "有网络状态2！！！");
            		   return 2;
            	   }
            	   else
            	   {
            		   return networkState;
            	   }
            }  
        }  
    	return 0;
    }
    
    public static String getPhoneName() 
    {
    	// Joined with a comma as "product,model".
    	return android.os.Build.PRODUCT + "," + android.os.Build.MODEL;  
    }
    public static String getPhoneVersion()
    {
    	// Joined with a comma as "release,sdk", where the second part is the legacy string form of
    	// the API level.
    	return android.os.Build.VERSION.RELEASE + "," +   android.os.Build.VERSION.SDK;
    }
    
    public static String getSkPath(){
    	// Builds the app's folder under external storage: root path + "/Android/data/" + package
    	// name.
    	return Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/"+Cocos2dxHelper.getCocos2dxPackageName(); 
    }
    public static void ExitGame()
    {
    	 // Ends the whole process at once; no lifecycle callbacks or cleanup run.
    	 android.os.Process.killProcess(android.os.Process.myPid());
         System.exit(0);
    }
    public static void Vibrate()
    {
    	Vibrator vibrator = (Vibrator)mActivity.getSystemService(Context.VIBRATOR_SERVICE);
   	 	// Vibrates for 500 ms.
   	 	vibrator.vibrate(500);
    }
    /**
     * An instance method that writes the static value getBuildVersion returns; before it is called
     * the value is 0.
     */
    public void setBuildVersion(int version) {
    	sBuildVersion = version;
    }
    
    public static String getCurrentLanguage() {
    	Resources resources = mActivity.getResources();
        Configuration config = resources.getConfiguration();
        Locale locale = config.locale;
    	// Gives language_country, for example "en_US"; a locale with no country gives "en_".
    	return locale.getLanguage() + "_" + locale.getCountry(); 
    }
    
    public static void printLog(String str) {
    	 Log.e("yyp ",str);
    }
    
    public static int getBuildVersion() {
    	 return sBuildVersion;
    }
    /**
     * Hands the URL to any app that can view it with ACTION_VIEW, usually a browser.
     */
    public static void downloadNewVersion(String urlStr) {
    	Uri uri = Uri.parse(urlStr);
    	Intent webIntent = new Intent(Intent.ACTION_VIEW,uri);
    	mActivity.startActivity(webIntent);
    }
    
    private static void registerDialogHandler() {
        handler = new Handler() {
	        public void handleMessage(Message msg) {
	            // what 1 builds a one-button dialog and what 2 builds a two-button one, both from
	            // the copy of the static fields that the show call put in the message, so a later
	            // show call changes neither the texts nor the callbacks of an earlier dialog.
	            final Object[] d = (Object[]) msg.obj;
	            switch (msg.what) {
	            case 1:  //一个按钮
	                try {
	                	
	                	AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		                builder.setTitle((String) d[0]);
		                builder.setMessage((String) d[1]);
		                // Not cancelable, so the dialog closes only through a button and a
		                // callback always runs.
		                builder.setCancelable(false);
						builder.setPositiveButton((String) d[2],
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// The Lua callback must run on the GL thread, where the
										// Lua state lives, not on the UI thread that gets the
										// click.
										Cocos2dxHelper.runOnGLThread(new Runnable() {
											
											@Override
											public void run() {
												org.cocos2dx.lib.Cocos2dxLuaJavaBridge.callLuaFunctionWithString((Integer) d[4], "");
												org.cocos2dx.lib.Cocos2dxLuaJavaBridge.releaseLuaFunction((Integer) d[4]);
											}
										});
									}
								});
		                builder.show();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	                break;
	            case 2: //两个按钮 
	                try {
		                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		                builder.setTitle((String) d[0]);
		                builder.setMessage((String) d[1]);
		                builder.setCancelable(false);
						builder.setPositiveButton((String) d[2],
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Cocos2dxHelper.runOnGLThread(new Runnable() {
											
											@Override
											public void run() {
												org.cocos2dx.lib.Cocos2dxLuaJavaBridge.callLuaFunctionWithString((Integer) d[4], "");
												org.cocos2dx.lib.Cocos2dxLuaJavaBridge.releaseLuaFunction((Integer) d[4]);
												// Both handles are released whichever button is
												// pressed, because the other button can no longer be
												// clicked once the dialog closes.
												org.cocos2dx.lib.Cocos2dxLuaJavaBridge.releaseLuaFunction((Integer) d[5]);
											}
										});
										
									}
								});
		                
						builder.setNeutralButton((String) d[3], new DialogInterface.OnClickListener() {
							 public void onClick(DialogInterface dialog, int whichButton) {
									Cocos2dxHelper.runOnGLThread(new Runnable() {
										
										@Override
										public void run() {
											org.cocos2dx.lib.Cocos2dxLuaJavaBridge.callLuaFunctionWithString((Integer) d[5], "");
											org.cocos2dx.lib.Cocos2dxLuaJavaBridge.releaseLuaFunction((Integer) d[4]);
											org.cocos2dx.lib.Cocos2dxLuaJavaBridge.releaseLuaFunction((Integer) d[5]);
										}
									});
								}
						});
		                builder.show();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	                break;
	            default:
	                // Any other message code shows a fixed toast.
	                Toast.makeText(mActivity, "cc", Toast.LENGTH_LONG).show();
	                break;
	            }
	        }
        };
    }
    /**
     * Stores the dialog data first, then posts message 1 with a copy of it for the handler.
     */
    public static void showDialog1(String title,String content,String btn1,int callback) {
    	mTitle = title;
    	mContent = content;
    	mBtn1Str = btn1;
    	mBtn1Callback = callback;

        Message message = new Message();
        message.what = 1;
        message.obj = new Object[] {mTitle, mContent, mBtn1Str, mBtn2Str, mBtn1Callback, mBtn2Callback};
        handler.sendMessage(message);
    }
    
    /**
     * Same as showDialog1 but posts message 2 with a second button label and callback.
     */
    public static void showDialog2(String title,String content,String btn1,String btn2,int callback1,int callback2) {
        mTitle = title;
    	mContent = content;
    	mBtn1Str = btn1;
    	mBtn2Str = btn2;
    	mBtn1Callback = callback1;
    	mBtn2Callback = callback2;
    	
        Message message = new Message();
        message.what = 2;
        message.obj = new Object[] {mTitle, mContent, mBtn1Str, mBtn2Str, mBtn1Callback, mBtn2Callback};
        handler.sendMessage(message);
    }
}
