/*
 * Draws a clock dial into an off-screen bitmap on every pass of onDraw and hands it to the parent
 * clock class as its background before the parent draws. getPath picks the dial shape from
 * stroke_style. The shape is filled with white, or with the background image masked to that shape
 * by cropImage, then outlined with the stroke paint and ringed with the numbers 1 to 12. Setters
 * store a value and invalidate, and onDraw rebuilds the size, the paint and the whole bitmap from
 * the fields each time.
 */
package com.ixlera.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class CompClock extends AnalogClockEdit {

    /**
     * Outline paint, rebuilt by setStrokePaint from stroke_color and stroke_size, which also
     * happens on every draw through init.
     */
    private Paint m_Stroke_Paint;
    private int stroke_size = 1;
    private int stroke_color = Color.RED;
    /**
     * Shape code read by getPath: 1 circle, 2 rectangle, 3 triangle, 4 pentagon, 5 diamond, 6
     * ellipse; any other value gives an empty path, so nothing is filled or outlined.
     */
    private int stroke_style = 1;
    String stroke_color_s = "#FFFFFF";
    private int width;
    private int height;
    private int text_size = 64;
    private Typeface tf_number = Typeface.DEFAULT;
    String number_style = "t1";
    int number_color = Color.WHITE;
    String number_color_s = "#FFFFFF";
    private Bitmap bg_image;
    private Bitmap dial_bitmap;
    /**
     * Gap in pixels between the inside of the stroke and the circle on which the numbers are
     * placed.
     */
    private int number_space = 50;
    private Context context;

    int widthSize;
    int heightSize;

    public CompClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        int min_size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        width = min_size;
        height = min_size;
        setStrokePaint();
    }

    private void setStrokePaint() {
        m_Stroke_Paint = new Paint();
        m_Stroke_Paint.setColor(stroke_color);
        m_Stroke_Paint.setStyle(Paint.Style.STROKE);
        m_Stroke_Paint.setStrokeWidth(stroke_size);
        m_Stroke_Paint.setAntiAlias(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Called again here so width and height follow the current measured size and the stroke
        // paint picks up any stroke color or size changed since the last pass.
        init();
        Bitmap can_image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas_image = new Canvas(can_image);

        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        Path mPath = getPath(width, height, stroke_size, stroke_style);

        // With a background image the shape is filled by cropImage's masked copy, otherwise the
        // same path is filled white; the stroke comes afterwards in both cases so it sits on top
        // of the fill.
        if (bg_image != null) {
            canvas_image.drawBitmap(cropImage(bg_image, width, height), 0, 0, paint2);
        } else {
            paint2.setColor(Color.WHITE);
            canvas_image.drawPath(mPath, paint2);
        }
        canvas_image.drawPath(mPath, m_Stroke_Paint);

        //draw number

        Paint tpaint = new Paint();
        tpaint.setColor(number_color);
        tpaint.setTextSize(text_size);
        tpaint.setTypeface(tf_number);
        tpaint.setAntiAlias(true);

        // Integer division: for width 400, stroke 1 and number_space 50 the numbers sit on a
        // radius of 200 - 1 - 50 = 149.
        float r = width / 2 - stroke_size;
        r = r - number_space;
        // drawText anchors at the left baseline, so the centre moves left and down by a third of
        // the text size to put each label roughly centred on its point.
        float x_c = width / 2 - tpaint.getTextSize() / 3.0F;
        float y_c = height / 2 + tpaint.getTextSize() / 3.0F;
        double section = 2 * Math.PI / 12;
        // Each step is 30 degrees and screen y grows downward, so i = 10 (300 degrees) lands up
        // and right for label 1, i = 12 lands at 3 o'clock, and i = 21 (630, that is 270 degrees)
        // lands at the top for label 12.
        for (int i = 10; i < 22; i++) {
            float x = (float) (x_c + r * Math.cos(i * section));
            float y = (float) (y_c + r * Math.sin(i * section));
            if (i != 21) {
                canvas_image.drawText(String.valueOf(i - 9), x, y, tpaint);
            } else {
                // The top label 12 gets an extra shift of a quarter of the text size to the left
                // so its two digits sit under the top of the dial.
                x = x - tpaint.getTextSize() / 4;
                canvas_image.drawText(String.valueOf(i - 9), x, y, tpaint);
            }

        }
        // The same bitmap is kept in dial_bitmap, so getBitmap returns the dial as last drawn and
        // null before the first draw.
        super.setBackgroundBitmap(can_image);
        dial_bitmap = can_image;

        super.onDraw(canvas);
    }

    public void setStrokeColor(String color) {
        stroke_color_s = color;
        // Color.parseColor throws IllegalArgumentException for text it cannot parse.
        stroke_color = Color.parseColor(color);
        init();
        setStrokePaint();
        invalidate();

    }

    public void setStrokeStyle(int style) {
        stroke_style = style;
        invalidate();
    }

    /**
     * The new width reaches the paint on the next draw, when onDraw's init call rebuilds it.
     */
    public void setStrokeSize(int size) {
        stroke_size = size;
        invalidate();

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size part of each spec is used, whatever its mode, and the view reports a
        // square of the smaller side: 600 by 400 measures 400 by 400.
        width = View.MeasureSpec.getSize(widthMeasureSpec);
        height = View.MeasureSpec.getSize(heightMeasureSpec);
        int min_size = Math.min(width, height);
        setMeasuredDimension(min_size, min_size);
    }

    /**
     * Stretches the image to width by height without keeping its aspect ratio, then paints it
     * through a shader only inside the dial path, so pixels outside the shape stay transparent.
     */
    private Bitmap cropImage(Bitmap bg_image, int width, int height) {
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bg_image, width, height, false);
        BitmapShader shader = new BitmapShader(resizedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        Bitmap mCanvasBitmap = Bitmap.createBitmap(resizedBitmap.getWidth(), resizedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mCanvasBitmap);
        Path mPath = getPath(width, height, stroke_size, stroke_style);
        canvas.drawPath(mPath, paint);

        return mCanvasBitmap;
    }

    private Path getPath(float w, float h, float stroke_size, int stroke_style) {
        float x_c = (float) (w / 2.00);
        float y_c = (float) (h / 2.00);
        // Shapes other than the rectangle use half the width minus the stroke, keeping the outline
        // inside the bitmap.
        float r = (x_c - stroke_size);
        Path mPath = new Path();

        if (stroke_style == 1) {
            // The circle grows by half the stroke so the stroke's outer edge meets the bitmap
            // edge: for width 400 and stroke 10, r = 200 - 10 + 5 = 195 and the stroke spans
            // radius 190 to 200.
            r = (float) (r + stroke_size / 2.00);
            mPath.addCircle(x_c, y_c, r, Path.Direction.CW);
            mPath.close();
        } else if (stroke_style == 2) {
            // The rectangle follows the bitmap border, so half the stroke width falls outside the
            // bitmap and is cut off.
            mPath.addRect(0, 0, w, h, Path.Direction.CW);
            mPath.close();
        } else if (stroke_style == 3) {
            mPath = getSidesPath(3, x_c, y_c, r);
            Matrix m = new Matrix();
            // getSidesPath puts its first vertex to the right of centre; turning by -90 degrees
            // moves the triangle's apex to the top.
            m.setRotate(-90, x_c, y_c);
            mPath.transform(m);
            mPath.close();
        } else if (stroke_style == 4) {
            mPath = getSidesPath(5, x_c, y_c, r);
            Matrix m = new Matrix();
            // Vertices start at 0, 72, 144, 216 and 288 degrees; turning by -18 brings the one at
            // 288 to 270, straight up.
            m.setRotate(-18, x_c, y_c);
            mPath.transform(m);
            mPath.close();
        } else if (stroke_style == 5) {
            // Without rotation the four vertices fall at right, bottom, left and top, giving a
            // diamond.
            mPath = getSidesPath(4, x_c, y_c, r);

            mPath.close();
        } else if (stroke_style == 6) {
            mPath.addCircle(x_c, y_c, r, Path.Direction.CW);
            Matrix m = new Matrix();
            // Squashing the circle to three quarters of its height about the centre makes an
            // ellipse: with width 400 and stroke 10, the radius of 190 becomes 142.5 vertically.
            m.setScale(1, 0.75f, x_c, y_c);
            mPath.transform(m);
            mPath.close();
        }


        return mPath;

    }

    /**
     * Builds an open polygon with its first vertex at angle 0 and the rest at equal angular steps;
     * the callers close it.
     */
    private Path getSidesPath(int sides, float x_c, float y_c, float r) {
        Path sides_path = new Path();
        double section = (2 * Math.PI) / sides;
        sides_path.moveTo((float) (x_c + r * Math.cos(0)),
                (float) (y_c + r * Math.sin(0)));
        for (int i = 1; i < sides; i++) {

            sides_path.lineTo((float) (x_c + r * Math.cos(i * section)),
                    (float) (y_c + r * Math.sin(i * section)));
        }
        return sides_path;
    }


    public void setBackGround(Bitmap bg_image) {

        // A null image switches the dial back to the white fill.
        this.bg_image = bg_image;
        invalidate();

    }


    public void setNumberSize(int size) {
        text_size = size;
        init();
        invalidate();
    }


    public void setNumberStyle(String style) {
        number_style = style;
        // The typeface is loaded at once from assets/fonts/<style>.ttf, while number_style keeps
        // the name for later reading.
        tf_number = Typeface.createFromAsset(context.getAssets(), "fonts/" + style + ".ttf");
        invalidate();

    }

    public void setNumberColor(String color) {
        number_color_s = color;
        number_color = Color.parseColor(color);
        init();
        invalidate();
    }


    public void setNumberSpace(int space) {
        number_space = space;
        invalidate();
    }

    public String getStrokeColor() {
        return stroke_color_s;
    }

    public int getStrokeStyle() {
        return stroke_style;
    }

    public int getStrokeSize() {
        return stroke_size;
    }

    public int getNumberSize() {
        return text_size;
    }

    public String getNumberColor() {
        return number_color_s;
    }

    public int getNumberSpace() {
        return number_space;
    }

    public Bitmap getBitmap() {
        return dial_bitmap;
    }


}
