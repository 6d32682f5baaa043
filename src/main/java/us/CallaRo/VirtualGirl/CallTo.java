/*
 * Builds a simulated incoming call: onCreate applies caller name, number, photo, ring, vibration
 * and proximity choices, first from a saved CallSettings object and otherwise from preferences.
 * Touching the bottom panel answers on the left half and declines on the right. Answering stops
 * ringing, starts an mm:ss timer and may play the recorded voice at Settings.filePath. Ending
 * shows "Call ended" and returns to A after 3 s. endedCall keeps answer and end from running after
 * the call ends, and onPause and onDestroy stop sound, vibration, voice and the wake lock.
 */
package us.CallaRo.VirtualGirl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Simulated incoming call screen. Caller details come from a serialized CallSettings file named "Call
 * <n>" when the intent has extras, otherwise from shared preferences.
 */
public class CallTo extends Activity {
    private Context context = this;
    private ImageView caller, downPanel, up;
    private TextView name, info, number;
    /**
     * width starts at 1080 and is replaced by the display width; it splits the answer/decline
     * halves and is the target size in decodeUri.
     */
    private int width = 1080, seconds = 0, minutes = 0;
    /**
     * turnOffScreen turns on the proximity wake lock; gotDataFromObject makes onCreate skip the
     * preference path once the saved object was applied.
     */
    private boolean timerRunning = true, leftPanelTouched, defaultCaller = false, answered = false, gotDataFromObject = false, turnOffScreen = false;
    private MediaPlayer mMediaPlayer, callPlayer;
    private SharedPreferences prefs;
    private Handler mHandler = new Handler();
    /**
     * Foreground flag read by the delayed ringtone stop posted in onPause.
     */
    private boolean resumed = true;
    private Vibrator vibrator;
    private CallSettings callObject;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;

    /**
     * Set only by endCall and never cleared; answerCall and endCall both return at once after
     * that.
     */
    boolean endedCall = false;


