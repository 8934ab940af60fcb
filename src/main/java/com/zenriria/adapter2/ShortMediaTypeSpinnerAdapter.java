/*
 * Works like the media type spinner adapter but maps only four positions to icons: ic_song,
 * ic_video, ic_photos and ic_file_empty. getView and getDropDownView both delegate to getRowView
 * with the closed or the dropdown layout. Each row's text is the string at that index.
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

public class ShortMediaTypeSpinnerAdapter extends ArrayAdapter<String> {
    private static int rowLayout = R.layout.row_spinner_image;
    private static int dropdownLayout = R.layout.row_spinner_image_dropdown;

    private Context context;
    private LayoutInflater inflater;

    public ShortMediaTypeSpinnerAdapter(Context context, String[] items) {
        super(context, rowLayout, items);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getRowView(int layout, int position, View convertView, ViewGroup parent) {
        // Not attached to parent: the spinner adds the row itself, and attaching would make
        // inflate return parent instead of the row.
        View row = inflater.inflate(layout, parent, false);
        TextView textView = (TextView) row.findViewById(R.id.text);
        ImageView imageView = (ImageView) row.findViewById(R.id.image);
        textView.setText(getItem(position));

        // There is no bookmark case here, so position 4 and above, if the array is that long, keep
        // whatever image the layout defines.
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
