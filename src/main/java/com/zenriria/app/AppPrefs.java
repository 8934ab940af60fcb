/*
 * Keeps user settings in public static fields, so any code can read them quickly, and mirrors them
 * to the default SharedPreferences. load must run once at startup to fill the fields from storage,
 * using each getter's default when a key is absent. Each setter then updates its field and commits
 * the new value under the same key, so load and the setters must agree on key strings. Access goes
 * through the single instance, whose constructor is private, even though the fields are static.
 */
package com.zenriria.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPrefs {
    public static int listLimit = 50;
    public static AppPrefs instance = new AppPrefs();

    public static boolean stopMusicOnVideo;
    public static int artistAlbumLayout;
    public static int musicLayout;
    public static int videoLayout;
    public static int imageLayout;
    public static int foldersLayout;
    public static int filesLayout;

    public static int musicSort;
    public static int videoSort;
    public static int imageSort;
    public static int folderSort;
    public static int filesSort;
    public static int takePicturesMenu;

    public static boolean sleepMode;
    public static boolean portraitMode;

    /**
     * These two are private, unlike the others, so reads go through getPlayerVolume and
     * getVideoVolume, and writes go through the setters that also persist.
     */
    private static int videoVolume;
    private static int playerVolume;

    private AppPrefs() {

    }

    public static int getPlayerVolume() {
        return playerVolume;
    }

    public static int getVideoVolume() {
        return videoVolume;
    }

    /**
     * Looked up afresh on each call. The framework caches the preferences object per file, so the
     * repeated lookups in load stay cheap.
     */
    private SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void load(MyApp myApp) {
        // Defaults apply on first run: a fresh install gets stopMusicOnVideo true, both volumes
        // 100, the video, image and folder layouts 1, takePicturesMenu 1, and all sort positions
        // 0.
        portraitMode = getPrefs(myApp).getBoolean("portrait_mode_off", false);
        sleepMode = getPrefs(myApp).getBoolean("sleep_mode_off", false);
        stopMusicOnVideo = getPrefs(myApp).getBoolean("stop_play_music_when_open_video", true);
        // The setters write under these same key spellings. Renaming the key on only one side
        // would reset the value to 100 on the next load.
        playerVolume = getPrefs(myApp).getInt("player_volum", 100);
        videoVolume = getPrefs(myApp).getInt("player_volum_video", 100);

        artistAlbumLayout = getPrefs(myApp).getInt("pref_layout_artist_album", 0);
        musicLayout = getPrefs(myApp).getInt("pref_layout_music", 0);
        videoLayout = getPrefs(myApp).getInt("pref_layout_video", 1);
        imageLayout = getPrefs(myApp).getInt("pref_layout_image", 1);
        filesLayout = getPrefs(myApp).getInt("pref_layout_files", 0);
        foldersLayout = getPrefs(myApp).getInt("pref_layout_folders", 1);

        musicSort = getPrefs(myApp).getInt("sort_position_music", 0);
        videoSort = getPrefs(myApp).getInt("sort_position_video", 0);
        imageSort = getPrefs(myApp).getInt("sort_position_image", 0);
        filesSort = getPrefs(myApp).getInt("sort_position_files", 0);
        folderSort = getPrefs(myApp).getInt("sort_position_folder", 0);
        takePicturesMenu = getPrefs(myApp).getInt("take_pictures_menu_position", 1);
    }

    public void setPortraitMode(Context context, Boolean portraitMode) {
        // Unboxing the Boolean here means a null argument throws before anything is saved.
        this.portraitMode = portraitMode;
        // commit writes synchronously, so the value is already stored when the method returns.
        getPrefs(context.getApplicationContext()).edit().putBoolean("portrait_mode_off", portraitMode).commit();
    }

    public void setSleepMode(Context context, Boolean sleepMode) {
        this.sleepMode = sleepMode;
        getPrefs(context.getApplicationContext()).edit().putBoolean("sleep_mode_off", sleepMode).commit();
    }

    public void setStopMusicOnVideo(Activity activity, boolean isChecked) {
        stopMusicOnVideo = isChecked;
        // The application context and an activity reach the same default preferences file, so
        // either one works here.
        getPrefs(activity.getApplicationContext()).edit().putBoolean("stop_play_music_when_open_video", isChecked).commit();
    }

    public void setPlayerVolume(Context context, int volume) {
        playerVolume = volume;
        getPrefs(context.getApplicationContext()).edit().putInt("player_volum", volume).commit();
    }

    public void setVideoVolume(Context context, int volume) {
        videoVolume = volume;
        getPrefs(context.getApplicationContext()).edit().putInt("player_volum_video", volume).commit();
    }

    public void setArtistAlbumLayout(Activity activity, int artistAlbumLayout) {
        AppPrefs.artistAlbumLayout = artistAlbumLayout;
        // The activity is passed directly, but it still opens the same default file, because the
        // file name comes from the package, not from the context type.
        getPrefs(activity).edit().putInt("pref_layout_artist_album", artistAlbumLayout).commit();
    }

    public void setMusicLayout(Activity activity, int musicLayout) {
        AppPrefs.musicLayout = musicLayout;
        getPrefs(activity).edit().putInt("pref_layout_music", musicLayout).commit();
    }

    public void setVideoLayout(Activity activity, int videoLayout) {
        AppPrefs.videoLayout = videoLayout;
        getPrefs(activity).edit().putInt("pref_layout_video", videoLayout).commit();
    }

    public void setImageLayout(Activity activity, int imageLayout) {
        AppPrefs.imageLayout = imageLayout;
        getPrefs(activity).edit().putInt("pref_layout_image", imageLayout).commit();
    }

    public void setFoldersLayout(Activity activity, int foldersLayout) {
        AppPrefs.foldersLayout = foldersLayout;
        getPrefs(activity).edit().putInt("pref_layout_folders", foldersLayout).commit();
    }

    public void setMusicSort(Activity activity, int musicSort) {
        AppPrefs.musicSort = musicSort;
        getPrefs(activity).edit().putInt("sort_position_music", musicSort).commit();
    }

    public void setVideoSort(Activity activity, int videoSort) {
        AppPrefs.videoSort = videoSort;
        getPrefs(activity).edit().putInt("sort_position_video", videoSort).commit();
    }

    public void setImageSort(Activity activity, int imageSort) {
        AppPrefs.imageSort = imageSort;
        getPrefs(activity).edit().putInt("sort_position_image", imageSort).commit();
    }

    public void setFolderSort(Activity activity, int folderSort) {
        AppPrefs.folderSort = folderSort;
        getPrefs(activity).edit().putInt("sort_position_folder", folderSort).commit();

    }
}
