/*
 * Robolectric tests that drive MainActivity through its widgets and check the outcome through
 * Robolectric shadows: toasts, dialogs, started activities, window flags and the KillRecorder set.
 * setUp installs one plain launchable app and one system app before it builds the activity,
 * because the list of apps is expected to be read at startup. Tests that need other apps install
 * them and rebuild the activity. The private field arAppDone gives the spinner's order, so helpers
 * can turn a package name into a position. Time-driven steps only run when idle advances the
 * paused main looper.
 */
package com.evnemex.mg_gamebooster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MethodCallsLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Applies KillRecorder in place of the ActivityManager shadow for every test here, so any kill
 * call from the activity or its helpers lands in the recorded set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.KillRecorder.class)
public class MainActivityTest {

    /** Records every package whose background processes are killed. */
    @Implements(ActivityManager.class)
    public static class KillRecorder extends ShadowActivityManager {
        /**
         * Static, so it outlives each test instance and must be cleared in setUp. As a set,
         * repeated kills of one package count once, so tests can compare it with Set.of exactly.
         */
        static final Set<String> killed = new HashSet<>();

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            // Only records the name and does not call the parent version.
            killed.add(packageName);
        }
    }

    /**
     * Installed with no flags, so it counts as a user app; its label becomes "racer".
     */
    private static final String RACER = "com.test.racer";
    /**
     * Installed with FLAG_SYSTEM, so the tests expect it to be left out of the app list.
     */
    private static final String CLOCK = "com.test.clock";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        KillRecorder.killed.clear();
        // Installs run before buildActivity because the list is expected to be built during setup.
        // Apps added later are only seen after a rebuild.
        StartApp.install(RACER, 0, true);
        StartApp.install(CLOCK, ApplicationInfo.FLAG_SYSTEM, true);
        // Only READ is granted, which is why the first test expects the other two permissions to
        // be requested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void idle(long millis) {
        // Runs every task posted to the main looper that falls due within the given span,
        // advancing the clock. With 0 it runs only the tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<String> listed() {
        List<String> packages = new ArrayList<>();
        // The entries of arAppDone follow the spinner positions, so an index in this list is a
        // spinner position.
        for (ApplicationInfo info : ReflectionHelpers.<List<ApplicationInfo>>getField(activity, "arAppDone")) {
            packages.add(info.packageName);
        }
        return packages;
    }

    private String label(String packageName) throws Exception {
        PackageManager pm = activity.getPackageManager();
        return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
    }

    private void pick(String packageName) {
        ((Spinner) activity.findViewById(R.id.spinChon)).setSelection(listed().indexOf(packageName));
        // Flushes posted main-looper work so the selection listener has run before the caller
        // asserts.
        idle(0);
    }

    private CheckBox box(int id) {
        return activity.findViewById(id);
    }

    /** Checks [AI] Boost through the unlock dialog and answers it. */
    private Dialog unlock(int button) {
        // A click is expected to open a confirm dialog instead of checking the box at once.
        box(R.id.cbBoostGame).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The button is looked up by its DialogInterface constant (BUTTON_POSITIVE or
        // BUTTON_NEGATIVE), then clicked and the looper flushed.
        dialog.getButton(button).performClick();
        idle(0);
        return dialog;
    }

    @Test
    public void startListsNonSystemAppsAndAsksForMissingPermissions() {
        Spinner spinner = activity.findViewById(R.id.spinChon);
        // A styled label, as some apps have, must still show in the row.
        ReflectionHelpers.<List<ApplicationInfo>>getField(activity, "arAppDone").get(listed().indexOf(RACER)).nonLocalizedLabel = new SpannableString("racer");
        assertTrue(listed().contains(RACER));
        assertFalse(listed().contains(CLOCK));
        assertEquals(listed().size(), spinner.getAdapter().getCount());
        View row = spinner.getAdapter().getView(listed().indexOf(RACER), null, spinner);
        assertEquals("racer", ((TextView) row.findViewById(R.id.nameGame)).getText().toString());
        // The expected order is WRITE then KILL; READ is absent because setUp already granted it.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.KILL_BACKGROUND_PROCESSES},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void pickingAnAppMakesItTheTarget() throws Exception {
        pick(RACER);
        // assertSame expects the very Drawable instance the package manager returns, not an equal
        // copy.
        assertSame(activity.getPackageManager().getApplicationIcon(RACER), ((ImageView) activity.findViewById(R.id.game)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clickme).getVisibility());
        // The label "racer" comes from StartApp.install, which uses the package name's last part.
        assertEquals("[AI] Boost racer", box(R.id.cbBoostGame).getText().toString());
    }

    @Test
    public void startWithoutOptionAsksForOne() {
        activity.findViewById(R.id.btnStart).performClick();
        // With no option box checked, Start should only show this toast and leave the progress
        // header hidden.
        assertEquals(activity.getString(R.string.select_option), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.linlaHeaderProgress).getVisibility());
    }

    @Test
    public void boostKillsNonSystemAppsThenLaunchesTarget() {
        pick(RACER);
        box(R.id.cbBoostCPU).setChecked(true);
        activity.findViewById(R.id.btnStart).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linlaHeaderProgress).getVisibility());
        // Touch input is expected to be blocked while the boost runs.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        // Only RACER is expected: CLOCK is a system app, and this app, although it is listed, must
        // not kill itself.
        assertEquals(Set.of(RACER), KillRecorder.killed);
        // After 3 seconds the expected sequence is: touch restored, seekbar at 100, the target
        // launched and this task moved back.
        idle(3000);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertEquals(100, ((SeekBar) activity.findViewById(R.id.seekbar)).getProgress());
        assertEquals(RACER, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void aiBoostEmptiesCacheAndKillsEveryOtherApp() {
        pick(RACER);
        unlock(DialogInterface.BUTTON_POSITIVE);
        // The cache folder is built from the static field path plus Android/data/<package>/cache.
        File cache = new File((String) ReflectionHelpers.getStaticField(MainActivity.class, "path"), "Android/data/" + RACER + "/cache");
        File nested = new File(cache, "img/a.png");
        // Only directories are created (cache/img); the test checks that a non-empty cache tree is
        // removed.
        assertTrue(nested.getParentFile().mkdirs());
        activity.findViewById(R.id.btnStart).performClick();
        assertFalse(cache.exists());
        // containsAll allows further kills. Unlike the plain boost, the system app CLOCK is
        // included here, while this app still is not.
        assertTrue(KillRecorder.killed.containsAll(Set.of(RACER, CLOCK)));
        assertFalse(KillRecorder.killed.contains(activity.getPackageName()));
    }

    @Test
    public void targetWithoutLaunchIntentToastsError() {
        // Without a launcher activity the app has nothing to start. The activity is rebuilt so
        // that the new app is listed.
        StartApp.install("com.test.notes", 0, false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        pick("com.test.notes");
        box(R.id.cbBoostGPU).setChecked(true);
        activity.findViewById(R.id.btnStart).performClick();
        idle(3000);
        assertEquals("Error! Lỗi", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void unlockDialogChecksBoostOnlyOnYes() {
        // A No answer should dismiss the dialog and leave the box unchecked.
        assertFalse(unlock(DialogInterface.BUTTON_NEGATIVE).isShowing());
        assertFalse(box(R.id.cbBoostGame).isChecked());
        unlock(DialogInterface.BUTTON_POSITIVE);
        assertTrue(box(R.id.cbBoostGame).isChecked());
        assertEquals("Done Unlock AI", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanCleansRunningAppsAndStepsThroughApps() throws Exception {
        StartApp.install("com.test.chess", 0, true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();
        for (String name : List.of(RACER, CLOCK, activity.getPackageName())) {
            // The pids come from running.size()+2, giving 2, 3 and 4 in turn; each process lists
            // only its own package.
            running.add(new ActivityManager.RunningAppProcessInfo(name, running.size() + 2, new String[]{name}));
        }
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(running);
        activity.findViewById(R.id.btnScan).performClick();
        // The scan is expected to kill the running system app CLOCK as well, but never this app.
        assertEquals(Set.of(RACER, CLOCK), KillRecorder.killed);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView app = dialog.findViewById(R.id.txtApp);
        List<String> listed = listed();
        // Three entries are expected: the two user apps and this app itself. CLOCK is not listed.
        assertEquals(3, listed.size());
        // Each 200 ms step shows the next listed app. After 200 ms the dialog shows entry 1, and
        // after 400 ms entry 2, the last one. Reaching the last entry brings the "Done!" toast and
        // closes the dialog.
        idle(200);
        assertTrue(dialog.isShowing());
        assertEquals(label(listed.get(1)), app.getText().toString());
        idle(200);
        assertEquals(label(listed.get(2)), app.getText().toString());
        assertEquals("Scanning...", ((TextView) dialog.findViewById(R.id.txtScanning)).getText().toString());
        assertEquals("Done!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void scanWithOnlyThisAppClosesAfterOneStep() {
        // With RACER removed and CLOCK a system app, only this app remains to be listed after the
        // rebuild.
        shadowOf(activity.getPackageManager()).removePackage(RACER);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of(activity.getPackageName()), listed());
        activity.findViewById(R.id.btnScan).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With a one-entry list, the first 200 ms step already reaches the end.
        idle(200);
        assertEquals("Done!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void appOpenAdIsAskedForThenShownOnNextStart() {
        // The setup's single ON_START found no ad and loaded one, so the ad is ready now.
        assertTrue(activity.appOpenManager.appOpenAd.isLoaded());
        // A second ON_START finds the ad loaded and shows it; in the stub, showing uses it up.
        controller.pause().stop().restart().start();
        assertFalse(activity.appOpenManager.appOpenAd.isLoaded());
    }

    @Test
    public void lifecycleAdapterPassesOnStartOncePerDispatchAndIgnoresOnAny() {
        AppOpenManager manager = new AppOpenManager();
        AppOpenManager_LifecycleAdapter adapter = new AppOpenManager_LifecycleAdapter(manager);
        // With onAny true and no logger, onStart is not expected to run, so nothing gets loaded.
        adapter.callMethods(activity, Lifecycle.Event.ON_START, true, null);
        assertFalse(manager.appOpenAd.isLoaded());
        MethodCallsLogger logger = new MethodCallsLogger();
        adapter.callMethods(activity, Lifecycle.Event.ON_START, false, logger);
        adapter.callMethods(activity, Lifecycle.Event.ON_START, false, logger);
        // Both calls share one logger. Had onStart run twice, the second call would have shown the
        // ad loaded by the first and left it unloaded, so true proves that it ran once.
        assertTrue(manager.appOpenAd.isLoaded());
    }
}
