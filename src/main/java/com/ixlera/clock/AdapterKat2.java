package com.ixlera.clock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.parse.ParseObject;

import java.util.List;

/**
 * Lists the Kcat2 entries of a category in item_kat2 rows, each showing its name.
 */
public class AdapterKat2 extends ArrayAdapter<ParseObject> {
    private int textViewId;

    public AdapterKat2(Context context, int textViewId, List<ParseObject> objects) {
        super(context, R.layout.item_kat2, textViewId, objects);
        this.textViewId = textViewId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(textViewId)).setText(getItem(position).getString("name"));
        return view;
    }
}
