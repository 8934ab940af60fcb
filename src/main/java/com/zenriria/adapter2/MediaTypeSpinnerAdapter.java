/*
 * Backs a spinner whose rows pair each string with an icon chosen purely by list position, so the
 * item array must be ordered to match the ic_song, ic_video, ic_photos, ic_file_empty and
 * ic_bookmark drawables. The closed spinner view and the open dropdown rows both go through
 * getRowView and differ only in the layout passed in.
 */
package com.zenriria.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.robinhdvideoplayer.R;

public class MediaTypeSpinnerAdapter extends ArrayAdapter<String> {
    /**
     * Shared by the super call and getView, so the layout handed to ArrayAdapter and the one
     * getView inflates are the same.
     */
    private static int rowLayout = R.layout.row_spinner_image;
    private static int dropdownLayout = R.layout.row_spinner_image_dropdown;

    private Context context;
    private LayoutInflater inflater;

    public MediaTypeSpinnerAdapter(Context context, String[] items) {
        super(context, rowLayout, items);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getRowView(int layout, int position, View convertView, ViewGroup parent) {
        // Inflated against parent so the layout params resolve, but not attached, because the
        // spinner adds the returned row itself.
        View row = inflater.inflate(layout, parent, false);
        TextView textView = (TextView) row.findViewById(R.id.text);
        ImageView imageView = (ImageView) row.findViewById(R.id.image);
        textView.setText(getItem(position));

        // Positions past 4 get no call here and keep whatever image the inflated layout defines.
        switch (position) {
            case 0:
                imageView.setImageResource(R.drawable.ic_song);
                break;
            case 1:
                imageView.setImageResource(R.drawable.ic_video);
                break;
            case 2:
                imageView.setImageResource(R.drawable.ic_photos);
                break;
            case 3:
                imageView.setImageResource(R.drawable.ic_file_empty);
                break;
            case 4:
                imageView.setImageResource(R.drawable.ic_bookmark);
                break;
        }

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRowView(dropdownLayout, position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRowView(rowLayout, position, convertView, parent);
    }
}
