/*
 * Supplies rows for an ArrayAdapter-backed list that shows each StreamCategory's name in a
 * category_list_widget row. getData returns the category at a position so a selection can be
 * mapped back to its model.
 */
package com.dalrador.androidnative.streaming.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalrador.androidnative.core.models.StreamCategory;
import com.dalrador.androidnative.streaming.R;

import java.util.List;

public class StreamCategorySelectAdapter extends ArrayAdapter {
    private final Context context;
    private List<StreamCategory> categories;
    /**
     * Holds the text view of the most recently built row only, because it is reassigned on every
     * getView call.
     */
    private TextView mCategoryNameText;

    public StreamCategorySelectAdapter(Context context, List<StreamCategory> values) {
        super(context, R.layout.category_list_widget, values);
        this.context = context;
        this.categories = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = null;
        if (inflater != null) {
            rowView = inflater.inflate(R.layout.category_list_widget, parent, false);
        }

        mCategoryNameText = rowView.findViewById(R.id.category_list_name);

        // The position indexes the same list passed to the constructor, so row positions match
        // getData.
        mCategoryNameText.setText(categories.get(position).name);

        return rowView;
    }

    public StreamCategory getData(int position) {
        return categories.get(position);
    }
}
