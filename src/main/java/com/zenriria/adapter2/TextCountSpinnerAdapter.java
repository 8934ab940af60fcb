/*
 * Drives a spinner of NamedItem entries. Each row shows the item's name, plus its count for every
 * position except 0. getView and getDropDownView differ only in the layout they pass to
 * getRowView.
 */
package com.zenriria.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.robinhdvideoplayer.R;
import com.zenriria.model.NamedItem;

import java.util.ArrayList;

public class TextCountSpinnerAdapter extends ArrayAdapter<NamedItem> {
    private static int rowLayout = R.layout.row_spinner_text;
    private static int dropdownLayout = R.layout.row_spinner_text_dropdown;

    private Context context;
    private LayoutInflater inflater;

    public TextCountSpinnerAdapter(Context context, ArrayList<NamedItem> items) {
        super(context, rowLayout, items);

        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getRowView(int layout, int position, View convertView, ViewGroup parent) {
        View row = inflater.inflate(layout, parent, false);
        TextView textView = (TextView) row.findViewById(R.id.text);
        TextView countView = (TextView) row.findViewById(R.id.count);
        NamedItem item = getItem(position);
        textView.setText(item.name);

        // For example, with three items the first row shows its name only, and the second and
        // third also show their counts.
        if (position != 0) {
            countView.setVisibility(View.VISIBLE);
            // Converted to text first, since passing the int directly would select the resource-ID
            // overload of setText.
            countView.setText(String.valueOf(item.count));
        } else countView.setVisibility(View.GONE);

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
