/*
 * Draws the home-screen player widget from the current track and player state, and wires its
 * buttons to actions on the music service or to app screens. The system calls onEnabled,
 * onDisabled and onUpdate, which set a shared static flag; onUpdate also reads the selected track
 * and the player engine from the service and passes them to updateWidget. updateWidget is public
 * and static so other code can push new state, but it does nothing until the flag is set in this
 * process.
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

public class PlayerWidget extends AppWidgetProvider {

    /**
     * Static, so it is shared by all callers of updateWidget; it starts false in each new process
     * and turns true only after onEnabled or onUpdate runs.
     */
    private static boolean enabled;

    /**
     * Builds a new RemoteViews on each call and pushes it to all placed instances; a null
     * currentTrack selects the empty-state prompt and a null musicManager keeps the default icons.
     */
    public static void updateWidget(Context ctx, AppWidgetManager appWidgetManager, Track currentTrack, MusicPlayerManager musicManager) {

        if (enabled) {

            RemoteViews remoteViews = new RemoteViews(ctx.getPackageName(), R.layout.widget_player);

            // Defaults come first so every button has an image even when musicManager is null;
            // play, shuffle and repeat may be replaced further down.
            remoteViews.setImageViewResource(R.id.play, ThemeManager.playIcon);
            remoteViews.setImageViewResource(R.id.next, ThemeManager.nextIcon);
            remoteViews.setImageViewResource(R.id.prev, ThemeManager.prevIcon);
            remoteViews.setImageViewResource(R.id.playlist, ThemeManager.playlistIcon);
            remoteViews.setImageViewResource(R.id.stop, ThemeManager.stopIcon);
            remoteViews.setImageViewResource(R.id.shuffle, ThemeManager.shuffleIcon);
            remoteViews.setImageViewResource(R.id.repeat, ThemeManager.repeatIcon);

            // With no track only the title stays, showing a prompt, and the control bar is set to
            // GONE so it takes no space.
            if (currentTrack == null) {
                remoteViews.setViewVisibility(R.id.title, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.playerBarControlls, View.GONE);
                remoteViews.setTextViewText(R.id.title, ctx.getText(R.string.choose_songs));
            } else {
                remoteViews.setViewVisibility(R.id.playerBarControlls, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.title, View.VISIBLE);
                remoteViews.setTextViewText(R.id.title, currentTrack.getTitle());
                // The subtitle shows the value from getMimeType, and the artwork is loaded from
                // that value plus the genre through the app-wide image loader.
                remoteViews.setTextViewText(R.id.desc, currentTrack.getMimeType());
                remoteViews.setImageViewBitmap(R.id.image, MyApp.getInstance().getImageLoader().loadArtwork(currentTrack.getMimeType(), currentTrack.getGenre()));
            }

            Intent intent = new Intent(ctx, MainActivity.class);
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            PendingIntent pending = PendingIntent.getActivity(ctx, 0, intent, 0);
            remoteViews.setOnClickPendingIntent(R.id.image, pending);

            // Each control sends its own action string to MyPlayerService; all use request code 0,
            // so the differing actions are what keep the pending intents apart.
            Intent shuffle = new Intent(ctx, MyPlayerService.class);
            shuffle.setAction("com.media_player_and_manager.player.shuffle");
            remoteViews.setOnClickPendingIntent(R.id.shuffle, PendingIntent.getService(ctx, 0, shuffle, 0));

            Intent repeat = new Intent(ctx, MyPlayerService.class);
            repeat.setAction("com.media_player_and_manager.player.repeat");
            remoteViews.setOnClickPendingIntent(R.id.repeat, PendingIntent.getService(ctx, 0, repeat, 0));

            Intent stop = new Intent(ctx, MyPlayerService.class);
            stop.setAction("com.media_player_and_manager.player.stop");
            remoteViews.setOnClickPendingIntent(R.id.stop, PendingIntent.getService(ctx, 0, stop, 0));

            Intent prev = new Intent(ctx, MyPlayerService.class);
            prev.setAction("com.media_player_and_manager.player.prev");
            remoteViews.setOnClickPendingIntent(R.id.prev, PendingIntent.getService(ctx, 0, prev, 0));

            Intent next = new Intent(ctx, MyPlayerService.class);
            next.setAction("com.media_player_and_manager.player.next");
            remoteViews.setOnClickPendingIntent(R.id.next, PendingIntent.getService(ctx, 0, next, 0));

            // The next intent is reused with a new action, so the play button sends toggle_play.
            next.setAction("com.media_player_and_manager.player.toggle_play");
            remoteViews.setOnClickPendingIntent(R.id.play, PendingIntent.getService(ctx, 0, next, 0));

            Intent playlistIntent = new Intent(ctx, TracksListActivity.class);
            PendingIntent playlistPending = PendingIntent.getActivity(ctx, 0, playlistIntent, PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.playlist, playlistPending);

            // Live state overrides the defaults: play shows pause while playing, and the play mode
            // picks the active icons, e.g. SHUFFLE_AND_REPEAT lights both shuffle and repeat while
            // NORMAL lights neither.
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


            // Updating by ComponentName applies the same views to all instances of this provider
            // at once.
            ComponentName widgetComponent = new ComponentName(ctx, PlayerWidget.class);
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

    /**
     * Reads the engine, its queue and the selected track only when getInstance returns a service;
     * otherwise both stay null. The appWidgetIds array goes unused because updateWidget refreshes
     * every instance together.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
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
        // Set here as well, since onUpdate can run in a fresh process where onEnabled was never
        // called and the flag would still be false.
        enabled = true;
        updateWidget(context, appWidgetManager, currentTrack, musicManager);
    }

}
