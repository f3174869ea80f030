/*
 * Adapter that fills a list of Parse objects. The base ArrayAdapter inflates or recycles each row,
 * and then the row's text view is overwritten with one string field of that row's object. The
 * public constructor fixes the field as kat_isim, while subclasses pass their own.
 */
package com.ixlera.clock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.parse.ParseObject;

import java.util.List;

/**
 * Lists the Kcat1 categories, each row showing its kat_isim.
 */
public class AdapterKat1 extends ArrayAdapter<ParseObject> {
    private int textViewId;
    private String field;

    public AdapterKat1(Context context, int layout, int textViewId, List<ParseObject> objects) {
        this(context, layout, textViewId, objects, "kat_isim");
    }

    /**
     * Rows that show this field of each object.
     */
    protected AdapterKat1(Context context, int layout, int textViewId, List<ParseObject> objects, String field) {
        super(context, layout, textViewId, objects);
        this.textViewId = textViewId;
        this.field = field;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or reuses the row and puts the item's toString() in the text
        // view, and the next line replaces that text with the chosen field's value.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(textViewId)).setText(getItem(position).getString(field));
        return view;
    }
}
