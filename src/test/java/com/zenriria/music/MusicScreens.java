package com.zenriria.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.robinhdvideoplayer.R;
import com.zenriria.app.MyApp;
import com.zenriria.model.Track;
import com.zenriria.player_music.MusicPlayerManager;

import org.apache.commons.io.FileUtils;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import start.AppHost;

/**
 * For the music tests: the sample library with songs of the given length on the device stand-in,
 * the app started from the launcher on its Music page, and what the screens show.
 */
public final class MusicScreens {

    public final AppHost host;
    public final Activity main;

    public MusicScreens(int seconds) throws Exception {
        // Each instance works on its own copy, so stubs/sample is never written and tests do not
        // see each other's changes.
        File root = Files.createTempDirectory("music").toFile();
        FileUtils.copyDirectory(new File("stubs/sample"), root);
        // Every .wav, at any depth, is overwritten so its length is exactly `seconds`, whatever
        // the stub held.
        for (File file : FileUtils.listFiles(root, new String[] {"wav"}, true)) {
            int size = 1000 * seconds; // 1000 8-bit mono samples a second
            // 44 bytes of header before the samples. RIFF fields are little-endian.
            ByteBuffer wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
            // The RIFF size counts all bytes after its own field: "WAVE" (4) + fmt chunk (24) +
            // data header (8) = 36, plus the data. PCM, one channel, 1000 Hz, byte rate 1000,
            // block align 1, 8 bits. Length = size / byte rate, e.g. 60000 / 1000 = 60 s, shown as
            // 1:00.
            wav.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                    .putShort((short) 1).putInt(1000).putInt(1000).putShort((short) 1).putShort((short) 8)
                    .put("data".getBytes()).putInt(size);
            // The freshly allocated buffer is all zeros, so the samples are silence.
            Files.write(file.toPath(), wav.array());
        }
        host = new AppHost(root.getPath());
        main = host.start();
        // The app opens elsewhere. The side menu must be idled open before its Music item is
        // clicked.
        main.findViewById(R.id.menuButton).performClick();
        host.idle();
        main.findViewById(R.id.menuMusic).performClick();
        host.idle(1000);
    }

    /** Picks a page of the Music spinner and returns its list. */
    public AbsListView page(int position) {
        ((Spinner) main.findViewById(R.id.spinnerType)).setSelection(position);
        host.idle(1000);
        return main.findViewById(R.id.grid);
    }

    /** Opens the detail window of the artist, album or genre named on that page of the spinner. */
    public <T extends Activity> T window(int page, String name) throws Exception {
        AbsListView list = page(page);
        // Taps every row that contains the name, not only the first.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (AppHost.findByText(list.getChildAt(i), name) != null) tap(list, i);
        }
        // With no grid on that page, the name is looked for anywhere in the container.
        if (list == null) AppHost.findByText(main.findViewById(R.id.conteiner), name).performClick();
        return opened();
    }

    /** Clicks the view, then opens the screen that the app started. */
    public <T extends Activity> T open(View view) throws Exception {
        view.performClick();
        return opened();
    }

    public <T extends Activity> T opened() throws Exception {
        // Idles first so the click's startActivity is queued before openNext takes it, then gives
        // the new screen time to load.
        host.idle();
        T opened = host.openNext();
        host.idle(1000);
        return opened;
    }

    public <T extends Activity> T menu(AbsListView list, int position) throws Exception {
        return open(list.getChildAt(position).findViewById(R.id.menuButton));
    }

    public void confirm() {
        // Acts on the most recently shown dialog, whichever screen opened it.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle(1000);
    }

    /** Lets exactly this much playing time pass, after the started services ran. */
    public void play(long millis) {
        // Without this idle, the time would pass before the services started playback.
        host.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The player's notification as the status bar shows it, null when there is none. */
    public View notification() {
        Notification shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9123);
        // The RemoteViews are inflated as the status bar would, so texts() and findViewById work
        // on them.
        return shown == null ? null : shown.contentView.apply(main, null);
    }

    public static void tap(AbsListView list, int position) {
        // Goes through the list's item click listener with the row's id, as a user's tap does.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static MusicPlayerManager player() {
        return MyApp.getInstance().getMusicPlayer();
    }

    public static String playing() {
        return player().getPlaylist().getSelectedTrack().getTitle();
    }

    public static List<String> queue() {
        List<String> titles = new ArrayList<>();
        for (Track track : player().getPlaylist().getTracks()) titles.add(track.getTitle());
        return titles;
    }

    /** The texts that the view shows, each in brackets, in layout order. */
    public static String texts(View view) {
        // Hidden views count with all their children. An empty TextView adds no brackets.
        if (view.getVisibility() != View.VISIBLE) return "";
        String text = view instanceof TextView && ((TextView) view).length() > 0 ? "[" + ((TextView) view).getText() + "]" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += texts(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    public static String icon(View image) {
        // Only works for drawables loaded from a resource. Gives the entry name, e.g.
        // "ic_play_blue".
        return image.getResources().getResourceEntryName(shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId());
    }

    public static Bitmap bitmap(View image) {
        // Fails with ClassCastException when the image holds no BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }
}
