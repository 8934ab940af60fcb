/*
 * Hosts the search page: a type spinner, a text box with autocomplete suggestions, a search button
 * and a voice button, above a result page that changePage swaps in. searchType, set from the
 * spinner position, decides which media-store table the suggestions query and which result
 * fragment createResultFragment builds. Each spinner change therefore rebuilds the suggestion
 * adapter and the result page. The button, the keyboard search action, a suggestion tap and a
 * voice pick all submit through openResults.
 */
package com.zenriria.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.robinhdvideoplayer.R;
import com.zenriria.adapter.SuggestionCursorAdapter;
import com.zenriria.adapter2.ShortMediaTypeSpinnerAdapter;
import com.zenriria.base.BaseFragment2;
import com.zenriria.base.CursorFragment;
import com.zenriria.files2.MediaFileHelper;

import java.util.ArrayList;

public class SearchFragment extends BaseFragment2 {

    private Button searchButton;
    private AutoCompleteTextView searchEdit;
    private SimpleCursorAdapter suggestionAdapter;
    private AlertDialog voiceDialog = null;
    /**
     * Spinner position: 0 music, 1 video, 2 images, 3 all files, matching the directories array
     * order in setupTypeSpinner.
     */
    private int searchType;
    private Fragment resultFragment = null;


    /**
     * Returns null for a searchType outside 0 to 3; each result fragment receives the query
     * through its arguments.
     */
    private Fragment createResultFragment(String query) {
        CursorFragment fragment = null;
        switch (searchType) {
            case 0:
                fragment = AudioSearchFragment.newInstance(query);
                break;
            case 1:
                fragment = VideoSearchFragment.newInstance(query);
                break;
            case 2:
                fragment = ImageSearchFragment.newInstance(query);
                break;
            case 3:
                fragment = AllMediaFragment.newInstance(query);
                break;
        }
        return fragment;
    }


    /**
     * Called by the adapter's filter for each constraint. The projection keeps _id, which cursor
     * adapters require, plus the title and type columns the adapter binds. Unknown types fall back
     * to the audio table.
     */
    private Cursor querySuggestions(CharSequence constraint, String from, String typeColumn) {
        Uri uri = null;
        switch (searchType) {
            case 0:
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
            case 1:
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
            case 2:
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                break;
            case 3:
                uri = MediaStore.Files.getContentUri("external");
                break;
            default:
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
        }
        // The trailing space lets the AND clause below attach directly. For example, "ab" on type
        // 3 gives title LIKE ? AND (mime_type LIKE ? OR ...) with args {"%ab%", "video%",
        // "audio%", "image%"}.
        String selection = from + " LIKE ? ";
        String[] selectionArgs = new String[]{"%" + constraint + "%"};
        String[] projection = new String[]{"_id", from, typeColumn};
        // limit all files to video, audio and image types
        if (searchType == 3) {
            selection += "AND (mime_type LIKE ? OR mime_type LIKE ? OR mime_type LIKE ?)";
            selectionArgs = new String[]{"%" + constraint + "%", "video%", "audio%", "image%"};
        }
        return getActivity().getContentResolver().query(uri, projection, selection,
                selectionArgs, null);
    }

