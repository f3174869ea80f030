/*
 * Plain holder for one clock setting: an image id, a hand style name and a hand size, all set at
 * construction and replaceable through setters.
 */
package com.ixlera.clock;

public class FieldsClock {
    private int imageId;
    private String handStyle;
    private int handSize;

    public FieldsClock(int imageId, String handStyle, int handSize) {
        this.imageId = imageId;
        this.handStyle = handStyle;
        this.handSize = handSize;
    }
    public void setImageId(int imageId){ this.imageId = imageId;}
    public void setHandStyle(String handStyle){this.handStyle = handStyle;}
    public void setHandSize(int handSize){this.handSize = handSize;}

    public int getImageId(){return imageId;}
    public String getHandStyle(){return handStyle;}
    public int getHandSize(){return handSize;}
}
