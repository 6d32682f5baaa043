/*
 * Collects a fake video call's caller name, vibrate and sound choices and a delay, then saves and
 * launches or schedules the call, with ad calls mixed into the screen's events. Choices go into
 * SharedPreferences under fixed keys, and saveit builds a CallData from those keys. saveit writes
 * the CallData to a private file named after a running counter. It then starts VideoTo at once or
 * sets an alarm for VideoCallLauncherService. The same counter numbers the file, is the "call"
 * extra and is the PendingIntent request code. The next button reaches saveit directly or, on API
 * 23+ without camera permission, through onRequestPermissionsResult.
 */
package us.CallaRo.VirtualGirl;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;


/**
 * Screen where the user sets up a call: caller name, vibrate, sound and a delay. Pressing next
 * saves the choices as a CallData file and either starts VideoTo at once or schedules
 * VideoCallLauncherService.
 */
public class SetCall extends Activity {
	/**
	 * The activity itself, used where a Context is needed: the offline dialog, the store intent in
	 * ads() and openFileOutput in saveit.
	 */
	private Context context = this;

	private EditText name;

	/**
	 * Assigned in onCreate; saveit reads it, so it depends on onCreate having run first.
	 */
	private SharedPreferences prefs;
	private Uri imageUri = null;
	private Spinner time;
	private TextView next;
	private CheckBox vibrate;
	private CheckBox sound;
	/**
	 * Spinner labels; their order must match the position branches in onItemSelected.
	 */
	private ArrayList<String> times = new ArrayList<String>();

