/*
 * Runs without showing a screen: it builds a CallSettings from the saved caller, raises the
 * counter "yeee", serializes the call to the private file named after the new count, starts
 * CallLauncherService with that number and finishes at once. The counter is committed before the
 * file is written, so each call gets a new number even if writing fails.
 */
package us.CallaRo.VirtualGirl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.ObjectOutputStream;

/**
 * Starts the voice call. The caller set in Settings is saved as the next numbered "Call <n>" file,
 * counted as SetCall counts its calls, and CallLauncherService opens CallTo with that number.
 */
public class TalkWith extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // The keys and defaults are the ones CallTo reads. The call is placed at once.
        CallSettings call = new CallSettings(prefs.getString("name", A.mainName),
                prefs.getString("number", ""), prefs.getString("photo", ""),
                prefs.getBoolean("soun", true), prefs.getBoolean("vibr", true), true, 0,
                prefs.getBoolean("light", true));

        // With "yeee" stored as 3 the file is "Call 4" and the extra is 4; with no value yet the
        // first call is 1.
        int i = prefs.getInt("yeee", 0) + 1;
        prefs.edit().putInt("yeee", i).commit();
        try {
            // Any exception while writing is swallowed and the service is still started with i.
            ObjectOutputStream os = new ObjectOutputStream(openFileOutput("Call " + i, Context.MODE_PRIVATE));
            os.writeObject(call);
            os.close();
        } catch (Exception ignore) {
        }

        Intent intent = new Intent(getApplicationContext(), CallLauncherService.class);
        intent.putExtra("call", i);
        startService(intent);
        finish();
    }
}