    private void setupVoiceButton(View root) {
        ImageButton voiceButton = (ImageButton) root.findViewById(R.id.voiceButton);
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.voice_search));
                // Request code 20 is matched in onActivityResult.
                startActivityForResult(intent, 20);
            }
        });
    }

    /**
     * Every type gets the same name because the audio constant resolves to the title column shared
     * by the audio, video, image and files tables.
     */
    private String getTitleColumn() {
        switch (searchType) {
            default:
                return MediaStore.Audio.Media.TITLE;
        }
    }

    /**
     * As with the title, the audio mime type constant names the column every one of these tables
     * has.
     */
    private String getTypeColumn() {
        switch (searchType) {
            default:
                return MediaStore.Audio.Media.MIME_TYPE;
        }
    }

    private void openResults() {
        if (suggestionAdapter != null) {
            // changeCursor closes the suggestion cursor it replaces, so the dropdown is emptied
            // before the page changes.
            suggestionAdapter.changeCursor(null);
        }
        String query = searchEdit.getText().toString();
        MediaFileHelper.hideKeyboard(getActivity(), searchEdit);
        // A new result fragment is built from the current text on each submit.
        changePage(createResultFragment(query));
    }

    /**
     * Nothing is sorted here; each result fragment passes its own sort order to its loader.
     */
    @Override
    protected void sortItems() {
    }

    /**
     * Rebuilt on every type change because the columns and searchType are captured when the
     * adapter and its filter provider are made. The old cursor is closed first.
     */
    protected void setupSuggestions() {
        final String titleColumn = getTitleColumn();
        final String typeColumn = getTypeColumn();
        if (suggestionAdapter != null) suggestionAdapter.changeCursor(null);
        suggestionAdapter = new SuggestionCursorAdapter(getActivity(), searchType, R.layout.row_search_dropdoun, null,
                new String[]{titleColumn}, new int[]{R.id.title}, titleColumn, typeColumn);
        suggestionAdapter.setDropDownViewResource(R.layout.row_search_dropdoun);
        searchEdit.setAdapter(suggestionAdapter);
        searchEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openResults();
            }
        });
        suggestionAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            public Cursor runQuery(CharSequence constraint) {
                return querySuggestions(constraint, titleColumn, typeColumn);
            }
        });
        // Supplies the text placed in the box when a suggestion is picked, so openResults, run
        // from the item click, reads the chosen title.
        suggestionAdapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            public CharSequence convertToString(Cursor cursor) {
                return cursor.getString(cursor.getColumnIndex(titleColumn));
            }
        });
    }

    protected void setupTypeSpinner() {
        final String[] directories = new String[]{getString(R.string.music), getString(R.string.video),
                getString(R.string.images), getString(R.string.all_files)
        };
        listAdapter = new ShortMediaTypeSpinnerAdapter(getActivity(), directories);
        listAdapter.setDropDownViewResource(R.layout.row_spinner_image_dropdown);
        spinner.setAdapter(listAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // The saved position restores the same search type the next time the page is
                // built.
                MediaFileHelper.savePreferenceInt(getActivity(), "SPINNER_POSITION_SEARCH", position);
                searchType = position;
                setupSuggestions();
                // Rebuilds the result page with whatever text is already typed, so changing the
                // type reruns the current search.
                resultFragment = createResultFragment("" + searchEdit.getText().toString());
                changePage(resultFragment);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        int position = MediaFileHelper.getPreferenceInt(getActivity(), "SPINNER_POSITION_SEARCH", 0
        );
        // A stored position past the end, say 5 with 4 types, falls back to music at position 0.
        if (position < listAdapter.getCount()) {
            // Selection changes reach onItemSelected above, which builds the suggestions and the
            // result page.
            spinner.setSelection(position);
        } else {
            spinner.setSelection(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results of the voice request are handled; a cancelled recognition returns without
        // change.
        if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // A null or empty result list ends with a toast and no dialog.
            if (matches == null || matches.size() <= 0) {
                Toast.makeText(getActivity(), R.string.nothing_found,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            Activity activity = getActivity();
            // Matches are listed in a dialog so the user picks one phrase. Picking fills the box
            // and searches as the button does.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            ListView list = new ListView(activity);
            list.setAdapter(new ArrayAdapter<String>(activity,
                    android.R.layout.simple_list_item_1, matches));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    String query = (String) parent.getItemAtPosition(position);
                    searchEdit.setText(query);
                    openResults();
                    // voiceDialog is assigned before show, so it is set by the time a row can be
                    // tapped.
                    voiceDialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            voiceDialog = builder.create();
            voiceDialog.setView(list);
            voiceDialog.show();
            Log.i("REQUEST_VOICE_SEARCH", matches.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // layoutResId is set before super.onCreateView, whose returned view is searched for the
        // ids below.
        this.layoutResId = R.layout.fragment_main_search;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        spinner = (Spinner) view.findViewById(R.id.spinnerType);
        menuButton = (ImageButton) view.findViewById(R.id.menuButton);
        searchButton = (Button) view.findViewById(R.id.searchButton);
        menuButton.setImageResource(R.drawable.ic_search);
        searchEdit = (AutoCompleteTextView) view.findViewById(R.id.searchEdit);
        // menuButton shows the search icon and sends its clicks to this fragment's own click
        // handler.
        menuButton.setOnClickListener(this);

        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openResults();
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions return false so the text view
                // handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    openResults();
                    return true;
                }
                return false;
            }
        });
        setupVoiceButton(view);
        // setupTypeSpinner has to run after searchEdit and spinner are set, because the selection
        // callback reads both.
        setupTypeSpinner();

        return view;
    }


}
