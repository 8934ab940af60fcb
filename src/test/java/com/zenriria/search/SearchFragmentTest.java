/*
 * Opens the search page from the side menu and searches each of the four spinner types on the
 * sample library. Each search checks the suggestions for the typed text and the result titles in
 * the container. A search is started by the button, by the keyboard's search action or by choosing
 * a suggestion, and the voice button must ask for free-form speech recognition. An empty query
 * lists every item of its type.
 */
package com.zenriria.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.speech.RecognizerIntent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import com.robinhdvideoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import start.AppHost;
import start.Lists;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private AppHost host;
    private Activity main;
    private AutoCompleteTextView query;

    /**
     * Each test calls this first; the other helpers rely on the host, main and query it sets.
     */
    private void openSearch() throws Exception {
        host = new AppHost(null);
        main = host.start();
        main.findViewById(R.id.menuButton).performClick();
        host.idle();
        main.findViewById(R.id.menuSearch).performClick();
        host.idle(1000);
        query = main.findViewById(R.id.searchEdit);
        query.requestFocus();
    }

    /**
     * Selects the type and waits before typing, so the text is searched under the new type; the
     * longer wait lets suggestions load.
     */
    private void type(int position, String text) {
        ((Spinner) main.findViewById(R.id.spinnerType)).setSelection(position);
        host.idle(500);
        query.setText(text);
        host.idle(1000);
    }

    private List<String> suggestions() {
        List<String> out = new ArrayList<>();
        // Reads column 1 of each cursor row, the suggestion text the assertions compare.
        for (int i = 0; i < query.getAdapter().getCount(); i++) {
            out.add(((Cursor) query.getAdapter().getItem(i)).getString(1));
        }
        return out;
    }

    private List<String> results() {
        // Waits before reading, so the search started by the last action has filled the container.
        host.idle(1000);
        return Lists.titles(main.findViewById(R.id.conteiner));
    }

    @Test
    public void searchesEachTypeByButtonKeyOrSuggestionAndAsksForSpeech() throws Exception {
        openSearch();
        // Among the six type-0 items listed by the empty search below, only Glass Hour contains
        // "la".
        type(0, "la");
        assertEquals(Arrays.asList("Glass Hour"), suggestions());
        main.findViewById(R.id.searchButton).performClick();
        assertEquals(Arrays.asList("Glass Hour"), results());

        type(1, "Rain");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("Rain"), results());

        type(2, "Tu");
        assertEquals(Arrays.asList("Tulips"), suggestions());
        // The host's window is never shown, so the drop-down is opened here as filtering does
        // on a device; the suggestion is then chosen from it.
        query.showDropDown();
        host.idle();
        query.setListSelection(0);
        query.performCompletion();
        assertEquals("Tulips", query.getText().toString());
        assertEquals(Arrays.asList("Tulips"), results());

        // "wa" finds a song, a video and a type-2 item, so position 3 searches across the other
        // types, without regard to case.
        type(3, "wa");
        main.findViewById(R.id.searchButton).performClick();
        assertEquals(Arrays.asList("City Walk", "Wake Up", "Waves"), results());

        main.findViewById(R.id.voiceButton).performClick();
        host.idle();
        // The voice button starts an activity, so its intent is read from the application's shadow
        // rather than opened.
        Intent speech = shadowOf(host.app).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, speech.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
    }

    @Test
    public void anEmptySearchListsEveryItemOfTheType() throws Exception {
        openSearch();
        type(0, "");
        main.findViewById(R.id.searchButton).performClick();
        // Results come in alphabetical order of title.
        assertEquals(Arrays.asList("Chime", "Glass Hour", "Harbor Lights", "Memo", "Slow Tide", "Wake Up"), results());
        type(2, "");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("Pond", "Tulips", "Waves"), results());
    }
}
