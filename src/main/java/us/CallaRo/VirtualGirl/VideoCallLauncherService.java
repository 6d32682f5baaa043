/*
 * Wakes the screen at full brightness, disables the keyguard and opens VideoTo in a new task. It
 * passes along the "call" int extra when the start intent has extras. Then it releases the wake
 * lock, re-enables the keyguard and stops itself within the same call. Binding is not supported,
 * so the service is only ever started.
 */
package us.CallaRo.VirtualGirl;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

public class VideoCallLauncherService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, instead of only
		// keeping an already-lit screen on.
		WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "vr");
		wl.acquire();
		
		KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardLock key = km.newKeyguardLock("vdeded");
		key.disableKeyguard();
		
		Intent intentActivity = new Intent(getBaseContext(), VideoTo.class);
		Bundle call = intent.getExtras();
		if(call!=null){
			intentActivity.putExtra("call", call.getInt("call"));
		}
		// A service has no activity task, so the activity must be started with
		// FLAG_ACTIVITY_NEW_TASK.
		intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getBaseContext().startActivity(intentActivity);
		
		// VideoTo keeps the screen on and shows over the lock screen by itself.
		wl.release();
		key.reenableKeyguard();
		stopSelf();
		
		// If the process is killed, the system does not restart the service to repeat the launch.
		return Service.START_NOT_STICKY;
	}
}
