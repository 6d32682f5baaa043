/*
 * Loads the caller's name, number and photo and five call switches from the app-private
 * preferences file named after the package, lets the user change them, and writes them all back
 * only when save is pressed. The photo button opens the system image picker with request code 1,
 * and onActivityResult holds the chosen URI in memory. A photo picked and then left with back is
 * therefore never stored. TalkWith reads the same file and keys when it places the call.
 */
package us.CallaRo.VirtualGirl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Settings of the voice call: the caller's name, number and photo, and whether CallTo rings,
 * vibrates, uses the proximity sensor and plays the voice, looped or once. The keys and defaults
 * are the ones CallTo reads.
 */
public class Settings extends Activity {
    // The voice CallTo plays once the call is answered.
    public static String filePath = "android.resource://us.CallaRo.VirtualGirl/" + R.raw.voice;

    /**
     * The same private preferences file that TalkWith opens, so both must keep using
     * getPackageName() as its name.
     */
    private SharedPreferences prefs;
    private EditText name, number;
    private CheckBox sound, vibration, light, voice, loop;
    /**
     * URI string of the picked image, or the stored value; it is empty until a photo was ever
     * picked.
     */
    private String photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        name = findViewById(R.id.name);
        number = findViewById(R.id.number);
        // Each view id matches its preference key ("soun", "vibr", "light", "voiceee", "loop"),
        // and the keys must stay equal to the ones read at call time.
        sound = findViewById(R.id.soun);
        vibration = findViewById(R.id.vibr);
        light = findViewById(R.id.light);
        voice = findViewById(R.id.voiceee);
        loop = findViewById(R.id.loop);

        // The name, number, photo, soun, vibr and light defaults equal those in TalkWith, so
        // unsaved settings shown here are the ones a call uses; loop alone starts off.
        name.setText(prefs.getString("name", A.mainName));
        number.setText(prefs.getString("number", ""));
        photo = prefs.getString("photo", "");
        sound.setChecked(prefs.getBoolean("soun", true));
        vibration.setChecked(prefs.getBoolean("vibr", true));
        light.setChecked(prefs.getBoolean("light", true));
        voice.setChecked(prefs.getBoolean("voiceee", true));
        loop.setChecked(prefs.getBoolean("loop", false));

        findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the only one onActivityResult accepts.
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously before finish, so a call placed right after leaving
                // this screen already sees the new values; every key is written, even unchanged
                // ones.
                prefs.edit()
                        .putString("name", name.getText().toString())
                        .putString("number", number.getText().toString())
                        .putString("photo", photo)
                        .putBoolean("soun", sound.isChecked())
                        .putBoolean("vibr", vibration.isChecked())
                        .putBoolean("light", light.isChecked())
                        .putBoolean("voiceee", voice.isChecked())
                        .putBoolean("loop", loop.isChecked())
                        .commit();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked image's URI is kept until save.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // A cancelled pick or a result without data leaves the earlier photo, which save then
            // writes back unchanged.
            photo = data.getData().toString();
        }
    }
}
