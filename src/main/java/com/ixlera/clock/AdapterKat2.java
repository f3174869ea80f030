/*
 * Reuses AdapterKat1's row binding with the item_kat2 layout fixed and each row's text taken from
 * the object's name field.
 */
package com.ixlera.clock;

import android.content.Context;

import com.parse.ParseObject;

import java.util.List;

/**
 * Lists the Kcat2 entries of a category in item_kat2 rows, each showing its name.
 */
public class AdapterKat2 extends AdapterKat1 {

    public AdapterKat2(Context context, int textViewId, List<ParseObject> objects) {
        super(context, R.layout.item_kat2, textViewId, objects, "name");
    }
}
