/*
 * Robolectric tests that start the package's launcher activity as an A and check what they expect:
 * a fullscreen window with four controls, no dialog on the first launch, the RATING dialog on the
 * second, an ad once it is rated or refused, and the screens its image buttons open. Ads are
 * counted as log lines under the tag UnityAds, so each shown ad must log exactly one. Preferences
 * and shown dialogs persist across launches inside one test, which the rating test needs.
 */
package us.CallaRo.VirtualGirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ATest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Idles the main looper after the click so work posted by the listener runs before the caller
     * asserts; the other test classes import it.
     */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts every UnityAds line logged since the test began, not only those from the last launch.
     */
    static int adsShown() {
        return ShadowLog.getLogsForTag("UnityAds").size();
    }

    /**
     * The class comes from the manifest's launcher intent; asSubclass throws ClassCastException if
     * that activity is not A or a subclass, and setup runs create, start and resume.
     */
    private A launch() throws Exception {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(A.class), launcher)
                .setup().get();
    }

    @Test
    public void startsFromLauncherFullscreenWithItsControls() throws Exception {
        A a = launch();
        // Tests the FLAG_FULLSCREEN bit alone, whatever other window flags are set.
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        for (int id : new int[] {R.id.fssf, R.id.cgdt, R.id.fsrr, R.id.dtt}) {
            assertTrue(a.findViewById(id).isShown());
        }
    }

    @Test
    public void ratingDialogFromSecondLaunchThenAdOnceRated() throws Exception {
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, adsShown());

        // The second launch in the same test is the one expected to ask for a rating.
        A a = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("RATING", shadowOf(dialog).getTitle());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button is expected to open the app's store page.
        assertEquals("market://details?id=us.CallaRo.VirtualGirl", store.getDataString());
        // The "rated" flag lives in the same package-named preferences file that Settings and
        // TalkWith use.
        assertTrue(context.getSharedPreferences(context.getPackageName(), 0).getBoolean("rated", false));
        assertEquals(0, adsShown());

        // Clears the dialog shown earlier, so the null check on the third launch sees only dialogs
        // shown by that launch.
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Once rated, the third launch is expected to show an ad instead of the dialog, making the
        // count 1.
        assertEquals(1, adsShown());
    }

    @Test
    public void ratingDialogNoShowsAnAd() throws Exception {
        launch();
        launch();
        // Refusing is expected to show an ad at once and to leave "rated" false, so the dialog may
        // come again.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(1, adsShown());
        assertFalse(context.getSharedPreferences(context.getPackageName(), 0).getBoolean("rated", false));
    }

    @Test
    public void startShowsAdAndBackFinishesOnceTheAdHasFinished() throws Exception {
        A a = launch();
        // performClick with no idle, so the ad count is expected to be raised during the click
        // itself.
        a.findViewById(R.id.dtt).performClick();
        assertEquals(1, adsShown());
        // The first back press only finishes after dtt was used; the test expects the screen still
        // open before it.
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        SetCall setCall = Robolectric.buildActivity(SetCall.class).setup().get();
        setCall.onBackPressed();
        assertTrue(setCall.isFinishing());
    }

    @Test
    public void imageButtonsOpenSettingsSetCallAndTalkWith() throws Exception {
        A a = launch();
        // ids and screens pair by index; getNextStartedActivity takes each intent off the queue,
        // so the next round sees only the next click's intent.
        int[] ids = {R.id.fssf, R.id.cgdt, R.id.fsrr};
        Class<?>[] screens = {Settings.class, SetCall.class, TalkWith.class};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
