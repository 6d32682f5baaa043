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

/**
 * Started service that wakes the screen at full brightness, disables the keyguard and opens
 * CallTo, then restores both and stops itself at once.
 */
public class CallLauncherService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "Agsr");
		wl.acquire();

		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardLock key = km.newKeyguardLock("gse");
		key.disableKeyguard();

		Intent intentActivity = new Intent(getBaseContext(), CallTo.class);
		Bundle call = intent.getExtras();
		if (call != null) {
			// Only the "call" index is forwarded. With no extras, the activity falls back to its
			// prefs. Extras without "call" forward 0.
			intentActivity.putExtra("call", call.getInt("call"));
		}
		// An activity started from a non-activity context needs a new task.
		intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getBaseContext().startActivity(intentActivity);
		
		// CallTo keeps the screen on and shows over the lock screen by itself.
		wl.release();
		key.reenableKeyguard();
		stopSelf();

		// Not restarted or redelivered if killed, since it has already handed off to the activity.
		return Service.START_NOT_STICKY;
	}
}