    /**
     * With the same value and mask, setFlags sets only these three bits and keeps KEEP_SCREEN_ON
     * from onCreate.
     */
    @Override public void onAttachedToWindow() {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );
    }

    @SuppressLint("NewApi")
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.callto);

        prefs= getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        WindowManager wm = getWindowManager();
        // getSize exists from API 13; older devices fall back to getWidth.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            width = size.x;
        } else {
            width = wm.getDefaultDisplay().getWidth();
        }

        caller = findViewById(R.id.nhbg);
        name = findViewById(R.id.fsefes);
        info = findViewById(R.id.cvf);
        number = findViewById(R.id.gfhgfh);
        downPanel = findViewById(R.id.vdf);
        up = findViewById(R.id.retre);
        name.setText(prefs.getString("name", A.mainName));
        number.setText(prefs.getString("number", ""));



            Bundle bundle = getIntent().getExtras();
            if(bundle != null){
                try {
                    // The file name is "Call " plus the int extra; a missing "call" key reads as
                    // 0, giving "Call 0".
                    FileInputStream fis = openFileInput("Call "+bundle.getInt("call"));
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    // Any failure here, such as a missing file or a class mismatch, lands in the
                    // catch below and leaves gotDataFromObject false, so the preference path runs.
                    callObject = (CallSettings) ois.readObject();
                    ois.close();
                    fis.close();

                    if(callObject != null){
                        name.setText(callObject.getName());
                        number.setText(callObject.getPhone());

                        // An empty URI selects the built-in picture; decode failures, even an
                        // Error such as running out of memory, leave the layout's image.
                        if(callObject.getPhotoURI().equals("")){
                            defaultCallerPhoto();
                        } else {
                            try {
                                Bitmap bitmap = decodeUri(Uri.parse(callObject.getPhotoURI()));
                                caller.setImageBitmap(bitmap);
                            } catch (Exception e) {
                            } catch (Error ee){
                            }

                        }

                        if(callObject.isSound()) playRingtone();

                        if(callObject.isVibration()){
                            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            // Wait 0 ms, vibrate 300 ms, pause 300 ms, repeating from index 0
                            // until cancel().
                            long[] pattern = {0, 300, 300};
                            vibrator.vibrate(pattern, 0);
                        }

                        turnOffScreen = callObject.getLight();

                        gotDataFromObject = true;
                     }
                } catch (Exception e) {

                }
            }


        if(!gotDataFromObject){


        // Light, sound and vibration default to true, so an empty preference file gives a ringing,
        // vibrating call with the proximity lock.
        turnOffScreen = prefs.getBoolean("light", true);

        if(prefs.getBoolean("soun", true)) playRingtone();

        if(prefs.getBoolean("vibr", true)){
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            long[] pattern = { 0, 300, 300};
            vibrator.vibrate(pattern, 0);
        }

        String photo = prefs.getString("photo", "");

        // A non-empty photo URI that can't be opened leaves the layout's image.
        if(photo.equals("")){
            defaultCallerPhoto();

        } else {
            Uri uri = Uri.parse(photo);
            try {
                Bitmap bitmap = decodeUri(uri);
                caller.setImageBitmap(bitmap);
            } catch (FileNotFoundException fnfe) {
            }
        }
        }

        downPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The half is chosen on ACTION_DOWN and acted on at ACTION_UP; with width 1080, a
                // press at x = 400 answers and one at x = 700 declines.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    leftPanelTouched = event.getX() < width / 2;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (leftPanelTouched) {
                        answerCall();
                    } else {
                        endCall();
                    }
                }
                // Returning true keeps the gesture, so the later ACTION_UP reaches this listener.
                return true;
            }
        });
        // The lock is created only on API 21 and up; below that mWakeLock stays null and the
        // acquire and release calls end in their empty catches.
        if(turnOffScreen){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "sedrgv");
        }}
    }

    @Override protected void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * The ringtone stops 1.5 s after a pause unless the screen has resumed by then, so a short
     * interruption keeps it ringing; vibration stops at once. 3 minutes after any pause
     * timerRunning is cleared, ending the timer loop.
     */
    @Override protected void onPause() {
        resumed = false;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!resumed) stopRingtone();
            }
        }, 1500);
        stopVibration();
        handler.postDelayed(new Runnable() {
            public void run() {
                timerRunning = false;
            }
        }, 3 * 60 * 1000);
        super.onPause();
    }

    @Override protected void onDestroy() {
        // A call left without endCall still gives up the proximity wake lock and the voice.
        if(turnOffScreen){
            try {
                mWakeLock.release();
            } catch (Exception e){}
        }
        stopVoice();
        super.onDestroy();
    }

    /**
     * The music stream is set to the ring volume; playback uses the ring stream and is skipped
     * when ring volume is 0, so a silenced phone stays quiet. The player is still created, and
     * stopRingtone releases it either way.
     */
    private void playRingtone() {

        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        int origVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, origVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(this, notification);

            if(audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * defaultCaller tells answerCall to set the same drawable again.
     */
    private void defaultCallerPhoto(){
        defaultCaller = true;
        caller.setImageResource(R.drawable.aqwew);
    }

    /**
     * Acquires the proximity lock so the screen goes dark near the ear, then swaps the panel
     * listener so that any release now ends the call.
     */
    private void answerCall() {
        if(endedCall) return;
        if(turnOffScreen){
        try {
            mWakeLock.acquire();
        } catch (Exception e){}}
        answered = true;
        stopRingtone();
        stopVibration();
        
        downPanel.setImageResource(R.drawable.asqwsd);
        up.setColorFilter(Color.parseColor("#72a846"));
        downPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    endCall();
                }
                return true;
            }
        });

        // The thread only sleeps. Label updates are posted to the main thread via mHandler, so
        // seconds and minutes change only there. The loop stops once timerRunning is false.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                while (timerRunning) {
                    try {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String s, m;
                                // The label shows the count before it is increased, so the first
                                // tick shows 00:00; minutes 3 and seconds 7 show 03:07, and after
                                // 59 seconds wraps to 0 and minutes goes up.
                                if (minutes < 10) {
                                    m = "0" + minutes;
                                } else {
                                    m = "" + minutes;
                                }
                                if (seconds < 10) {
                                    s = "0" + seconds;
                                } else {
                                    s = "" + seconds;
                                }
                                info.setText(m + ":" + s);
                                seconds = seconds + 1;
                                if (seconds == 60) {
                                    seconds = 0;
                                    minutes = minutes + 1;
                                }
                            }
                        });
                        Thread.sleep(1000);
                    } catch (Exception e) {}
                }
            }
        });
        thread.start();
        if (defaultCaller) {
            caller.setImageResource(R.drawable.aqwew);
        }
        

            // "voiceee" defaults to true; any Exception or Error from playVoice is swallowed.
            if(prefs.getBoolean("voiceee", true)) {
                try {
                    playVoice();
                } catch (Exception e) {}
                 catch (Error ee){}
            }
        
    }

    /**
     * Looping follows the "loop" preference, and the voice-call stream routes the audio like call
     * sound; a path that can't be opened only logs the exception.
     */
    private void playVoice(){
        callPlayer = new MediaPlayer();
       if(prefs.getBoolean("loop", false)){
           callPlayer.setLooping(true);
       }

        callPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        
        Uri customUri = Uri.parse(Settings.filePath);
        try {
            callPlayer.setDataSource(context, customUri);
            callPlayer.prepare();
            callPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopVoice(){
        if(callPlayer != null){



            // stop and release are guarded separately so release still runs when stop throws, and
            // clearing the field turns a second call, from endCall and then onDestroy, into a
            // no-op.
            try {
                callPlayer.stop();
            } catch (Exception e){} catch (Error ee){}
            try {
                callPlayer.release();
            } catch (Exception e){} catch (Error ee){}
            callPlayer = null;
        }
    }

    private void endCall() {
        if(endedCall) return;
        // The lock is released before endedCall is set; if the call was never answered, release
        // throws and the empty catch absorbs it.
        if(turnOffScreen){
            try {
                mWakeLock.release();
            } catch (Exception e){}
        }
        endedCall = true;
        stopRingtone();
        stopVibration();
        downPanel.setColorFilter(getResources().getColor(android.R.color.black));
        up.setColorFilter(Color.parseColor("#e06a46"));
        info.setText("Call ended");
        // The timer thread sees this at its next check, within about one 1 s sleep.
        timerRunning = false;
        // The 3 s delay keeps "Call ended" on screen before A opens and this screen finishes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getApplicationContext(), A.class));
                finish();
            }
        }, 3000);
        if(prefs.getBoolean("voiceee", true)) { 
            try {
            stopVoice(); }
            catch (Exception e) {} 
               catch (Error ee) {}
        }
       
    }

    private void stopRingtone() {

        // Clearing the field after release makes later calls from onPause, answerCall and endCall
        // do nothing.
        if (mMediaPlayer != null) {
            try {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;} catch (Exception e){}
        }
    }

    private void stopVibration(){
        if(vibrator != null) vibrator.cancel();
    }

    /**
     * The first pass reads only the image bounds, and the second decodes with a power-of-two
     * sample size that halves while both halves stay at least width. With width 1080 and a
     * 4000x3000 image, 2000x1500 passes and 1000x750 doesn't, so scale is 2. The stream is opened
     * twice because the first decode consumes it.
     */
    private Bitmap decodeUri(Uri uri) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, o);
        try { in.close(); } catch (IOException e) {}
        final int REQUIRED_SIZE = width;
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while (true) {
            if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        in = getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
        try { in.close(); } catch (IOException e) {}
        return bitmap;
    }

}
