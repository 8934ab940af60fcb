/*
 * Renders the alternate home-screen player layout from the current track and player engine, and
 * attaches pending intents that send playback actions to the music service or open app screens. A
 * static flag, raised by onEnabled or onUpdate and cleared by onDisabled, gates the public static
 * updateWidget, so outside callers can refresh the widget only once the system has enabled it in
 * this process. onUpdate gathers the state itself and hands it to updateWidget.
 */
package com.zenriria.views;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.robinhdvideoplayer.R;
import com.zenriria.app.MyApp;
import com.zenriria.app.ThemeManager;
import com.zenriria.base.MainActivity;
import com.zenriria.layout.TracksListActivity;
import com.zenriria.model.Track;
import com.zenriria.player_music.MyPlayerService;
import com.zenriria.player_music.MusicPlayerManager;
import com.zenriria.player_music.PlaybackQueue;

public class PlayerWidgetNew extends AppWidgetProvider {

    /**
     * Process-wide gate for updateWidget; false after a process restart until onEnabled or
     * onUpdate runs.
     */
    private static boolean enabled;

    /**
     * Rebuilds the whole view set from the arguments and sends it to every instance of this
     * provider; either argument may be null.
     */
    public static void updateWidget(Context ctx, AppWidgetManager appWidgetManager, Track currentTrack, MusicPlayerManager musicManager) {

        if (enabled) {

            RemoteViews remoteViews = new RemoteViews(ctx.getPackageName(), R.layout.widget_player_new);

            // Only these five buttons get default images; the shuffle and repeat images are set
            // solely in the play-mode switch below, so with a null musicManager they keep whatever
            // widget_player_new defines.
            remoteViews.setImageViewResource(R.id.play, ThemeManager.playIcon);
            remoteViews.setImageViewResource(R.id.next, ThemeManager.nextIcon);
            remoteViews.setImageViewResource(R.id.prev, ThemeManager.prevIcon);
            remoteViews.setImageViewResource(R.id.playlist, ThemeManager.playlistIcon);
            remoteViews.setImageViewResource(R.id.stop, ThemeManager.stopIcon);

            // No track means a prompt in the title and a removed control bar; the desc text and
            // artwork are left as the layout defines them.
            if (currentTrack == null) {
                remoteViews.setViewVisibility(R.id.title, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.playerBarControlls, View.GONE);
                remoteViews.setTextViewText(R.id.title, ctx.getText(R.string.choose_songs));
            } else {
                remoteViews.setViewVisibility(R.id.playerBarControlls, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.title, View.VISIBLE);
                remoteViews.setTextViewText(R.id.title, currentTrack.getTitle());
                remoteViews.setTextViewText(R.id.desc, currentTrack.getMimeType());
                // Artwork comes from the app-wide image loader, keyed by the track's MIME type
                // value and genre.
                remoteViews.setImageViewBitmap(R.id.image, MyApp.getInstance().getImageLoader().loadArtwork(currentTrack.getMimeType(), currentTrack.getGenre()));
            }

            // The artwork acts as a launcher shortcut into MainActivity.
            Intent intent = new Intent(ctx, MainActivity.class);
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            PendingIntent pending = PendingIntent.getActivity(ctx, 0, intent, 0);
            remoteViews.setOnClickPendingIntent(R.id.image, pending);

            // Service actions share request code 0 and differ only by action string, which keeps
            // each button's pending intent distinct.
            Intent stop = new Intent(ctx, MyPlayerService.class);
            stop.setAction("com.media_player_and_manager.player.stop");
            remoteViews.setOnClickPendingIntent(R.id.stop, PendingIntent.getService(ctx, 0, stop, 0));

            Intent prev = new Intent(ctx, MyPlayerService.class);
            prev.setAction("com.media_player_and_manager.player.prev");
            remoteViews.setOnClickPendingIntent(R.id.prev, PendingIntent.getService(ctx, 0, prev, 0));

            Intent next = new Intent(ctx, MyPlayerService.class);
            next.setAction("com.media_player_and_manager.player.next");
            remoteViews.setOnClickPendingIntent(R.id.next, PendingIntent.getService(ctx, 0, next, 0));

            // The play button reuses the next intent with its action switched to toggle_play.
            next.setAction("com.media_player_and_manager.player.toggle_play");
            remoteViews.setOnClickPendingIntent(R.id.play, PendingIntent.getService(ctx, 0, next, 0));

            Intent playlistIntent = new Intent(ctx, TracksListActivity.class);
            PendingIntent playlistPending = PendingIntent.getActivity(ctx, 0, playlistIntent, PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.playlist, playlistPending);

            // Play becomes pause while playing; the switch maps each play mode to active or idle
            // shuffle and repeat icons, e.g. REPEAT shows idle shuffle and active repeat.
            if (musicManager != null) {
                if (musicManager.isPlaying()) {
                    remoteViews.setImageViewResource(R.id.play, ThemeManager.pauseIcon);
                } else {
                    remoteViews.setImageViewResource(R.id.play, ThemeManager.playIcon);
                }


                switch (musicManager.getPlayMode()) {
                    case NORMAL:
                        remoteViews.setImageViewResource(R.id.shuffle, ThemeManager.shuffleIcon);
                        remoteViews.setImageViewResource(R.id.repeat, ThemeManager.repeatIcon);
                        break;
                    case SHUFFLE:
                        remoteViews.setImageViewResource(R.id.shuffle, ThemeManager.shuffleActiveIcon);
                        remoteViews.setImageViewResource(R.id.repeat, ThemeManager.repeatIcon);
                        break;
                    case SHUFFLE_AND_REPEAT:
                        remoteViews.setImageViewResource(R.id.shuffle, ThemeManager.shuffleActiveIcon);
                        remoteViews.setImageViewResource(R.id.repeat, ThemeManager.repeatActiveIcon);
                        break;
                    case REPEAT:
                        remoteViews.setImageViewResource(R.id.shuffle, ThemeManager.shuffleIcon);
                        remoteViews.setImageViewResource(R.id.repeat, ThemeManager.repeatActiveIcon);
                        break;
                }
            }


            ComponentName widgetComponent = new ComponentName(ctx, PlayerWidgetNew.class);
            appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
        }
    }

    @Override
    public void onEnabled(Context context) {
        enabled = true;
    }

    @Override
    public void onDisabled(Context context) {
        enabled = false;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // With no running service the track and engine stay null, giving the prompt view; the
        // passed ids are ignored because the update targets all instances.
        Track currentTrack = null;
        MyPlayerService player = MyPlayerService.getInstance(context);
        MusicPlayerManager musicManager = null;
        if (player != null) {
            musicManager = player.getPlayerEngine();
            PlaybackQueue queue = musicManager.getPlaylist();
            if (queue != null) {
                currentTrack = queue.getSelectedTrack();
            }
        }
        // Raised here too because onEnabled may not have run in this process.
        enabled = true;
        updateWidget(context, appWidgetManager, currentTrack, musicManager);
    }
}
