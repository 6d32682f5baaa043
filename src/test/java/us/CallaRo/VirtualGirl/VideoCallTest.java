/*
 * Robolectric tests of the video call path: SetCall takes name, vibration, sound and a delay, asks
 * for the camera permission and then saves a CallData as "Call <n>". Delay index 0 opens VideoTo
 * at once; index 1 sends the user home and sets an RTC_WAKEUP alarm ten seconds ahead that starts
 * VideoCallLauncherService, which opens VideoTo with the same number. Other tests cover the No
 * Internet dialog, the answer button in VideoTo and the camera orientation set by CameraPreview.
 * The helper next is the shared entry into every case.
 */
package us.CallaRo.VirtualGirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.CallaRo.VirtualGirl.ATest.click;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Fills SetCall in and presses next; returns the screen. */
    static SetCall next(String name, boolean vibrate, boolean sound, int delay) {
        SetCall setCall = Robolectric.buildActivity(SetCall.class).setup().get();
        ((EditText) setCall.findViewById(R.id.jhntdg)).setText(name);
        ((CheckBox) setCall.findViewById(R.id.asdas)).setChecked(vibrate);
        ((CheckBox) setCall.findViewById(R.id.vxffgv)).setChecked(sound);
        ((Spinner) setCall.findViewById(R.id.trere)).setSelection(delay);
        shadowOf(Looper.getMainLooper()).idle();
        click(setCall.findViewById(R.id.jugur));
        return setCall;
    }

    /**
     * Reads the record back exactly as written; a call never saved throws FileNotFoundException.
     */
    private CallData saved(int n) throws Exception {
        ObjectInputStream in = new ObjectInputStream(app.openFileInput("Call " + n));
        CallData call = (CallData) in.readObject();
        in.close();
        return call;
    }

    @Test
    public void noInternetDialogFinishes() {
        // A null active network is how the test makes SetCall see no connection when it is
        // created.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SetCall setCall = Robolectric.buildActivity(SetCall.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet", shadowOf(dialog).getTitle());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(setCall.isFinishing());
    }

    @Test
    public void noDelaySavesTheCallAndOpensVideoTo() throws Exception {
        // Granted before the click so no request is shown and the call is saved at once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent video = shadowOf(next("Anna", true, false, 0)).getNextStartedActivity();
        assertEquals(VideoTo.class.getName(), video.getComponent().getClassName());
        // The first call in a fresh test is numbered 1.
        assertEquals(1, video.getIntExtra("call", 0));
        CallData call = saved(1);
        assertEquals("Anna", call.getName());
        assertTrue(call.isVibration());
        assertFalse(call.isSound());

        // An empty name is expected to be saved as "SEXY GIRL" in the second record.
        next("", false, true, 0);
        assertEquals("SEXY GIRL", saved(2).getName());
        assertTrue(saved(2).isSound());
    }

    @Test
    public void tenSecondDelaySetsAnAlarmThatOpensVideoTo() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Taken before the click so the trigger time can be bounded: between before + 10000 and
        // now + 10000.
        long before = System.currentTimeMillis();
        Intent home = shadowOf(next("Anna", true, true, 1)).getNextStartedActivity();
        // While the call waits, the user is expected to be sent to the home screen.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 10000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 10000);
        // The PendingIntent keeps the intent the alarm would send, so the service target and the
        // record number can be read from it.
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(VideoCallLauncherService.class.getName(), service.getComponent().getClassName());
        assertEquals(1, service.getIntExtra("call", 0));

        // A second call while the first waits gets an alarm of its own for its own record.
        SetCall second = next("Mia", true, true, 1);
        alarm = shadowOf((AlarmManager) second.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(2, shadowOf(alarm.operation).getSavedIntent().getIntExtra("call", 0));

        // Runs the service by hand with the first alarm's intent, as the alarm would, with flags 0
        // and start id 1.
        Robolectric.buildService(VideoCallLauncherService.class, service).create().startCommand(0, 1);
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoTo.class.getName(), video.getComponent().getClassName());
        assertEquals(1, video.getIntExtra("call", 0));
        // After VideoTo is opened the wake lock must be released and the keyguard enabled again.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        assertTrue(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
    }

    @Test
    public void refusedCameraSavesNothingUntilAllowed() {
        SetCall setCall = next("Anna", true, true, 0);
        // Without the permission SetCall is expected to request CAMERA and write no file yet.
        assertEquals(Manifest.permission.CAMERA, shadowOf(setCall).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(new File(app.getFilesDir(), "Call 1").exists());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Request code 1 with a granted result stands for the user allowing the camera; the
        // waiting call is then expected to be saved as "Call 1".
        setCall.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(app.getFilesDir(), "Call 1").exists());
    }

    @Test
    public void videoToShowsTheNameVibratesAsAskedAndAnswers() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        VideoTo video = null;
        // Runs unchecked then checked; the last screen, built while vibrating, is the one answered
        // below.
        for (boolean vibrate : new boolean[] {false, true}) {
            Intent intent = shadowOf(next("Anna", vibrate, false, 0)).getNextStartedActivity();
            video = Robolectric.buildActivity(VideoTo.class, intent).setup().get();
            assertEquals("Anna", ((TextView) video.findViewById(R.id.sxfsegr)).getText().toString());
            assertEquals(vibrate, vibrator.isVibrating());
        }

        ImageView answer = video.findViewById(R.id.gygygygy);
        // The first click answers: vibration stops, name and the other two views hide, faseesfg
        // shows and the button turns into R.drawable.an.
        click(answer);
        assertFalse(vibrator.isVibrating());
        for (int id : new int[] {R.id.sxfsegr, R.id.vvfvfvfvf, R.id.dade}) {
            assertEquals(View.INVISIBLE, video.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, video.findViewById(R.id.faseesfg).getVisibility());
        assertEquals(R.drawable.an, shadowOf(answer.getDrawable()).getCreatedFromResId());
        assertFalse(video.isFinishing());
        // The same button, clicked again once answered, is expected to end the call.
        click(answer);
        assertTrue(video.isFinishing());
    }

    @Test
    public void cameraPreviewSetsTheOrientationOfAFrontAndABackCamera() throws Exception {
        // Built with no intent, since only the preview view inside is used.
        CameraPreview preview = Robolectric.buildActivity(VideoTo.class).setup().get().findViewById(R.id.trtgrdg);
        // mCamera is read with get(null), so it is a static field of CameraPreview.
        Field opened = CameraPreview.class.getDeclaredField("mCamera");
        opened.setAccessible(true);
        // facing, sensor orientation, display orientation at rotation 0
        int[][] cameras = {{Camera.CameraInfo.CAMERA_FACING_FRONT, 90, 270}, {Camera.CameraInfo.CAMERA_FACING_BACK, 90, 90}};
        for (int[] camera : cameras) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = camera[0];
            info.orientation = camera[1];
            // Cleared each round so index 0 is the only camera listed.
            ShadowCamera.clearCameraInfo();
            ShadowCamera.addCameraInfo(0, info);
            preview.surfaceCreated(preview.getHolder());
            assertEquals(camera[2], shadowOf((Camera) opened.get(null)).getDisplayOrientation());
            // Closed before the next round so surfaceCreated opens a camera again.
            preview.surfaceDestroyed(preview.getHolder());
        }

        // Of two front cameras only the first is opened.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Index 0 is replaced by this front camera and index 1 added, so two front cameras are
        // listed.
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, front);
        preview.surfaceCreated(preview.getHolder());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }
}
