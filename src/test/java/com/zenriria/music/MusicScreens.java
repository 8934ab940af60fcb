package com.zenriria.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.robinhdvideoplayer.R;
import com.zenriria.app.MyApp;
import com.zenriria.player_music.MusicPlayerManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;

import start.AppHost;

/**
 * For the music tests: a library made on the device stand-in (every song of the given length), the
 * app started from the launcher on its Music page, and what the screens show.
 */
public final class MusicScreens {

    public final AppHost host;
    public final Activity main;

    public MusicScreens(int seconds) throws Exception {
        File root = Files.createTempDirectory("music").toFile();
        for (String song : new String[] {"Music/Blue Lanterns/Night Roads/Harbor Lights", "Music/Blue Lanterns/Night Roads/Slow Tide",
                "Music/The Copper Foxes/Paper Moons/Glass Hour", "Ringtones/Chime", "Alarms/Wake Up", "Recorder/Memo"}) {
            wav(new File(root, song + ".wav"), seconds);
        }
        Files.write(new File(root, "Music/Blue Lanterns/Night Roads/genre.txt").toPath(), "Jazz".getBytes());
        Files.write(new File(root, "Music/The Copper Foxes/Paper Moons/genre.txt").toPath(), "Rock".getBytes());
        Files.copy(new File("stubs/sample/Music/Blue Lanterns/Night Roads/cover.png").toPath(),
                new File(root, "Music/Blue Lanterns/Night Roads/cover.png").toPath());
        host = new AppHost(root.getPath());
        // The application was created before the device was installed: start it again, as a
        // process starts on a device whose media store is up, so that it reads the genres.
        MyApp.getInstance().onCreate();
        main = host.start();
        main.findViewById(R.id.menuButton).performClick();
        host.idle();
        main.findViewById(R.id.menuMusic).performClick();
        host.idle(1000);
    }

    /** A WAV file of the given length: 1000 samples a second, 8 bits, mono. */
    static void wav(File file, int seconds) throws Exception {
        int size = 1000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(1000).putInt(1000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(size);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), b.array());
    }

    /** Picks a page of the Music spinner and returns its list. */
    public AbsListView page(int position) {
        ((Spinner) main.findViewById(R.id.spinnerType)).setSelection(position);
        host.idle(1000);
        return main.findViewById(R.id.grid);
    }

    /** Opens the detail window of the artist, album or genre named on that page of the spinner. */
    public <T extends Activity> T window(int page, String name) throws Exception {
        page(page);
        View row = AppHost.findByText(main.findViewById(R.id.conteiner), name);
        while (row.getParent() instanceof View && !(row.getParent() instanceof AbsListView)) row = (View) row.getParent();
        if (row.getParent() instanceof AbsListView) {
            tap((AbsListView) row.getParent(), ((AbsListView) row.getParent()).indexOfChild(row));
        } else {
            AppHost.findByText(main.findViewById(R.id.conteiner), name).performClick();
        }
        host.idle();
        T window = host.openNext();
        host.idle(1000);
        return window;
    }

    public static void tap(AbsListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /** Opens the row's menu (its menu button) and returns the menu screen. */
    public <T extends Activity> T menu(AbsListView list, int position) throws Exception {
        list.getChildAt(position).findViewById(R.id.menuButton).performClick();
        host.idle();
        return host.openNext();
    }

    /** Lets exactly this much playing time pass, after the started services ran. */
    public void play(long millis) {
        host.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static MusicPlayerManager player() {
        return MyApp.getInstance().getMusicPlayer();
    }

    public static String playing() {
        return player().getPlaylist().getSelectedTrack().getTitle();
    }

    /** The texts that the view shows, each in brackets, in layout order. */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        String text = view instanceof TextView && ((TextView) view).length() > 0 ? "[" + ((TextView) view).getText() + "]" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += texts(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    public static String icon(View view) {
        int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
        return view.getResources().getResourceEntryName(id);
    }
}
