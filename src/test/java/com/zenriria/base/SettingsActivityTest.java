/*
 * Tests the settings screen that is opened from the main menu. One test taps each checkbox and
 * layout choice, checks that only a layout change restarts the app through SplashScree, and checks
 * that MyApp.onCreate reloads every stored value into AppPrefs and BaseActivity. The other tests
 * check the menu's camera, capture and recorder intents, and the app chooser's listing, filtering
 * and launching. Fake apps are put into the shadow package manager by install before the host
 * starts. The fields host, main and prefs are shared by the helpers, so a test must start the host
 * before it calls openSettings.
 */
package com.zenriria.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;

import com.robinhdvideoplayer.R;
import com.zenriria.app.AppPrefs;
import com.zenriria.app.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import start.AppHost;
import start.Lists;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * host and main are set again in each test; prefs is the preference list of the settings
     * screen that is open now.
     */
    private AppHost host;
    private Activity main;
    private AbsListView prefs;

    /** Another app on the device: its activity answers the intent, and the launcher lists it. */
    private void install(String pkg, String label, String... actions) {
        // Builds the minimum resolve entry: a label, an activity name derived from the package,
        // and the owning application's package.
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        for (String action : actions) {
            Intent intent = new Intent(action);
            // Launcher queries ask for ACTION_MAIN with CATEGORY_LAUNCHER, so the category is
            // added only for that action.
            if (Intent.ACTION_MAIN.equals(action)) intent.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(intent, info);
            // The entry is also registered under the package-bound form of the intent, so lookups
            // that name the package resolve it too; the chooser test removes this form.
            shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(new Intent(intent).setPackage(pkg), info);
        }
    }

    /** Opens the settings from the main menu; the controller lets the system close it later. */
    private ActivityController<SettingsActivity> openSettings() {
        main.findViewById(R.id.menuButton).performClick();
        host.idle();
        main.findViewById(R.id.menuSetting).performClick();
        host.idle();
        // The intent that the menu click started is handed to a controller; setup runs create,
        // start and resume.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(host.app).getNextStartedActivity()).setup();
        host.idle();
        // The list is found as the parent of the sleep-mode row, which is on screen when the
        // settings open.
        prefs = (AbsListView) Lists.row(settings.get(), settings.get().getString(R.string.pref_sleep_mode_off)).getParent();
        return settings;
    }

    /** Scrolls the setting at this position to the top of the list and taps it. */
    private void tap(Activity settings, int position, int title) {
        // A list view lays out only visible rows, so the row is scrolled into place before it is
        // tapped by its title.
        prefs.setSelection(position);
        host.idle();
        Lists.tap(host, settings, settings.getString(title));
    }

    private void close(ActivityController<SettingsActivity> settings) {
        // The home item must finish the screen; the controller then runs pause, stop and destroy,
        // which finishing alone does not do under Robolectric.
        shadowOf(settings.get()).clickMenuItem(android.R.id.home);
        assertTrue(settings.get().isFinishing());
        settings.pause().stop().destroy();
        // Lets any restart that the settings close posts start before the caller checks for it.
        host.idle();
    }

    @Test
    public void eachSettingIsKeptForItsReaderAndALayoutChangeRestartsTheApp() throws Exception {
        host = new AppHost(null);
        main = host.start();
        ActivityController<SettingsActivity> settings = openSettings();
        int[] checkboxes = {R.string.pref_sleep_mode_off, R.string.pref_stop_music_on_video,
                R.string.pref_main_image_viewer, R.string.pref_main_video_viewer, R.string.pref_switch_to_next_video};
        // Each title is at the top of the list by the time it is tapped, so position 0 reaches all
        // five checkboxes, and each tap flips one stored value.
        for (int title : checkboxes) tap(settings.get(), 0, title);
        close(settings);
        // Changing only checkboxes must not start any activity.
        assertNull("no restart", shadowOf(host.app).getNextStartedActivity());

        settings = openSettings();
        settings.recreate(); // the screen turns
        // Recreation replaces the views, so the list is looked up again from the new activity.
        prefs = (AbsListView) Lists.row(settings.get(), settings.get().getString(R.string.pref_sleep_mode_off)).getParent();
        tap(settings.get(), 1, R.string.pref_portrait_mode_off);
        tap(settings.get(), 6, R.string.pref_playbar_visible);
        int[] layouts = {R.string.pref_layout_artists_albums, R.string.pref_layout_music, R.string.pref_layout_video,
                R.string.pref_layout_image, R.string.pref_layout_folders};
        for (int i = 0; i < layouts.length; i++) {
            // The five layout rows follow one another from position 7.
            tap(settings.get(), 7 + i, layouts[i]);
            AlertDialog choices = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            // The item chosen is 3 - i % 2, so choices 3, 2, 3, 2, 3 are stored for the five
            // layouts, matching the list checked after onCreate.
            choices.getListView().performItemClick(null, 3 - i % 2, 3 - i % 2);
            host.idle();
        }
        close(settings);
        Intent restart = shadowOf(host.app).getNextStartedActivity();
        assertEquals(SplashScree.class.getName(), restart.getComponent().getClassName());
        // The restart must carry FLAG_ACTIVITY_CLEAR_TOP besides targeting SplashScree.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The readers take the stored values when the app starts again.
        AppPrefs.sleepMode = AppPrefs.portraitMode = false;
        // The static fields are set opposite to what was stored, so the assertions pass only if
        // onCreate overwrites every one.
        AppPrefs.stopMusicOnVideo = true;
        AppPrefs.artistAlbumLayout = AppPrefs.musicLayout = AppPrefs.videoLayout = AppPrefs.imageLayout = AppPrefs.foldersLayout = 0;
        BaseActivity.mainImageViewer = BaseActivity.mainVideoViewer = BaseActivity.switchToNextVideo = true;
        BaseActivity.playbarVisible = false;
        ((MyApp) host.app).onCreate();
        assertTrue(AppPrefs.sleepMode && AppPrefs.portraitMode && !AppPrefs.stopMusicOnVideo);
        assertEquals(Arrays.asList(3, 2, 3, 2, 3), Arrays.asList(AppPrefs.artistAlbumLayout, AppPrefs.musicLayout,
                AppPrefs.videoLayout, AppPrefs.imageLayout, AppPrefs.foldersLayout));
        assertFalse(BaseActivity.mainImageViewer || BaseActivity.mainVideoViewer || BaseActivity.switchToNextVideo);
        assertTrue(BaseActivity.playbarVisible);

        // The started main screen must lock to portrait and keep the screen on under the stored
        // values.
        main = host.start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        main.findViewById(R.id.menuButton).performClick();
        host.idle();
        main.findViewById(R.id.menuMusic).performClick();
        host.idle(1000);
        // With a stored music layout of 2, the music page grid shows three columns.
        assertEquals(3, ((GridView) main.findViewById(R.id.grid)).getNumColumns());
    }

    @Test
    public void theMenuOpensTheCameraTheCapturesAndTheRecorder() throws Exception {
        host = new AppHost(null);
        String[] actions = {MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, MediaStore.ACTION_VIDEO_CAPTURE,
                MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.Audio.Media.RECORD_SOUND_ACTION};
        // One fake app answers all four actions, so each menu item finds an activity to start.
        install("org.example.camera", "Camera", actions);
        main = host.start();
        SettingsActivity settings = openSettings().get();
        int[] items = {R.id.cameraCapture, R.id.videoCapture, R.id.imageCapture, R.id.recorder};
        for (int i = 0; i < items.length; i++) {
            shadowOf(settings).clickMenuItem(items[i]);
            // getNextStartedActivity consumes the intent it returns, so each pass sees only the
            // intent of its own item.
            assertEquals(actions[i], shadowOf(host.app).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void theAppChooserListsOtherAppsFiltersThemAndLaunchesOne() throws Exception {
        host = new AppHost(null);
        install("org.example.notes", "Notes", Intent.ACTION_MAIN);
        install("org.example.maps", "City Maps", Intent.ACTION_MAIN);
        install("org.example.clock", "Clock", Intent.ACTION_MAIN);
        main = host.start();
        SettingsActivity settings = openSettings().get();
        shadowOf(settings).clickMenuItem(R.id.myApp);
        host.idle();
        // The chooser is recreated right after setup, so the listing below must survive a
        // configuration change.
        Activity chooser = Robolectric.buildActivity(ChooseAppActivity.class, shadowOf(host.app).getNextStartedActivity())
                .setup().recreate().get(); // opened, then the screen turns
        host.idle();
        // The apps were installed as Notes, City Maps and Clock but are listed sorted by label.
        assertEquals(Arrays.asList("City Maps", "Clock", "Notes"), Lists.titles(chooser.findViewById(R.id.grid)));
        ((EditText) chooser.findViewById(R.id.filter)).setText("ma");
        host.idle();
        // The filter ignores case: "ma" matches the "Ma" in City Maps but nothing in Clock or
        // Notes.
        assertEquals(Arrays.asList("City Maps"), Lists.titles(chooser.findViewById(R.id.grid)));
        Lists.tap(host, chooser, "City Maps");
        Intent launched = shadowOf(host.app).getNextStartedActivity();
        assertEquals("org.example.maps", launched.getComponent().getPackageName());
        assertTrue(chooser.isFinishing());

        // an app removed while the chooser shows it starts nothing
        shadowOf(settings).clickMenuItem(R.id.myApp);
        host.idle();
        chooser = host.openNext();
        // The entry is removed after the chooser has listed Notes, so the tap finds no activity,
        // starts nothing and still closes the chooser.
        shadowOf(host.app.getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("org.example.notes"), "org.example.notes");
        Lists.tap(host, chooser, "Notes");
        assertNull(shadowOf(host.app).getNextStartedActivity());
        assertTrue(chooser.isFinishing());
    }
}
