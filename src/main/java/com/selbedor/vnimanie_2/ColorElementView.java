/*
 * Draws one round colored element over a radial gradient halo into an offscreen bitmap and toggles
 * its highlighted look on touch. The constructors derive all geometry from size_krugov; onMeasure
 * reports a fixed square of size2; onSizeChanged allocates the bitmap and canvas and paints the
 * first frame; onDraw only copies that bitmap. Touches, setClick and obnovit all share one path:
 * clear the bitmap, repaint via createElement, then invalidate. These calls require onSizeChanged
 * to have run first, because the bitmap and canvas are created only there.
 */
package com.selbedor.vnimanie_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

public class ColorElementView extends View {

    private static final String TAG = "myLogs";
    Random r = new Random();
    private Paint paintScreen;
    private Paint paint;
    private Paint paintKrugi;
    private Paint paintGradient;
    private Canvas bitmapCanvas;
    private Bitmap bitmap;
    float size_logo;
    float logo_koord;
    float radius_logo;
    float radius_krug;
    float radius_grad;
    float size;
    float size2;
    float shag;
    public int color;
    public Boolean is_click = false;


    /**
     * Geometry example for size_krugov = 100: radius_krug = 65, radius_grad = 78, size = 84.5 (the
     * center), size2 = 169. The halo circle therefore fits inside the square with a margin of 6.5.
     */
    public ColorElementView(Context context, int color, float size_krugov) {
        super(context, null);
        this.color = color;
        paintScreen = new Paint();
        paint = new Paint();
                paintKrugi = new Paint();
                paintGradient = new Paint();
                paintGradient.setAntiAlias(true);
                paintGradient.setDither(true);
                paintKrugi.setAntiAlias(true);
                paintKrugi.setStrokeWidth(1);
                paintKrugi.setStyle(Paint.Style.FILL);
                paintKrugi.setStrokeCap(Paint.Cap.ROUND);
        size_logo = size_krugov;
        radius_logo = (size_krugov) * ((float) 0.5);
        radius_krug = (float) (size_krugov * 0.65);
        radius_grad = (float) (radius_krug * 1.2);
        shag = radius_krug*3;
        size = radius_krug * ((float) 1.3);
        size2 = (float) size * 2;
    }

    /**
     * Same setup as the other constructor, but also takes the starting highlight state.
     */
    public ColorElementView(Context context, int color, float size_krugov, boolean is_click) {
        super(context, null);
        this.color = color;
        paintScreen = new Paint();
        paint = new Paint();
                paintKrugi = new Paint();
                paintGradient = new Paint();
                paintGradient.setAntiAlias(true);
                paintGradient.setDither(true);
                paintKrugi.setAntiAlias(true);
                paintKrugi.setStrokeWidth(1);
                paintKrugi.setStyle(Paint.Style.FILL);
                paintKrugi.setStrokeCap(Paint.Cap.ROUND);
        size_logo = size_krugov;
        radius_logo = (float) (size_krugov)*((float) 0.5);
        radius_krug = (float) (size_krugov * 0.65);
        radius_grad = (float) (radius_krug * 1.2);
        shag = radius_krug*3;
        size = (float)radius_krug * ((float) 1.3);
        size2 = (float) size * 2;
        this.is_click = is_click;
    }
    /**
     * Paints the halo circle first and the smaller colored circle over it, so the gradient shows
     * only as a ring. The gradient's colors depend on is_click.
     */
    public void createElement() {
        RadialGradient shader;
        if (is_click) shader = new RadialGradient(size, size, size, 0xffd3540d, 0xfff1ff06, Shader.TileMode.CLAMP);
        else shader = new RadialGradient(size, size, size, Color.BLACK, Color.WHITE, Shader.TileMode.CLAMP);
        paintGradient.setShader(shader);
        bitmapCanvas.drawCircle(size, size ,radius_grad, paintGradient);
        // color is passed through getResources().getColor, so it must be a color resource id, not
        // a raw ARGB value.
        paintKrugi.setColor(getResources().getColor(color));
        bitmapCanvas.drawCircle(size, size ,radius_krug, paintKrugi);
    }


    public void obnovit(int color_logo) {
                is_click = false;
                this.color = color_logo;
                // Clears to fully transparent so the repaint starts from an empty bitmap.
                bitmap.eraseColor(0);
                createElement();
                invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paintScreen);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored. The view is always size2 square, truncated to int.
        setMeasuredDimension((int)size2, (int)size2);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bitmap size comes from size2, not from w and h. It matches the view only because
        // onMeasure reports size2.
        bitmap = Bitmap.createBitmap((int) size2, (int) size2, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        bitmap.eraseColor(0);
        logo_koord = (float)size-radius_logo;
        createElement();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN flips the state. Returning true keeps the view receiving the rest of
        // the gesture.
        super.onTouchEvent(event);

        float x = event.getX();
        float y = event.getY();
        if  (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (is_click) {
                is_click = false;
                bitmap.eraseColor(0);
                createElement();
                invalidate();
            } else {
                is_click = true;
                bitmap.eraseColor(0);
                createElement();
                invalidate();

            }

        }
        return true;
    }

    public void setClick(boolean click) {
            is_click = click;
            bitmap.eraseColor(0);
            createElement();
            invalidate();
    }
}
