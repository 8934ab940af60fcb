/*
 * Application subclass that starts shared services in order when the process launches: settings,
 * then theme, then AppInitializer, then the image loader, and finally the static instance. It also
 * loads genre names on a background thread, configures analytics and copies a few viewer flags
 * into BaseActivity. After that it holds process-wide state: the lazily built music player and its
 * listener, the current path, and a concurrent set of selected paths.
 */
package com.zenriria.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.zenriria.base.BaseActivity;
import com.zenriria.files2.AppInitializer;
import com.zenriria.files2.ImageLoader;
import com.zenriria.loader.MediaFolderLoaders;
import com.zenriria.player_music.MusicPlayerListener;
import com.zenriria.player_music.MusicPlayerManager;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class MyApp extends Application {
    private static MyApp instance;
    private GoogleAnalytics analytics;
    private Tracker tracker;
    private ImageLoader imageLoader;
    /**
     * Volatile so that the map assigned by the loader thread becomes visible to other threads
     * reading it through getCachedMap.
     */
    private volatile HashMap<String, String> cachedMap;
    private volatile MusicPlayerManager musicPlayer;
    private volatile String currentPath = "";
    private MusicPlayerListener musicListener;
    /**
     * Used as a concurrent set. Only the keys matter, and addSelected stores the empty string as
     * each value. Null paths are rejected by ConcurrentHashMap.
     */
    private ConcurrentHashMap<String, String> selectedItems = new ConcurrentHashMap<>();

    public static MyApp getInstance() {
        return instance;
    }

    private void init() {
        AppPrefs.instance.load(this);
        ThemeManager.init(this);
        AppInitializer.init(this);

        imageLoader = new ImageLoader(this);
        // Assigned only after the three init calls above, so anything those calls run that asks
        // getInstance receives null.
        instance = this;

        if (cachedMap == null || cachedMap.isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    cachedMap = MediaFolderLoaders.loadGenreNames(MyApp.this);
                }
            }).start();
        }

        //initialize google analytics
        analytics = GoogleAnalytics.getInstance(this);
        // The dispatch period is given in seconds, so hits are batched and sent every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker("");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        BaseActivity.mainImageViewer = preferences.getBoolean("main_image_viewer", true);
        BaseActivity.mainVideoViewer = preferences.getBoolean("main_video_viewer", true);
        BaseActivity.switchToNextVideo = preferences.getBoolean("switch_to_next_video", true);
        BaseActivity.playbarVisible = preferences.getBoolean("settings_playbar_visible", false);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public MusicPlayerListener getMusicListener() {
        return musicListener;
    }

    public void setMusicListener(MusicPlayerListener musicListener) {
        this.musicListener = musicListener;
        // Passing the listener on goes through getMusicPlayer, so this also creates the player if
        // it does not exist yet.
        getMusicPlayer().setCallback(musicListener);
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    public HashMap<String, String> getCachedMap() {
        // Until the background load finishes, this returns a new empty map each time, so callers
        // get no genre names rather than null.
        return cachedMap == null ? new HashMap<String, String>() : cachedMap;
    }

    public boolean isCurrentPath(String path) {
        // currentPath starts as the empty string, so this returns false for any non-empty path
        // until setCurrentPath is called. path must not be null.
        return path.equals(currentPath);
    }

    public void removeSelected(String path) {
        selectedItems.remove(path);
    }

    public MusicPlayerManager getMusicPlayer() {
        // Created on first request and reused afterwards, so the player and its callback live as
        // long as the process.
        if (musicPlayer == null) musicPlayer = new MusicPlayerManager();
        return musicPlayer;
    }

    public boolean isSelected(String path) {
        return selectedItems.containsKey(path);
    }

    public void addSelected(String path) {
        selectedItems.putIfAbsent(path, "");
    }

    public void clearSelected() {
        selectedItems.clear();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }
}
