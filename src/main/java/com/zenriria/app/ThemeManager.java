/*
 * Holds the current theme's drawable resource IDs, accent colour and scrubber drawables in static
 * fields that other code reads directly. init runs from MyApp startup, keeps the application, and
 * fills the fields through applyTheme. applyTheme can also be called later with any Context to
 * reload the fields.
 */
package com.zenriria.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import com.robinhdvideoplayer.R;

public class ThemeManager {
    public static int theme;
    public static int playIcon;
    public static int pauseIcon;
    public static int stopIcon;
    public static int prevIcon;
    public static int nextIcon;
    public static int shuffleIcon;
    public static int shuffleActiveIcon;
    public static int repeatIcon;
    public static int repeatActiveIcon;
    public static int soundIcon;
    public static int soundOffIcon;
    public static int playlistIcon;
    public static int menuIcon;
    public static int likeIcon;
    public static int pictureIcon;
    public static int accentColor;
    public static int scrubberProgress;
    public static int scrubberControl;
    private static MyApp app;


    public static void applyTheme(Context context) {
        // The stored theme number, defaulting to 1, is kept in theme. The assignments below use
        // the same blue resources whatever its value.
        theme = getPrefs(context).getInt("theme", 1);
        Resources res = context.getResources();
        shuffleActiveIcon = R.drawable.ic_shuffle_active_white;
        repeatActiveIcon = R.drawable.ic_repeat_active_white;
        // Resolved to an actual colour value now, unlike the other fields, which hold resource IDs
        // for calls such as setImageResource.
        accentColor = res.getColor(R.color.blue);
        playIcon = R.drawable.ic_play_blue;
        pauseIcon = R.drawable.ic_pause_blue;
        stopIcon = R.drawable.ic_stop_blue;
        prevIcon = R.drawable.ic_prev_blue;
        nextIcon = R.drawable.ic_next_blue;
        shuffleIcon = R.drawable.ic_shuffle_blue;
        repeatIcon = R.drawable.ic_repeat_blue;
        soundIcon = R.drawable.ic_sound_blue;
        soundOffIcon = R.drawable.ic_sound_off_blue;
        playlistIcon = R.drawable.ic_playlist_blue;
        menuIcon = R.drawable.ic_menu_blue;
        likeIcon = R.drawable.ic_like_blue;
        pictureIcon = R.drawable.ic_picture_blue;
        scrubberProgress = R.drawable.blue_scrubber_progress_horizontal_holo_light;
        scrubberControl = R.drawable.blue_scrubber_control_selector_holo_light;
    }

    public static void init(MyApp myApp) {
        app = myApp;
        applyTheme(app);
        // Concatenated with the empty string because Log.i needs a String message, not an int.
        Log.i("MyTheme", "" + theme);
    }

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
