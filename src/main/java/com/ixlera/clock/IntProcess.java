/*
 * Contract the host activity implements so that the setting fragments can push choices to it and
 * read current values back when they set up their controls.
 */
package com.ixlera.clock;

import android.graphics.Bitmap;

public interface IntProcess {
    //interface for process in clock

    //background
    void setBackGround(Bitmap bitmap);
    void setSelectGalleryBackGround();

    //clock stroke
    void setStrokeColor(String color);
    void setStrokeSize(int size);
    /**
     * Stroke style is an int, while hand and number styles are strings taken from button tags.
     */
    void setStrokeStyle(int style); //int style
    String getStrokeColor();
    int getStrokeSize();
    int getStrokeStyle();

    //fragment handmodify
    void setHandStyle(String drawable);
    void setHandSize(int size);
    int getHandSize();

    // Number
    void setNumberColor(String color);
    void setNumberStyle(String style);
    void setNumberSize(int size);
    void setNumberSpace(int size);
    String getNumberColor();
    int getNumberSize();
    int getNumberSpace();
    //CloseProcess
    void closePage();

}
