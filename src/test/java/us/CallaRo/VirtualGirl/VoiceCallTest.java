/*
 * Robolectric tests of the voice call path. Settings is reached from A's fssf and saves the caller
 * to the preferences; call() follows A's fsrr to TalkWith, runs the CallLauncherService it starts
 * and builds the CallTo it opens. Touches on the panel vdf answer at the left edge and decline at
 * the right, and a second left touch ends an answered call. Every MediaPlayer created is recorded,
 * so a test can tell whether the voice resource was played, and wake locks are cleared before
 * CallTo so only its own is seen.
 */
package us.CallaRo.VirtualGirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.CallaRo.VirtualGirl.ATest.click;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built from Settings.filePath, so it equals the source CallTo gives its player for the voice.
     */
    private final DataSource voice = DataSource.toDataSource(app, Uri.parse(Settings.filePath));
    /**
     * Every shadow player created during the test, filled by the listener set in setUp.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Kept so a test can take the last CallTo through pause, stop and destroy.
     */
    private ActivityController<CallTo> controller;

    @Before
    public void setUp() {
        // Media info for the voice: 1000 ms long, ready with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(voice, new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Opens Settings from A's fssf. */
    private Settings settings() {
        // Settings is then built from the intent A really starts, so the test follows what fssf
        // opens.
        Activity a = Robolectric.buildActivity(A.class).setup().get();
        a.findViewById(R.id.fssf).performClick();
        return Robolectric.buildActivity(Settings.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    /**
     * Sets the voice box, and the light and vibration boxes from one flag, then saves; all other
     * fields keep their stored values.
     */
    private void save(boolean voiceOn, boolean lightAndVibration) {
        Settings settings = settings();
        ((CheckBox) settings.findViewById(R.id.voiceee)).setChecked(voiceOn);
        ((CheckBox) settings.findViewById(R.id.light)).setChecked(lightAndVibration);
        ((CheckBox) settings.findViewById(R.id.vibr)).setChecked(lightAndVibration);
        click(settings.findViewById(R.id.save));
    }

    /** A's fsrr, then TalkWith and the service it starts, as the app joins them: the CallTo they open. */
    private CallTo call() {
        Activity a = Robolectric.buildActivity(A.class).setup().get();
        a.findViewById(R.id.fsrr).performClick();
        Intent talk = shadowOf(a).getNextStartedActivity();
        // TalkWith has no screen, so it must already be finishing after setup.
        assertTrue(Robolectric.buildActivity(TalkWith.class, talk).setup().get().isFinishing());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CallLauncherService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the intent TalkWith sent is run
        // by hand.
        Robolectric.buildService(CallLauncherService.class, service).create().startCommand(0, 1);
        Intent call = shadowOf(app).getNextStartedActivity();
        // The number given to the service must reach CallTo unchanged.
        assertEquals(service.getIntExtra("call", 0), call.getIntExtra("call", 0));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        assertTrue(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
        ShadowPowerManager.clearWakeLocks(); // so that only CallTo's own wake lock is seen
        controller = Robolectric.buildActivity(CallTo.class, call).setup();
        return controller.get();
    }

    /**
     * Sends down then up at y = 1, x = 1 for the left edge or width − 1 for the right, then idles
     * so the handlers' posted work runs.
     */
    private static void touch(CallTo call, boolean left) {
        View panel = call.findViewById(R.id.vdf);
        // Uses the display width, so it reaches the right edge only while the panel spans the
        // whole screen.
        float x = left ? 1 : call.getResources().getDisplayMetrics().widthPixels - 1;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 1, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 30 × 100 ms = 3 s of real time, idling the main looper each round, then asserts
     * with the last text seen.
     */
    private static void waitFor(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 30 && !text.equals(view.getText().toString()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }

    /**
     * Checks all recorded players, so players must be cleared before a second call in the same
     * test.
     */
    private boolean voicePlayed() {
        for (ShadowMediaPlayer player : players) {
            if (voice.equals(player.getDataSource())) return true;
        }
        return false;
    }

    @Test
    public void settingsOpenWithDefaultsAndSaveChanges() {
        Settings settings = settings();
        EditText name = settings.findViewById(R.id.name);
        EditText number = settings.findViewById(R.id.number);
        assertEquals(A.mainName, name.getText().toString());
        assertEquals("", number.getText().toString());
        int[] boxes = {R.id.soun, R.id.vibr, R.id.light, R.id.voiceee, R.id.loop};
        for (int i = 0; i < boxes.length; i++) {
            CheckBox box = settings.findViewById(boxes[i]);
            // All boxes start checked except loop; each is then flipped, so after save only loop
            // is expected on.
            assertEquals(boxes[i] != R.id.loop, box.isChecked());
            box.toggle();
        }
        name.setText("Mia");
        number.setText("555 0101");
        click(settings.findViewById(R.id.save));
        assertTrue(settings.isFinishing());

        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        assertEquals("Mia", prefs.getString("name", null));
        assertEquals("555 0101", prefs.getString("number", null));
        assertFalse(prefs.getBoolean("soun", true));
        assertTrue(prefs.getBoolean("loop", false));

        settings = settings();
        assertEquals("Mia", ((EditText) settings.findViewById(R.id.name)).getText().toString());
        for (int id : boxes) {
            // Reopened from the stored values: only loop stays checked.
            assertEquals(id == R.id.loop, ((CheckBox) settings.findViewById(id)).isChecked());
        }
    }

    @Test
    public void pickedPhotoIsSavedAndShownByCallTo() throws Exception {
        File photo = new File(app.getFilesDir(), "photo.png");
        // A 50 × 30 image on disk, so the picked URI can really be decoded.
        ImageIO.write(new BufferedImage(50, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        Settings settings = settings();
        settings.findViewById(R.id.photo).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns the file URI as the picker's answer, which onActivityResult keeps until save.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        click(settings.findViewById(R.id.save));
        assertEquals(Uri.fromFile(photo).toString(),
                app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("photo", ""));

        ImageView caller = call().findViewById(R.id.nhbg);
        // A width of 50 shows the picked file, not a drawable, is on screen.
        assertEquals(50, ((BitmapDrawable) caller.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void talkWithOpensCallToWithTheSavedCaller() {
        Settings settings = settings();
        ((EditText) settings.findViewById(R.id.name)).setText("Mia");
        ((EditText) settings.findViewById(R.id.number)).setText("555 0101");
        click(settings.findViewById(R.id.save));
        // With the counter set to 3 the next call must be numbered 4.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putInt("yeee", 3).commit();

        CallTo call = call();
        assertEquals(4, call.getIntent().getIntExtra("call", 0));
        assertEquals(4, app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getInt("yeee", 0));
        assertEquals("Mia", ((TextView) call.findViewById(R.id.fsefes)).getText().toString());
        assertEquals("555 0101", ((TextView) call.findViewById(R.id.gfhgfh)).getText().toString());
        ImageView caller = call.findViewById(R.id.nhbg);
        // No photo was picked, so the empty photo is expected to show the drawable aqwew.
        assertEquals(R.drawable.aqwew, shadowOf(caller.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void answerCountsAndPlaysTheVoiceUnlessItIsOff() throws Exception {
        CallTo call = call();
        touch(call, true);
        ImageView panel = call.findViewById(R.id.vdf);
        // After answering, the panel is expected to show asqwsd.
        assertEquals(R.drawable.asqwsd, shadowOf(panel.getDrawable()).getCreatedFromResId());
        TextView info = call.findViewById(R.id.cvf);
        waitFor(info, "00:00");
        // The timer must move from 00:00 to 00:01, a second apart.
        waitFor(info, "00:01");
        assertTrue(voicePlayed());
        // Ends the answered call before a second call is placed in the same test.
        touch(call, true);

        // Forget the first call's players, so the check below sees only the new call.
        players.clear();
        // Voice off, light and vibration left on.
        save(false, true);
        call = call();
        touch(call, true);
        assertFalse(voicePlayed());
        touch(call, true);
    }

    @Test
    public void declineEndsTheCallAndReturnsToA() {
        CallTo call = call();
        touch(call, false);
        // Declining shows "Call ended" at once but does not finish yet.
        assertEquals("Call ended", ((TextView) call.findViewById(R.id.cvf)).getText().toString());
        assertFalse(call.isFinishing());
        // Three seconds of looper time later CallTo is expected to open A and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(A.class.getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());
        assertTrue(call.isFinishing());
    }

    @Test
    public void proximityWakeLockAndVibrationFollowTheSettings() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Off first, then on; each round saves its own settings before calling.
        for (boolean on : new boolean[] {false, true}) {
            save(true, on);
            CallTo call = call();
            assertEquals(on, shadowOf(vibrator).isVibrating());
            touch(call, true);
            PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
            if (on) {
                // With light on, answering takes a wake lock and ending the call releases it.
                assertTrue(lock.isHeld());
                touch(call, true);
                assertFalse(lock.isHeld());
            } else {
                // Null because with light off no wake lock was created after call() cleared the
                // list.
                assertNull(lock);
                touch(call, true);
            }
        }
    }

    @Test
    public void leavingAnAnsweredCallReleasesTheWakeLockAndTheVoice() {
        touch(call(), true);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld() && voicePlayed());
        // Leaving through the whole lifecycle must release the wake lock and bring every player to
        // END.
        controller.pause().stop().destroy();
        assertFalse(lock.isHeld());
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }
}
