/*
 * Static helpers with no state of their own, called from screens and the widget. The swatch lookup
 * rests on two parallel arrays: getStDrawable finds a colour's index in st_colors and returns the
 * entry at that same index in st_drawables. Both arrays must therefore keep the same length and
 * order.
 */
package com.ixlera.clock;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Shared helpers for the screens and the widget: network check, the widget's clock, saved dial
 * images and the drawables of the colour, outline style and guide pages.
 */
public class CodeResource {

    /**
     * Guide pages shown by HowtoUse, in order.
     */
    public static final int[] howtoUseImages = {R.drawable.howto_1, R.drawable.howto_2,
            R.drawable.howto_3, R.drawable.howto_4, R.drawable.howto_5};

    // Colour strings of the colour buttons' tags and the swatch shown for each.
    private static final String[] st_colors = {"#F44336", "#E91E63", "#9C27B0", "#673AB7",
            "#3F51B5", "#2196F3", "#03A9F4", "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#CDDC39",
            "#FFEB3B", "#FFC107", "#FF9800", "#FF5722", "#795548", "#9E9E9E", "#607D8B", "#FFFFFF",
            "#000000"};
    /**
     * Entry i is the swatch for st_colors[i], so adding a colour means adding its swatch at the
     * same index.
     */
    private static final int[] st_drawables = {R.drawable.st_red, R.drawable.st_pink,
            R.drawable.st_purple, R.drawable.st_deeppurple, R.drawable.st_indigo, R.drawable.st_blue,
            R.drawable.st_lightblue, R.drawable.st_cyan, R.drawable.st_teal, R.drawable.st_green,
            R.drawable.st_lightgreen, R.drawable.st_lime, R.drawable.st_yellow, R.drawable.st_amber,
            R.drawable.st_orange, R.drawable.st_deeporange, R.drawable.st_brown, R.drawable.st_grey,
            R.drawable.st_bluegrey, R.drawable.st_white, R.drawable.st_black};

    // Outline styles 1 to 6, as CompClock draws them.
    private static final int[] stil_drawables = {R.drawable.stil_1, R.drawable.stil_2,
            R.drawable.stil_3, R.drawable.stil_4, R.drawable.stil_5, R.drawable.stil_6};

    /**
     * True when the device has a connected network.
     */
    public static boolean NetKontrol(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that case counts as
        // offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The widget's clock as MainActivity.selectClocksaveSP stores it in "dataselect". Without one,
     * style "1", size 1 and id 0, which no saved clock uses.
     */
    public static FieldsClock getSP(Context context) {
        SharedPreferences sp = context.getSharedPreferences("dataselect", Context.MODE_PRIVATE);
        // Each key falls back on its own, so preferences holding only some keys give a mix of
        // stored and default values.
        return new FieldsClock(sp.getInt("image_id", 0), sp.getString("hand_style", "1"),
                sp.getInt("hand_size", 1));
    }

    /**
     * Reads "clockbg-<id>.png" from the private "clocks" directory, the file NewAndEditClock saves.
     * Returns null if the file is missing.
     */
    public static Bitmap getBGFile(int imageId, Context context) {
        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        // For id 7 this opens clockbg-7.png.
        File f = new File(cw.getDir("clocks", Context.MODE_PRIVATE), "clockbg-" + imageId + ".png");
        // Try-with-resources closes the stream. A missing file ends in the catch, while a file
        // that exists but does not decode yields null from decodeStream.
        try (FileInputStream in = new FileInputStream(f)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The swatch of a colour string, white for one that no button gives.
     */
    public static int getStDrawable(String color) {
        for (int i = 0; i < st_colors.length; i++) {
            // Case is ignored, so a lowercase colour string finds the same swatch, and a null
            // colour matches nothing and falls through to white.
            if (st_colors[i].equalsIgnoreCase(color))
                return st_drawables[i];
        }
        return R.drawable.st_white;
    }

    /**
     * The icon of outline style 1 to 6.
     */
    public static int getStilDrawable(int style) {
        // Style must be 1 to 6, and 0 or 7 throws ArrayIndexOutOfBoundsException.
        return stil_drawables[style - 1];
    }
}
