/*
 * Launcher screen that starts the Unity, Flurry and StartApp SDKs, sends three buttons to other
 * screens and shows interstitial ads on a start tap, on back and around a one-time rating prompt.
 * No ad appears until the device clock passes the time constant. When the Unity "video" placement
 * is ready it is used, otherwise StartApp shows one. The "first" flag in private preferences skips
 * the rating prompt on the first launch, and "rated" stops it once the user agrees.
 */
package us.CallaRo.VirtualGirl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class A extends Activity {
    // ads are only shown after this moment
    public static final long time=1588143600000L;
    public static final String mainName= "Sexy girl";
    /**
     * IDs and key passed to the SDK initialisers in onCreate.
     */
    public static final String unityID= "YOUR_UNITY_GAME_ID";
    public static final String startapp= "YOUR_STARTAPP_APP_ID";
    public static final String flurryID= "YOUR_FLURRY_API_KEY";


    private ImageView settingsButton, videoCallButton, voiceCallButton;
    private SharedPreferences prefs;
    private TextView start;

    /**
     * Both context and activity hold this, for use inside the anonymous listeners below.
     */
    private Context context=this;

    private Class nextActivity = Settings.class;

    Activity activity = this;


    /**
     * A ready Unity placement is shown only if its type is SHOW_AD, with no finish listener; a
     * ready placement of another type shows nothing.
     */
    private void showAd(){
        long currentTime = System.currentTimeMillis();
        if(currentTime>time){
            if(UnityMonetization.isReady("video")) {
                PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                    ShowAdPlacementContent ads = (ShowAdPlacementContent) placementContent;
                    ads.show(this, null);
                }
            } else {
                StartAppAd.showAd(activity);
            }
        }
    }

    /**
     * Past the cutoff, a ready SHOW_AD Unity placement plays and the screen finishes when the ad
     * ends; if Unity isn't ready, StartApp gets the press and then the default handling closes the
     * screen. Before the cutoff, or for a ready placement of another type, the press changes
     * nothing.
     */
    @Override public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        if(currentTime>time) {
            if (UnityMonetization.isReady("video")) {
                PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                    ShowAdPlacementContent ads = (ShowAdPlacementContent) placementContent;
                    ads.show(this, new IShowAdListener() {
                        @Override
                        public void onAdStarted(String s) {

                        }

                        @Override
                        public void onAdFinished(String s, UnityAds.FinishState finishState) {
                            // Inside the listener plain super would mean the listener's own
                            // superclass, so A.super reaches Activity.finish().
                            A.super.finish();
                        }
                    });

                }
            } else {
                StartAppAd.onBackPressed(this);
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        UnityMonetization.initialize(this,unityID, null, false);
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .build(this, flurryID);
        StartAppSDK.init(this, startapp, false);
        StartAppAd.disableSplash();

        setContentView(R.layout.a);


        // Same preference file, named after the package, that CallTo reads name, number and call
        // options from.
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        settingsButton = findViewById(R.id.fssf);
        videoCallButton = findViewById(R.id.cgdt);
        voiceCallButton = findViewById(R.id.fsrr);
        start = findViewById(R.id.dtt);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAd();
            }
        });
        // "first" defaults to true and is cleared only after this check, so the prompt starts on
        // the second launch; a user who already rated gets an ad instead.
        if(!prefs.getBoolean("first", true)){
            if(!prefs.getBoolean("rated", false)){
                new AlertDialog.Builder(context)
                        .setTitle("RATING")
                        .setCancelable(false)
                        .setMessage("Can you help us and rate this app on Google Play?")
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                showAd();
                            }
                        })

                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    // NEW_TASK lets the store page start from this context; if no
                                    // app handles the market scheme, startActivity throws and an
                                    // ad is shown instead.
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                                    context.startActivity(i);
                                } catch (Exception e){
                                    showAd();
                                }
                                // "rated" is stored even when opening the store failed, so the
                                // dialog won't come back.
                                SharedPreferences.Editor edit = prefs.edit();
                                edit.putBoolean("rated", true);
                                edit.commit();
                            }
                        }).show();
            } else {
                showAd();
            }
        }
        // commit writes synchronously, so later launches see "first" as false.
        prefs.edit().putBoolean("first", false).commit();

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), nextActivity));
            }
        });
        videoCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SetCall.class));
            }
        });
        voiceCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), TalkWith.class));
            }
        });
    }

    /**
     * Returns the app's enabled flag, so a disabled package gives false, as does one that isn't
     * installed.
     */
    public boolean isPackageInstalled(String packagename) {
        try
        {
            return getPackageManager().getApplicationInfo(packagename, 0).enabled;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }


}
