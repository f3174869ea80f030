/*
 * Binds each grid cell in two background steps. First the thumb file is fetched and decoded into
 * the cell's image view. Then, unless the full image already sits on disk, the image file is
 * fetched and written under a name built from image_no and idd. Both callbacks run after getView
 * has returned, so a cell can appear without its picture until the thumb arrives.
 */
package com.ixlera.clock;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Grid of an entry's Images. Each cell shows its "thumb" file, and its "image" file is downloaded
 * into the private "clockbg" directory as bg-<image_no>-<idd>.jpg, the file FragBg's grid tap
 * reads.
 */
public class AdapterKat3 extends ArrayAdapter<ParseObject> {
    private int layout;
    private int imageViewId;

    public AdapterKat3(Context context, int layout, int imageViewId, List<ParseObject> objects, IntProcess intpro) {
        super(context, layout, objects);
        this.layout = layout;
        this.imageViewId = imageViewId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, and a new one is inflated without attaching to the
        // parent because the grid adds the returned view itself.
        View view = convertView;
        if (view == null)
            view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        final ImageView iv_image = (ImageView) view.findViewById(imageViewId);
        ParseObject item = getItem(position);
        item.getParseFile("thumb").getDataInBackground(new GetDataCallback() {
            @Override
            public void done(byte[] data, ParseException e) {
                // On a failed download the image view is left as it was.
                if (e == null)
                    iv_image.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
            }
        });
        // For image_no s1 and idd 3 this builds bg-s1-3.jpg.
        String file_name = "bg-" + item.getString("image_no") + "-" + item.getString("idd") + ".jpg";
        ContextWrapper cw = new ContextWrapper(getContext().getApplicationContext());
        final File f = new File(cw.getDir("clockbg", Context.MODE_PRIVATE), file_name);
        // The existence check means the full image is downloaded only while no file exists, and
        // later getView calls for the same item, such as when scrolling back, fetch only the
        // thumb.
        if (!f.exists()) {
            item.getParseFile("image").getDataInBackground(new GetDataCallback() {
                @Override
                public void done(byte[] data, ParseException e) {
                    if (e == null)
                        saveImage(f, data);
                }
            });
        }
        return view;
    }

    private void saveImage(File f, byte[] data) {
        try {
            // An IOException is printed and otherwise ignored, and neither the grid nor the caller
            // is told.
            FileOutputStream outStream = new FileOutputStream(f);
            outStream.write(data);
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