	/**
	 * Reports whether the package is installed. A failed lookup gives false, and ads() uses this
	 * to offer the store page only when the app is absent.
	 */
	public boolean isPackageExisted(String targetPackage) {
		PackageManager pm = this.getPackageManager();
		try {
			pm.getPackageInfo(targetPackage,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {

			return false;
		}
		return true;
	}

	/**
	 * True only when there is an active network that is connected or connecting; no active network
	 * at all gives null and so false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager)
		getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
		return true;
		}
		return false;
		} 

	
	 /**
	  * Set only by StorePageCheck.onPostExecute on an HTTP 200, and read by ads() before opening
	  * the store page.
	  */
	 boolean storePageReachable = false;
	 /**
	  * One name serves the HTTP check, the installed-package check and the market intent, so all
	  * three refer to the same app.
	  */
	 String packagename = "com.example.otherapp";
	 
	 // Checks whether the other app's store page is reachable
	 private class StorePageCheck extends AsyncTask<String, Void, Integer> {
			/**
			 * Runs off the UI thread and returns only the HTTP status code, for example 200 for a
			 * found page; any other code keeps the flag false.
			 */
			@Override
			protected Integer doInBackground(String... params) {
				try
				{
					URL url = new URL("https://play.google.com/store/apps/details?id="+packagename);
				
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		            // These timeouts bound how long the background task can block before it ends
		            // with an exception.
		            connection.setReadTimeout(10000);  // milliseconds
		            connection.setConnectTimeout(15000); // milliseconds
		            connection.setRequestMethod("GET");  
		            connection.setDoInput(true);
		            connection.connect();
		            
		            int code = connection.getResponseCode();
		            // The body is never read, because only the status code decides the result.
		            connection.disconnect();
		            return code;
				} catch (Exception e) {

					
				}
				
			// Any exception, including a timeout, gives 0, which leaves storePageReachable false.
			return 0;
			}

			/**
			 * Runs on the UI thread, so the flag it sets is seen by later ads() calls, which also
			 * run there.
			 */
			@Override
			protected void onPostExecute(Integer status) {

				// This runs after the request finishes, so any ads() call made before then sees
				// storePageReachable as false. That includes the call in onCreate right after
				// execute().
				if (status == 200)
					 storePageReachable = true;  

			}

		}

	
	
	Activity activity = this;
		
	/**
	 * Picks one ad action in a fixed order: a ready Unity "video" placement first. Otherwise a
	 * coin flip shows a StartApp ad, or opens the store page when it is reachable and the app is
	 * not installed. Otherwise it tries Unity again, then StartApp. Example: Unity not ready, flip
	 * false, flag false, so it goes to the last branch and ends in StartAppAd.showAd.
	 */
	private void ads() {

		// Before A.time, ads() shows nothing.
		if (System.currentTimeMillis() > A.time)
		{
			if  (UnityMonetization.isReady("video")) {
				final PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
		        // Only SHOW_AD placements are cast to ShowAdPlacementContent; any other type shows
		        // nothing.
		        if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
		            ((ShowAdPlacementContent) placementContent).show(this, null);
		        }
			}
			else
			{
				
				Random r = new Random();
			 	if (r.nextBoolean()) { // 50%
					StartAppAd.showAd(activity);
			 	}
			 	else if (storePageReachable && !isPackageExisted(packagename))
			 	{
			 		try
					{
				 		// The market scheme needs an app that handles it; if startActivity throws,
				 		// the catch falls back to Unity or StartApp.
				 		Intent viewIntent =  new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packagename));
						viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(viewIntent);
					}catch(Exception e) {
						
						if (UnityMonetization.isReady("video")) {
							final PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
					        if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
					            ((ShowAdPlacementContent) placementContent).show(this, null);
					        }
						}
						else
						{
							StartAppAd.showAd(activity);
						}
					}
			 	}
			 	else
			 	{
			 		if (UnityMonetization.isReady("video")) {
						final PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
				        if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
				            ((ShowAdPlacementContent) placementContent).show(this, null);
				        }
			 			
			 		}else{
			 			StartAppAd.showAd(activity); 
					}
			 	}
			}
		}
		
	}
	
	/**
	 * Before A.time the press is consumed and the activity stays open. When a ready Unity
	 * placement is SHOW_AD, the activity closes only when that ad finishes; a ready placement of
	 * another type does nothing.
	 */
	@Override
	public void onBackPressed() {
		
		if (System.currentTimeMillis() > A.time)
		{
			if  (UnityMonetization.isReady("video")) {
				final PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
		        if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
		             ((ShowAdPlacementContent) placementContent).show(this, new IShowAdListener() {
		                 @Override
		                 public void onAdStarted(String placementId) {}

		                 @Override
		                 public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
		                     // Finishes whatever the finish state, skipped or completed.
		                     finish();
		                 }
		            });
		        }
			}else{

				StartAppAd.onBackPressed(activity); 
				super.onBackPressed();
			}
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// The ad SDKs are set up before the ads() call below, which queries UnityMonetization and
		// calls StartAppAd.
		UnityMonetization.initialize(this, A.unityID, null,false);
		
		new FlurryAgent.Builder().withLogEnabled(true).withCaptureUncaughtExceptions(true)
				  		.build(this, A.flurryID);		  
		
		StartAppSDK.init(this, A.startapp, false); 
		StartAppAd.disableSplash();
		
		setContentView(R.layout.callset);
		

		
		 // Offline, the dialog can't be cancelled and its only button finishes the activity; the
		 // store check is started only when online.
		 if (!isOnline()) { 
			 new AlertDialog.Builder(context)
		 .setTitle("No Internet").setMessage("Please TURN ON THE INTERNET to use this app")
		 .setCancelable(false) .setPositiveButton(android.R.string.yes, new
		 DialogInterface.OnClickListener() { public void
		 onClick(DialogInterface dialog, int which) { finish(); } })
		 .setIcon(android.R.drawable.ic_dialog_alert).show(); } else {

		 new StorePageCheck().execute(); }
		

		// Runs whether or not the offline dialog is showing.
		ads();
		
        prefs = getSharedPreferences(getPackageName(),
				MODE_PRIVATE);
		prefs.edit().putBoolean("first", false).commit();

		// Clears bgzsrf each time the screen is created.
		prefs.edit().putString("bgzsrf", "").commit();
		name = findViewById(R.id.jhntdg);
		name.setText(A.mainName);
		next = findViewById(R.id.jugur);
		vibrate = findViewById(R.id.asdas);
		sound = findViewById(R.id.vxffgv);
		// Only its change listener is used here, to call ads().
		CheckBox proximity = findViewById(R.id.dcsf);
		time = findViewById(R.id.trere);

		// Every toggle of any of the three boxes calls ads().
		vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				ads();

			}
		});

		sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				ads();

			}
		});

		proximity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				ads();

			}
		});

		times.add("No delay");
		times.add("10 sec. delay");
		times.add("30 sec. delay");
		times.add("1 min. delay");
		times.add("5 min. delay");
		times.add("10 min. delay");
		// Each spinner row uses the R.layout.z layout.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.z, times);
		time.setAdapter(adapter);

		// A Spinner also reports its initial selection, position 0, so gtrfwwdw normally gets 0
		// when the screen opens.
		time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View v,
					int position, long id) {
				// Maps the position to a delay in seconds, for example position 3, "1 min. delay",
				// stores 60. Any other position writes nothing, but the commit still runs.
				SharedPreferences.Editor edit = prefs.edit();

				if (position == 0)
					edit.putLong("gtrfwwdw", 0);
				else if (position == 1)
					edit.putLong("gtrfwwdw", 10);
				else if (position == 2)
					edit.putLong("gtrfwwdw", 30);
				else if (position == 3)
					edit.putLong("gtrfwwdw", 60);
				else if (position == 4)
					edit.putLong("gtrfwwdw", 300);
				else if (position == 5)
					edit.putLong("gtrfwwdw", 600);
				edit.commit();
				ads();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				ads();
			}
		});

		// set on click listener
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences prefs = getSharedPreferences(
						getPackageName(), Context.MODE_PRIVATE);
				// Everything below runs only while "ads" is true, and a missing key counts as
				// true; otherwise pressing next does nothing.
				if (prefs.getBoolean("ads", true)) {
				SharedPreferences.Editor edit = prefs.edit();
				String names = name.getText().toString();
				// An empty name field falls back to a fixed name.
				if (names == null || names.length() == 0)
					names = "SEXY GIRL";
				// The same name goes under both vssfrfr and gbsfaser, the keys saveit reads for
				// the first two CallData arguments.
				edit.putString("vssfrfr", names);

				edit.putString("gbsfaser", names);
				if (imageUri != null)
					edit.putString("bgzsrf", imageUri.toString()).commit();
				else
					edit.putString("bgzsrf", "").commit();

				edit.commit();

				// Runtime permission checks apply only from API 23. The camera request uses code
				// 1, and its answer arrives in onRequestPermissionsResult.
				if (Build.VERSION.SDK_INT > 22) {
					String perms = Manifest.permission.CAMERA;
					if (!SetCall.hasPermissions(context, perms)) {
						requestPermissions(new String[] { perms }, 1);
					} else
						saveit();
				} else
					saveit();
			}
			}
		});
		

	}

	/**
	 * Returns true below API 23, for a null context or for null permissions, and for an empty
	 * list. Otherwise it returns false at the first permission that is not granted.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null
				&& permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * A refusal or another request code calls ads() instead of saving, so no call is created until
	 * next is pressed again.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
			int[] grantResults) {
		// Request code 1 is the camera permission request
		if (requestCode == 1 && hasPermissions(
				context, permissions)) {
			saveit();
		} else
			ads();

	}

	/**
	 * Stores both checkbox states, then builds the CallData from prefs with defaults, such as
	 * "Private number" when vssfrfr is absent.
	 */
	private void saveit() {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("gwdsswws", vibrate.isChecked());
		edit.putBoolean("vvvfvf", sound.isChecked());
		edit.commit();
		CallData r = new CallData(prefs.getString("vssfrfr", "Private number"),
				prefs.getString("gbsfaser", ""), prefs.getString("bgzsrf", ""),
				prefs.getBoolean("vvvfvf", true),
				prefs.getBoolean("gwdsswws", true),
				prefs.getBoolean("cdcsxaa", true),
				prefs.getLong("gtrfwwdw", 0));

		// First save: yeee is absent, so i = 1, the file is "Call 1" and the extra is call=1. The
		// counter is stored at once, so each save gets a new file name and a distinct request
		// code, which keeps the PendingIntents separate.
		int i = prefs.getInt("yeee", 0) + 1;

		prefs.edit().putInt("yeee", i).commit();

		// Any failure while writing is ignored, and the launch or alarm below still happens with
		// this i.
		try {
			FileOutputStream fos = context.openFileOutput("Call " + i,
					Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(r);
			os.close();
			fos.close();
		} catch (Exception ignore) {
		}

		long time = prefs.getLong("gtrfwwdw", 0);

		// A delay of 0 opens VideoTo at once and passes the call number.
		if (time == 0) {
			Intent videoCallIntent = new Intent(getApplicationContext(), VideoTo.class);
			videoCallIntent.putExtra("call", i);
			startActivity(videoCallIntent);
			
		} else {

			// The spinner delays of 10 to 600 seconds land here. The alarm fires at now plus that
			// many seconds, for example now + 30 s for "30 sec. delay".
			if (time < 601) {

				Intent intent = new Intent(getApplicationContext(),
						VideoCallLauncherService.class);
				intent.putExtra("call", i);
				PendingIntent pintent = PendingIntent.getService(context, i,
						intent, 0);
				AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(System.currentTimeMillis());
				cal.add(Calendar.SECOND, (int) time);

				// API 23+ uses an exact alarm that may fire in idle mode, API 19–22 uses setExact,
				// and older levels use set, which is exact there.
				if (Build.VERSION.SDK_INT >= 23) {
					alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
							cal.getTimeInMillis(), pintent);

				} else if (Build.VERSION.SDK_INT >= 19)
					alarm.setExact(AlarmManager.RTC_WAKEUP,
							cal.getTimeInMillis(), pintent);
				else
					alarm.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
							pintent);

				
				// After scheduling, the user is sent to the home screen, so the call arrives while
				// the app is in the background.
				Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.addCategory(Intent.CATEGORY_HOME);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(homeIntent);
			} else {

				Intent intent = new Intent(getApplicationContext(),
						VideoCallLauncherService.class);
				intent.putExtra("call", i);
				PendingIntent pintent = PendingIntent.getService(context, i,
						intent, 0);
				AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

				if (Build.VERSION.SDK_INT >= 23) {
					alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
							time, pintent);
				} else if (Build.VERSION.SDK_INT >= 19)
					alarm.setExact(AlarmManager.RTC_WAKEUP, time, pintent);
				else
					alarm.set(AlarmManager.RTC_WAKEUP, time, pintent);

				Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.addCategory(Intent.CATEGORY_HOME);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(homeIntent);
			}

		}

	}
	
}
