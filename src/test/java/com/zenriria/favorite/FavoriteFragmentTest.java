/*
 * Drives the favourites page and the add, move, remove, rename and delete flows on a freshly
 * started host. Playlists are seeded straight through LibraryRepository by fill, and results are
 * read back through the page's type and playlist spinners or through findTrack. Screens that a
 * click opens are taken with host.openNext, and a picker's result is fed back with Lists.result.
 * Most actions post work, so each step idles the host for long enough before the next check.
 */
package com.zenriria.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static start.Lists.press;
import static start.Lists.row;
import static start.Lists.tap;
import static start.Lists.titles;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.robinhdvideoplayer.R;
import com.zenriria.db.LibraryRepository;
import com.zenriria.model.Track;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import start.AppHost;
import start.Lists;

@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {

    /**
     * Positions in the type spinner; FILES lists every type at once.
     */
    private static final int MUSIC = 0, VIDEO = 1, IMAGES = 2, FILES = 3;
    private AppHost host;
    private Activity main;

    @Before
    public void start() throws Exception {
        host = new AppHost(null);
        main = host.start();
    }

    /**
     * Expects a sample row with this title; the lookup fails when there is none.
     */
    private String id(String title) {
        Cursor c = host.app.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[] {"_id"}, "title = ?", new String[] {title}, null);
        c.moveToFirst();
        return c.getString(0);
    }

    /** A playlist with these items, made through the repository before the job starts. */
    private void fill(String playlist, String type, String... titles) {
        // A second call with the same name fails to create the playlist, which is ignored, so
        // repeated fills add to it.
        LibraryRepository.createPlaylist(host.app, playlist);
        List<String> ids = new ArrayList<>();
        for (String title : titles) ids.add(id(title));
        LibraryRepository.addTracksToPlaylist(host.app, ids, playlist, type);
    }

    private String playlistOf(String title) {
        // null means not a favourite; an empty string means a favourite with no playlist.
        Track favourite = LibraryRepository.findTrack(main, id(title));
        return favourite == null ? null : favourite.getTitle();
    }

    private void openPage(int menuItem) {
        main.findViewById(R.id.menuButton).performClick();
        host.idle();
        main.findViewById(menuItem).performClick();
        // The longer wait lets the newly chosen page load its list.
        host.idle(1000);
    }

    /** Picks a type and a playlist (null: all favourites) on the favourites page. */
    private List<String> show(int type, String playlist) {
        ((Spinner) main.findViewById(R.id.spinnerType)).setSelection(type);
        host.idle(500);
        Spinner playlists = main.findViewById(R.id.spinnerLayout);
        for (int i = 0; i < playlists.getCount(); i++) {
            // Since && binds tighter than ||, a null playlist selects entry 0, "All favorites";
            // otherwise the entry whose name matches is selected.
            if (i == 0 && playlist == null || playlists.getItemAtPosition(i).equals(playlist)) playlists.setSelection(i);
        }
        host.idle(1000);
        return shown();
    }

    private List<String> shown() {
        return titles(main.findViewById(R.id.conteiner));
    }

    /** Clicks the view and returns the screen that it opens. */
    private Activity open(View view) throws Exception {
        view.performClick();
        host.idle();
        return host.openNext();
    }

    private Activity click(Activity activity, int id) throws Exception {
        return open(activity.findViewById(id));
    }

    private Activity menuOf(String title) throws Exception {
        return open(row(main, title).findViewById(R.id.menuButton));
    }

    /** Long-presses the first row and taps the others: a multiselect. */
    private void select(String... titles) {
        // A 700 ms press counts as a long press and starts the multiselect; the taps that follow
        // add rows to it.
        press(host, row(main, titles[0]), 700);
        for (int i = 1; i < titles.length; i++) tap(host, main, titles[i]);
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the work that the confirmation starts before the list is read.
        host.idle(2000);
    }

    /** Makes a playlist from the picker's new button, as MakePlaylistActivity returns it. */
    private void newPlaylist(Activity picker, String name) throws Exception {
        // The new button opens the playlist maker, whose result must be handed back to the picker
        // before the new name can be tapped.
        Activity make = click(picker, R.id.newButton);
        ((EditText) make.findViewById(R.id.playlist)).setText(name);
        make.findViewById(R.id.create).performClick();
        Lists.result(picker, make);
        host.idle(1000);
    }

    @Test
    public void showsTheFavouritesOfTheChosenTypeAndPlaylist() throws Exception {
        fill("Road", "MUSIC", "Harbor Lights");
        fill("Road", "VIDEO", "City Walk");
        fill("Road", "PHOTO", "Tulips");
        fill("Home", "VIDEO", "Rain");
        openPage(R.id.menuFavorite);
        assertEquals(Arrays.asList("Harbor Lights"), show(MUSIC, null));
        assertEquals(Arrays.asList("City Walk", "Rain"), show(VIDEO, null));
        assertEquals(Arrays.asList("Rain"), show(VIDEO, "Home"));
        assertEquals(Arrays.asList("Tulips"), show(IMAGES, "Road"));
        // Road holds one item of each type, so the files view of Road shows all three items,
        // sorted by title.
        assertEquals(Arrays.asList("City Walk", "Harbor Lights", "Tulips"), show(FILES, "Road"));
    }

    @Test
    public void addsOneItemToANewPlaylistAndSeveralSelectedItems() throws Exception {
        // The row menu's add button opens the playlist picker for that one video.
        Activity picker = click(menuOf("City Walk"), R.id.addToFavorite);
        newPlaylist(picker, "Trips");
        tap(host, picker, "Trips");
        host.idle(500);
        assertEquals("City Walk was added to the playlist", ShadowToast.getTextOfLatestToast());

        openPage(R.id.menuMusic);
        select("Harbor Lights", "Glass Hour");
        // With a selection active, the main screen's like button opens a picker for every selected
        // item.
        Activity batch = click(main, R.id.menuLike);
        tap(host, batch, "Trips");
        host.idle(500);
        assertEquals("2 items added to the playlist", ShadowToast.getTextOfLatestToast());

        openPage(R.id.menuFavorite);
        assertEquals(Arrays.asList("City Walk"), show(VIDEO, "Trips"));
        assertEquals(Arrays.asList("Glass Hour", "Harbor Lights"), show(MUSIC, "Trips"));
    }

    @Test
    public void removesOneFavouriteFromItsMenuAndSeveralAfterConfirming() throws Exception {
        fill("Road", "VIDEO", "City Walk", "Rain");
        fill("Road", "MUSIC", "Harbor Lights", "Slow Tide", "Glass Hour");
        openPage(R.id.menuFavorite);
        show(VIDEO, null);
        // Removing from a row's own menu needs no confirmation.
        menuOf("City Walk").findViewById(R.id.removeFavorite).performClick();
        host.idle(1500);
        assertEquals(Arrays.asList("Rain"), shown());

        show(MUSIC, "Road");
        select("Harbor Lights", "Slow Tide");
        main.findViewById(R.id.menuLike).performClick();
        host.idle();
        // On the favourites page, the like button on a selection removes those items only after
        // the dialog is confirmed.
        ok();
        assertEquals(Arrays.asList("Glass Hour"), shown());
    }

    @Test
    public void movesOneFavouriteAndSeveralToAnotherPlaylist() throws Exception {
        fill("Road", "VIDEO", "City Walk", "Rain");
        fill("Home", "VIDEO");
        fill("Work", "VIDEO");
        openPage(R.id.menuFavorite);
        show(VIDEO, "Road");
        Activity menu = menuOf("City Walk");
        Activity picker = click(menu, R.id.moveFavorite);
        tap(host, picker, "Home");
        // The picker's choice reaches the row menu through its result, which moves the item and
        // closes the menu.
        Lists.result(menu, picker);
        host.idle(1500);
        assertEquals("City Walk moved to the playlist Home", ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isFinishing());
        assertEquals(Arrays.asList("Rain"), shown());
        assertEquals(Arrays.asList("City Walk"), show(VIDEO, "Home"));

        show(VIDEO, null);
        select("City Walk", "Rain");
        picker = click(main, R.id.menuMoveToPlaylist);
        tap(host, picker, "Work");
        host.idle(1500);
        assertEquals(Arrays.asList("City Walk", "Rain"), show(VIDEO, "Work"));
        // Both videos moved to Work, so Road lists nothing.
        assertEquals(Arrays.asList(), show(VIDEO, "Road"));
    }

    @Test
    public void renamesAPlaylistAndDeletesItWithOrWithoutItsItems() throws Exception {
        fill("Road", "VIDEO", "City Walk");
        fill("Home", "VIDEO", "Rain");
        fill("Work", "VIDEO");
        openPage(R.id.menuFavorite);
        show(VIDEO, "Road");
        // The action button opens a screen whose rename entry shows a dialog with the title field.
        click(main, R.id.actionButton).findViewById(R.id.rename).performClick();
        ((EditText) dialog().findViewById(R.id.titleEdit)).setText("Trip");
        ok();
        Spinner playlists = main.findViewById(R.id.spinnerLayout);
        // After the rename the spinner stays on the same playlist under its new name.
        assertEquals("Trip", playlists.getSelectedItem());
        assertEquals(Arrays.asList("City Walk"), shown());

        click(main, R.id.actionButton).findViewById(R.id.delete).performClick();
        ok();
        // Deleting without the checkbox keeps the items as favourites with no playlist, and the
        // page returns to all favourites.
        assertEquals("All favorites", playlists.getSelectedItem());
        assertEquals(Arrays.asList("City Walk", "Rain"), shown());
        assertEquals("", playlistOf("City Walk"));

        show(VIDEO, "Home");
        click(main, R.id.actionButton).findViewById(R.id.delete).performClick();
        ((CheckBox) dialog().findViewById(R.id.checkboxIsRemoveItems)).setChecked(true);
        ok();
        assertEquals("All favorites", playlists.getSelectedItem());
        // With the checkbox set, the items go with the playlist, so Rain is no longer a favourite.
        assertEquals(Arrays.asList("City Walk"), shown());
        assertNull(playlistOf("Rain"));
        // Only "All favorites" and Work remain.
        assertEquals(2, playlists.getCount());
    }

    @Test
    public void aTrackStaysInItsOnePlaylistAndAPlaylistNameIsTakenOnce() throws Exception {
        fill("Road", "MUSIC", "Harbor Lights");
        fill("Home", "MUSIC");
        openPage(R.id.menuMusic);
        select("Harbor Lights", "Slow Tide");
        Activity batch = click(main, R.id.menuLike);
        newPlaylist(batch, "Road");
        // Road already exists, so making it again fails with a toast.
        assertEquals("Could not create the playlist", ShadowToast.getTextOfLatestToast());
        tap(host, batch, "Home");
        host.idle(500);
        // Harbor Lights is already in Road and stays there, so only Slow Tide goes to Home and the
        // count is 1.
        assertEquals("1 items added to the playlist", ShadowToast.getTextOfLatestToast());
        assertEquals("Road", playlistOf("Harbor Lights"));
        assertEquals("Home", playlistOf("Slow Tide"));
    }
}
