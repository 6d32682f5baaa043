/*
 * Shows a full-screen incoming video call over the lock screen. onCreate prepares a hidden bundled
 * video, the camera preview and the caller name. If a "call" extra is present, it loads CallData
 * from the file "Call <n>" to choose ringtone and vibration, otherwise it uses preference flags
 * that default to on. The single button answers on the first tap: it stops the ring and vibration,
 * hides the caller info, and plays the video, which closes the activity when it ends. A second tap
 * closes it at once. The answered flag, the media player and the vibrator are shared between the
 * button and the pause and stop helpers.
 */
package us.CallaRo.VirtualGirl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class VideoTo extends Activity {

	private Context context = this;
	private Vibrator vibrator;
	private MediaPlayer mMediaPlayer;
	private boolean answered = false;
	private boolean gotDataFromObject = false;

	private CallData callObject;

	private VideoView vidView;
	private ImageView endcall;
	private ImageView callerPhoto;

	TextView statusText, nameText;

	CameraPreview cameraPreview;

	private SharedPreferences prefs;

	@Override
	public void onAttachedToWindow() {
		// Passing the same value as mask sets exactly these three flags: dismiss the keyguard,
		// show over the lock screen and turn the screen on.
		this.getWindow().setFlags(
			    LayoutParams.FLAG_DISMISS_KEYGUARD |
			    LayoutParams.FLAG_SHOW_WHEN_LOCKED |
			    LayoutParams.FLAG_TURN_SCREEN_ON, 
			        LayoutParams.FLAG_DISMISS_KEYGUARD 
			        | LayoutParams.FLAG_SHOW_WHEN_LOCKED 
			        | LayoutParams.FLAG_TURN_SCREEN_ON);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must run before setContentView, or requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // keep_alive
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.videocall);

		
		vidView = findViewById(R.id.faseesfg);
		String uriPath = "android.resource://"+getPackageName()+"/"+R.raw.initial;
		Uri uri = Uri.parse(uriPath);
		vidView.setVideoURI(uri);
		vidView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playing once makes the completion listener set below fire, and that is what ends
				// the answered call.
				mp.setLooping(false);
			}
		});
		// Hidden until the call is answered.
		vidView.setVisibility(View.INVISIBLE);

		cameraPreview = findViewById(R.id.trtgrdg);

		statusText = findViewById(R.id.vvfvfvfvf);
		nameText = findViewById(R.id.sxfsegr);
		nameText.setText(prefs.getString("vssfrfr",
						"SEXY GIRL"));
		
		endcall = findViewById(R.id.gygygygy);
		endcall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The answered flag switches the button from answer to hang up.
				if (!answered) {
					stopRingtone();
					stopVibration();

					statusText.setVisibility(View.INVISIBLE);
					nameText.setVisibility(View.INVISIBLE);
					// callerPhoto is assigned further down in onCreate, but a click can only arrive
					// after onCreate returns, so it is set by then.
					callerPhoto.setVisibility(View.INVISIBLE);

					answered = true;
					endcall.setImageResource(R.drawable.an);
					vidView.setVisibility(View.VISIBLE);
					vidView.start();
					
					vidView.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							
							finish();
							
						}
					});

					vidView.setZOrderOnTop(false);
					// Puts the camera surface above the video surface so the preview shows on top
					// of the playing clip.
					cameraPreview.setZOrderOnTop(true);

				} else {
					finish();
				}

			}
		});

		callerPhoto = findViewById(R.id.dade);

		
		vidView.setZOrderOnTop(false);
		cameraPreview.setZOrderOnTop(true);

		Bundle call = getIntent().getExtras();

		if (call != null) {

			try {
				// getInt returns 0 when the key is missing, so for example an extra of 3 opens
				// "Call 3" and a missing key opens "Call 0".
				FileInputStream fis = openFileInput("Call "
						+ call.getInt("call"));
				ObjectInputStream ois = new ObjectInputStream(fis);
				callObject = (CallData) ois.readObject();
				ois.close();
				fis.close();

				// Any failure, such as a missing file or an object of another class, skips this
				// block and leaves gotDataFromObject false, so the preference fallback runs.
				if (callObject != null) {

					if (callObject.isSound()) {
						playRingtone();
						
					}

					if (callObject.isVibration()) {
						vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						// Pattern: wait 0 ms, vibrate 300 ms, pause 300 ms; repeat index 0 loops
						// it until stopVibration cancels it.
						long[] pattern = { 0, 300, 300 };
						vibrator.vibrate(pattern, 0);
					}
					gotDataFromObject = true;

				}

			} catch (Exception e) {

			}

		}

		if (!gotDataFromObject) {

			// Both preferences default to true, so with no saved settings the phone rings and
			// vibrates.
			if (prefs.getBoolean("vvvfvf", true)) {
				playRingtone();
			}

			if (prefs.getBoolean("gwdsswws", true)) {
				vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				long[] pattern = { 0, 300, 300 };
				vibrator.vibrate(pattern, 0);

			}

		}

	}

	private void stopRingtone() {

		// Nulling after release makes repeated calls from the button and onPause do nothing.
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.release();
				mMediaPlayer = null;
			} catch (Exception e) {

			}
		}
	}

	private void stopVibration() {

		if (vibrator != null) {
			vibrator.cancel();
		}
	}

	@Override
	protected void onPause() {

		// Leaving the screen silences the ring and vibration even if the call was never answered.
		stopRingtone();
		stopVibration();
		super.onPause();
	}

	@Override
	protected void onResume() {

		if (vidView != null) {
			try {
				vidView.start();
			} catch (Exception e) {

			}
		}

		super.onResume();
	}

	private void playRingtone() {

		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Copies the current ring volume onto the music stream.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				audioManager.getStreamVolume(AudioManager.STREAM_RING),
				AudioManager.FLAG_VIBRATE);

		try {
			Uri ringtoneUri = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(this, ringtoneUri);

			// With the ring volume at zero the player is created but never prepared or started, so
			// it stays silent; stopRingtone still releases it.
			if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				mMediaPlayer.setLooping(true);
				mMediaPlayer.prepare();
				mMediaPlayer.start();

			}

		} catch (Exception e) {

		}

	}

}
