/*
 * Each setter stores one value and calls invalidate, and onDraw reads all of them together, so the
 * setters can be called in any order before a draw. The hands show the time of the last setTime
 * call, and nothing in this class calls it again by itself.
 */
package com.ixlera.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * Analog clock: a square background bitmap scaled to the largest square centred in the view and
 * over it the hour and minute hands of the chosen hand style, at the time taken by setTime. Drawn
 * on screen and, for the widget, off screen at the size given by setWidthHeightC.
 */
public class AnalogClockEdit extends View {

    // Hand images of the styles "1" to "13".
    private static final int[] hand_images = {R.drawable.hand_1, R.drawable.hand_2,
            R.drawable.hand_3, R.drawable.hand_4, R.drawable.hand_5, R.drawable.hand_6,
            R.drawable.hand_7, R.drawable.hand_8, R.drawable.hand_9, R.drawable.hand_10,
            R.drawable.hand_11, R.drawable.hand_12, R.drawable.hand_13};

    private Bitmap bg_bitmap;
    private Bitmap hand_bitmap;
    private int hand_size = 80;
    /**
     * Used only while getWidth or getHeight returns 0.
     */
    private int width_c;
    private int height_c;
    /**
     * Comes from Calendar.HOUR, so it runs 0 to 11, and twelve o'clock is 0, which points straight
     * up.
     */
    private int hour;
    private int minute;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public AnalogClockEdit(Context context) {
        super(context);
        init();
    }

    public AnalogClockEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setHandStyle("1");
        setTime();
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        bg_bitmap = bitmap;
        invalidate();
    }

    public void setHandStyle(String style) {
        // Styles are the strings "1" to "13", and the number minus one indexes hand_images, so any
        // other string throws NumberFormatException or ArrayIndexOutOfBoundsException.
        hand_bitmap = BitmapFactory.decodeResource(getResources(), hand_images[Integer.parseInt(style) - 1]);
        invalidate();
    }

    /**
     * Length of the minute hand as a share (0 to 100) of the dial's radius; the hour hand is
     * shorter.
     */
    public void setHandSize(int size) {
        hand_size = size;
        invalidate();
    }

    public int getHandSize() {
        return hand_size;
    }

    /**
     * The size drawn at while the view has no layout, as for the widget's off screen bitmap.
     */
    public void setWidthHeightC(int width, int height) {
        width_c = width;
        height_c = height;
    }

    public void setTime() {
        Calendar now = Calendar.getInstance();
        hour = now.get(Calendar.HOUR);
        minute = now.get(Calendar.MINUTE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each dimension falls back on its own, so a laid-out view never uses width_c and
        // height_c.
        int w = getWidth() > 0 ? getWidth() : width_c;
        int h = getHeight() > 0 ? getHeight() : height_c;
        // The dial keeps its square shape, centred in the view.
        int side = Math.min(w, h);
        if (bg_bitmap != null) {
            int left = (w - side) / 2;
            int top = (h - side) / 2;
            // The source rect is null, so the whole bitmap is scaled into the square, which
            // stretches a non-square image.
            canvas.drawBitmap(bg_bitmap, null, new Rect(left, top, left + side, top + side), paint);
        }
        float radius = side / 2f;
        float length = radius * hand_size / 100f;
        // The hour hand turns 30 degrees per hour plus its share of the minutes. At 3:30 it sits
        // at (3 + 0.5) * 30 = 105 degrees, with 0.6 times the minute hand's length.
        drawHand(canvas, (hour + minute / 60f) * 30f, length * 0.6f, w / 2f, h / 2f);
        // The minute hand turns 6 degrees per minute, so minute 15 gives 90 degrees, pointing at
        // 3. Both hands pivot on the view's centre, which is also the dial's centre.
        drawHand(canvas, minute * 6f, length, w / 2f, h / 2f);
    }

    /**
     * Draws the hand image pointing at 12, its foot on the centre, rotated clockwise by degrees.
     */
    private void drawHand(Canvas canvas, float degrees, float length, float x_c, float y_c) {
        // Keeps the hand image's aspect ratio at the requested length. For example, a 20 by 200
        // image drawn 100 long is 10 wide, so half is 5.
        float half = length * hand_bitmap.getWidth() / hand_bitmap.getHeight() / 2f;
        // Saving and restoring the canvas keeps this rotation from carrying over to the next hand
        // drawn.
        canvas.save();
        canvas.rotate(degrees, x_c, y_c);
        canvas.drawBitmap(hand_bitmap, null, new RectF(x_c - half, y_c - length, x_c + half, y_c), paint);
        canvas.restore();
    }
}
