/*
 * Test driver for the Folders page, built on an AppHost over the sample library. start or open
 * must run first: they launch the main activity into main, open the menu and pick a page. The
 * methods that read page(), list() or the dialogs all depend on that activity. Rows are found by
 * title through the page's adapter and are scrolled into view before they are tapped or
 * long-pressed. Each action is followed by host.idle, so that posted work and loaders can finish
 * before the next read.
 */
package com.zenriria.folders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.robinhdvideoplayer.R;
import com.zenriria.model.MediaSelection;

import org.apache.commons.io.FileUtils;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import start.AppHost;

/** Drives the Folders page for the folder and file tests: its type spinner, lists and dialogs. */
public final class FolderScreens {

    /**
     * Owns the app and the library folder for this driver.
     */
    public final AppHost host;
    /**
     * Set by start, and null before it is called.
     */
    public Activity main;

    public FolderScreens() throws Exception {
        host = new AppHost(null);
    }

    /** Makes and indexes library folder Work: Note.wav, Photo.png, Clip.mp4 (copies of samples). */
    public File work() throws Exception {
        File work = new File(host.library, "Work");
        // The Work files are copies of sample files already in the library. Scanning Work
        // afterwards indexes them so the Folders page lists the folder.
        FileUtils.copyFile(new File(host.library, "Recorder/Memo.wav"), new File(work, "Note.wav"));
        FileUtils.copyFile(new File(host.library, "Pictures/Beach/Waves.png"), new File(work, "Photo.png"));
        FileUtils.copyFile(new File(host.library, "Movies/Rain.mp4"), new File(work, "Clip.mp4"));
        MediaScannerConnection.scanFile(host.app, new String[] {work.getPath()}, null, null);
        return work;
    }

    /** From the start to the page of this menu item. */
    public FolderScreens start(int menuItem) throws Exception {
        main = host.start();
        main.findViewById(R.id.menuButton).performClick();
        host.idle();
        main.findViewById(menuItem).performClick();
        // The longer idle lets the chosen page load its list.
        host.idle(1000);
        return this;
    }

    /** From the start to the Folders page, showing the type at this spinner position. */
    public FolderScreens open(int type) throws Exception {
        start(R.id.menuFolders).type(type);
        return this;
    }

    public void filter(String text) {
        // The filter field is opened by its button before the text is set. The idle that follows
        // lets the filtered list load.
        main.findViewById(R.id.filterButton).performClick();
        ((TextView) main.findViewById(R.id.filterEdit)).setText(text);
        host.idle(1000);
    }

    public void type(int position) {
        ((Spinner) main.findViewById(R.id.spinnerType)).setSelection(position);
        host.idle(1000);
    }

    public void openFolder(String title) {
        tap(title);
        host.idle(1000);
    }

    public Fragment page() {
        // The current page is whatever fragment sits in the main container, so it changes as
        // folders open and close.
        return main.getFragmentManager().findFragmentById(R.id.conteiner);
    }

    public AbsListView list() {
        // Each page keeps its list under the id grid. AbsListView covers both list and grid views.
        return (AbsListView) page().getView().findViewById(R.id.grid);
    }

    /**
     * Folder rows are MediaSelection objects, and file rows are Cursor rows. A cursor is read from
     * its "title" column when it has one, and from "name" otherwise.
     */
    private static String title(Object item) {
        if (item instanceof MediaSelection) return ((MediaSelection) item).getSourceTitle();
        Cursor row = (Cursor) item;
        return row.getString(row.getColumnIndex(row.getColumnIndex("title") >= 0 ? "title" : "name"));
    }

    public List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Titles come from the adapter rather than from the views on screen, so rows scrolled out
        // of view are included.
        for (int i = 0; i < list().getAdapter().getCount(); i++) titles.add(title(list().getAdapter().getItem(i)));
        return titles;
    }

    /** Scrolls the inner list to the row titled so and returns it. */
    public View row(String title) {
        // Only visible rows have views, so the child index is the adapter position minus the first
        // visible position. For example, position 12 with row 10 at the top gives child 2.
        list().setSelection(titles().indexOf(title));
        host.idle();
        return list().getChildAt(titles().indexOf(title) - list().getFirstVisiblePosition());
    }

    public void tap(String title) {
        View row = row(title);
        // Clicks the list as a tap would, passing the row view, its position and an id of 0.
        list().performItemClick(row, titles().indexOf(title), 0);
        host.idle();
    }

    public void longPress(String title) {
        View row = row(title);
        // Calls the long-click listener directly instead of sending touch events.
        list().getOnItemLongClickListener().onItemLongClick(list(), row, titles().indexOf(title), 0);
        host.idle();
    }

    /** Long-presses the first row, then taps each title to select it. */
    public void select(String... titles) {
        longPress(titles().get(0));
        for (String title : titles) tap(title);
    }

    public void back() {
        main.onBackPressed();
        host.idle(1000);
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The longer wait lets work started by confirming the dialog finish.
        host.idle(1500);
    }

    /** In the DirectoryChooser that is open, taps the library folder name and confirms. */
    public void chooseFolder(String name) {
        // The chooser's list is the first child of the dialog's custom area. Every row equal to
        // the name is clicked before confirming.
        ListView list = (ListView) ((ViewGroup) dialog().findViewById(android.R.id.custom)).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) shadowOf(list).performItemClick(i);
        }
        ok();
    }

    /** Installs an outside app that takes these actions for any type of data. */
    public void outsideAppTakes(String... actions) throws Exception {
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.Main");
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        filter.addDataType("*/*");
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }
}
