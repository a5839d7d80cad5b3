/*
 * An Android Service that only shows a toast when it is created and when it is destroyed; onBind
 * returns null so it can't be bound, and a repeat start only runs the base onStart.
 */
package org.cocos2dx.lua;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

public class EchoService extends Service {

	@Override
	public IBinder onBind(Intent intent) {  
        return null;  
    }  
  
    //系统启动Service 的回调方法，在调用了Context的startService()方法后被回调  
    public void onCreate() {
    	Toast.makeText(this, "service start created!", Toast.LENGTH_LONG).show();
    }  
  
    //系统停止Service 的回调方法  
    public void onDestroy() {  
        Toast.makeText(this, "service stoped!", Toast.LENGTH_LONG).show();
    }  
  
    // 当Service 已经运行时，再次调用startService()启动该Service 时的方法  
    public void onStart(Intent intent, int startId) {  
        super.onStart(intent, startId);  
    }  

}
