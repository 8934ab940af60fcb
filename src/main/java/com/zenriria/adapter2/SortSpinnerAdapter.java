/*
 * Renders sort options in a spinner, labelling each row with its string and adding an icon picked
 * by index. Position 0 gets no icon. Positions 1 to 7 map in order to the ic_artist, ic_album,
 * ic_genre, ic_rington, ic_alarm, ic_voice and ic_bookmark drawables, so the caller's string array
 * must list its options in that order. The closed spinner and its dropdown share getRowView and
 * differ only in layout.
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

public class SortSpinnerAdapter extends ArrayAdapter<String> {
    private static int rowLayout = R.layout.row_spinner_image;
    private static int dropdownLayout = R.layout.row_spinner_image_dropdown;

    private Context context;
    private LayoutInflater inflater;

    public SortSpinnerAdapter(Context context, String[] items) {
        super(context, rowLayout, items);

        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getRowView(int layout, int position, View convertView, ViewGroup parent) {
        // Inflated without attaching to parent, since the adapter view adds the returned row
        // itself.
        View row = inflater.inflate(layout, parent, false);
        TextView textView = (TextView) row.findViewById(R.id.text);
        ImageView imageView = (ImageView) row.findViewById(R.id.image);
        textView.setText(getItem(position));

        // Set to visible first so that only position 0 ends up hidden. GONE, used below, also
        // frees the space the image would take, not just its pixels.
        imageView.setVisibility(View.VISIBLE);

        switch (position) {
            case 0:
                imageView.setVisibility(View.GONE);
                break;
            case 1:
                imageView.setImageResource(R.drawable.ic_artist);
                break;
            case 2:
                imageView.setImageResource(R.drawable.ic_album);
                break;
            case 3:
                imageView.setImageResource(R.drawable.ic_genre);
                break;
            case 4:
                imageView.setImageResource(R.drawable.ic_rington);
                break;
            case 5:
                imageView.setImageResource(R.drawable.ic_alarm);
                break;
            case 6:
                imageView.setImageResource(R.drawable.ic_voice);
                break;
            case 7:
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
