/*
 * Shows a spinner of NamedItem entries. Each row gives the item's name and, for every entry except
 * the first, its count. The closed view and the dropdown rows are both built by getRowView, each
 * with its own layout.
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

public class TextCountDropdownAdapter extends ArrayAdapter<NamedItem> {
    private static int rowLayout = R.layout.row_spinner_text;
    private static int dropdownLayout = R.layout.row_spinner_text_dropdown;

    private Context context;
    private LayoutInflater inflater;

    public TextCountDropdownAdapter(Context context, ArrayList<NamedItem> items) {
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

        // Position 0 hides the count view entirely, so that entry's count field is never
        // displayed, whatever it holds.
        if (position != 0) {
            countView.setVisibility(View.VISIBLE);
            // String.valueOf is needed because setText(int) would treat the number as a string
            // resource ID instead of showing the digits.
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
