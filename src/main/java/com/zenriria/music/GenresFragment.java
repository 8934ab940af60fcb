/*
 * Shows every distinct genre name as a tappable tag, taken from the app's cached map of track id
 * to genre name. If the map is empty when the view is built, a toast asks the user to wait, and an
 * ACTION_UPDATE_MAIN_GENRES broadcast fills in the tags once the map is ready. Tapping a tag
 * passes the genre name as a Track title to the genre song page.
 */
package com.zenriria.music;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.robinhdvideoplayer.R;
import com.zenriria.app.MyApp;
import com.zenriria.base.BaseFragment;
import com.zenriria.files2.MediaFileHelper;
import com.zenriria.model.BrowseCategory;
import com.zenriria.model.Track;
import com.zenriria.views.TagGroup;
import com.zenriria.views.TagGroup.TagView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class GenresFragment extends BaseFragment 
{
	private IntentFilter filter = new IntentFilter("ACTION_UPDATE_MAIN_GENRES");
	private TagGroup tagGroup;
	private HashMap<String, String> genreMap; //track id  - genre name

	
	private View.OnClickListener tagClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TagView tagView = (TagView)v;
			String genre = tagView.getText().toString();
			Track track = new Track();
			track.setTitle(genre);
			openNewWindow(BrowseCategory.Category.MEDIA_GENRE, track);			
		}
	};
	
	private BroadcastReceiver genreReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast can arrive after the fragment has detached; without an activity,
			// getResources in populateTags would throw.
			if(getActivity() != null)
			{
			genreMap = MyApp.getInstance().getCachedMap();
			if(genreMap != null && !genreMap .isEmpty())
				populateTags();
			}
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(false);
		// The receiver is registered here and unregistered in onDestroy, so genre updates reach
		// the fragment from onCreate until it is destroyed.
		getActivity().registerReceiver(genreReceiver, filter);
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_tags, container, false);
		tagGroup = (TagGroup)root.findViewById(R.id.tag_group);
		int color = getResources().getColor(R.color.gray);
		tagGroup.setBrightColor(color);
		genreMap = MyApp.getInstance().getCachedMap();
		if(genreMap != null && !genreMap .isEmpty())
			populateTags();
		else
			Toast.makeText(getActivity(), R.string.please_wait_genres, Toast.LENGTH_LONG).show();
		return root;
	}
    
    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(genreReceiver);
        super.onDestroy();
    }
    
    private void populateTags(){
    	int color = getResources().getColor(R.color.blue);
        Collection<String> values = genreMap.values();
        // Many tracks share a genre, so the names pass through a set to drop repeats and are then
        // sorted in natural string order. For example, Rock, Jazz, Rock gives Jazz, Rock.
        Set<String> uniques = new HashSet<String>(values);
        ArrayList<String> genreNames = new ArrayList<String>(uniques);
        Collections.sort(genreNames);
        TagView tagView;
        Activity activity = getActivity();
        for (int i = 0; i < genreNames.size(); i++) {
        	String name = genreNames.get(i);
        	// This qualified new is needed because TagView is a non-static inner class of
        	// TagGroup, so each tag is bound to this group instance.
        	tagView = tagGroup .new TagView(activity, 1, name);
        	tagView.setTextColor(color);
        	tagView.setOnClickListener(tagClickListener);
        	tagGroup.setCustomTag(tagView);
        	tagView.setBackgroundResource(R.drawable.selector_button);
        	MediaFileHelper.setTextShadow(Color.WHITE, tagView);
		}
    }
    
}
