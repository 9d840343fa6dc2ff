/*
 * Draws a round level button into an offscreen bitmap whose size comes from the icon's height, and
 * copies that bitmap to the screen on each draw. onSizeChanged allocates the bitmap and its canvas
 * and paints the first frame through createElement, which layers a radial-gradient ring, a
 * randomly coloured disc, the icon and, for passed or locked levels, a small badge. Touch down, up
 * and cancel flip is_click, clear the bitmap and repaint, so the ring switches between its pressed
 * and normal gradients. obnovit replaces the level data and repaints the same way. createElement,
 * obnovit and onTouchEvent all need onSizeChanged to have run first, because bitmap and
 * bitmapCanvas are created there.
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

public class ElementView extends View {

    private static final String TAG = "myLogs";
    private Paint paintScreen;
    private Paint paint;
    private Paint paintKrugi;
    private Paint paintGradient;

    private Bitmap bitmap_image;
    private Bitmap bitmap_proideno;
    private Bitmap bitmap_zakrito;

    float radius_logo;
    float radius_krug;
    float radius_grad;
    float shag;
    float logo_koord;
    /**
     * Top-left offset at which the passed or locked badge is drawn. Only the second constructor
     * sets it, so with the first constructor it stays 0.
     */
    float small_koord;
    float size;
    float size2;
    Random r = new Random();
    /**
     * Chooses the pressed gradient in createElement. Set to true on touch down and back to false
     * on up or cancel.
     */
    Boolean is_click = false;


    /**
     * Offscreen image of the whole button, size2 by size2 pixels. It is recreated in onSizeChanged
     * and then repainted in place by createElement.
     */
    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    int kategoriy;
    int uprajnenie;
    int uroven;
    int otkrit;
    int proiden;
    int popitka;
    int price;
    int energy;
    int nagrada_tabl;
    int nagrada_tabl_sec;
    int nagrada_en;

    /**
     * 53 colour resources. createElement picks one with nextInt(53), which yields indices 0 to 52,
     * so that bound must match this array's length.
     */
    int[] color = {R.color.col1, R.color.col2, R.color.col3, R.color.col4, R.color.col5, R.color.col6, R.color.col7, R.color.col8,R.color.col9,R.color.col10,R.color.col11,
    R.color.col12,R.color.col13,R.color.col14,R.color.col15,R.color.col16,R.color.col17,R.color.col18,R.color.col19,R.color.col20,R.color.col21,R.color.col22,R.color.col23,
    R.color.col24,R.color.col25,R.color.col26,R.color.col27,R.color.col28,R.color.col29,R.color.col30,R.color.col31,R.color.col32,R.color.col33,R.color.col34,R.color.col35,
    R.color.col36,R.color.col37,R.color.col38,R.color.col39,R.color.col40,R.color.col41,R.color.col42,R.color.col43,R.color.col44,R.color.col45,R.color.col46,R.color.col47,
    R.color.col48,R.color.col49,R.color.col50,R.color.col51,R.color.col52,R.color.col53};

    /**
     * Builds a view with no badge bitmaps. bitmap_image must be non-null, because its height sets
     * every radius below.
     */
    public ElementView(Context context, int kategoriy, int uprajnenie, int uroven, int otkrit, int proiden,
                        int popitka, int price, int energy, int nagrada_tabl, int nagrada_tabl_sec, int nagrada_en,
                       Bitmap bitmap_image) {
        super(context, null);
        this.kategoriy = kategoriy;
        this.uprajnenie = uprajnenie;
        this.uroven = uroven;
        this.otkrit = otkrit;
        this.proiden = proiden;
        this.popitka = popitka;
        this.price = price;
        this.energy = energy;
        this.nagrada_tabl = nagrada_tabl;
        this.nagrada_tabl_sec = nagrada_tabl_sec;
        this.nagrada_en = nagrada_en;
        this.bitmap_image = bitmap_image;
        this.paintScreen = new Paint();
        this.paint = new Paint();
        this.paintKrugi = new Paint();
        this.paintGradient = new Paint();
        this.paintGradient.setAntiAlias(true);
        this.paintGradient.setDither(true);
        this.paintKrugi.setAntiAlias(true);
        this.paintKrugi.setStrokeWidth(1);
        this.paintKrugi.setStyle(Paint.Style.FILL);
        this.paintKrugi.setStrokeCap(Paint.Cap.ROUND);

        // Every size scales from the icon height. For a 100 px icon, radius_logo is 50,
        // radius_krug 65, radius_grad 71.5, shag 195, size 78 and size2 156, so the view is 156 px
        // square and centred on (78, 78), with the ring fitting inside it.
        float rr = (float)bitmap_image.getHeight();
        this.radius_logo = rr*((float)0.5);
        this.radius_krug = (float)(rr*0.65);
        this.radius_grad = (float)(radius_krug*1.1);
        this.shag = radius_krug*3;
        this.size = radius_krug*((float)1.2);
        this.size2=size*2;
    }

    /**
     * Same as the first constructor, but it also keeps the passed and locked badge bitmaps and the
     * offset koord at which either badge is drawn.
     */
    public ElementView(Context context, int kategoriy, int uprajnenie, int uroven, int otkrit, int proiden,
                       int popitka, int price, int energy, int nagrada_tabl, int nagrada_tabl_sec, int nagrada_en,
                        Bitmap bitmap_image, Bitmap bitmap_proideno, Bitmap bitmap_zakrito, float koord) {
        super(context, null);
        this.kategoriy = kategoriy;
        this.uprajnenie = uprajnenie;
        this.uroven = uroven;
        this.otkrit = otkrit;
        this.proiden = proiden;
        this.popitka = popitka;
        this.price = price;
        this.energy = energy;
        this.nagrada_tabl = nagrada_tabl;
        this.nagrada_tabl_sec = nagrada_tabl_sec;
        this.nagrada_en = nagrada_en;
        this.bitmap_image = bitmap_image;
        this.bitmap_proideno = bitmap_proideno;
        this.bitmap_zakrito = bitmap_zakrito;
        this.small_koord = koord;
        this.paintScreen = new Paint();
        this.paint = new Paint();
        this.paintKrugi = new Paint();
        this.paintGradient = new Paint();
        this.paintGradient.setAntiAlias(true);
        this.paintGradient.setDither(true);
        this.paintKrugi.setAntiAlias(true);
        this.paintKrugi.setStrokeWidth(1);
        this.paintKrugi.setStyle(Paint.Style.FILL);
        this.paintKrugi.setStrokeCap(Paint.Cap.ROUND);

        float rr = (float)bitmap_image.getHeight();
        this.radius_logo = rr*((float)0.5);
        this.radius_krug = (float)(rr*0.65);
        this.radius_grad = (float)(radius_krug*1.1);
        this.shag = radius_krug*3;
        this.size = radius_krug*((float)1.2);
        this.size2=size*2;
    }

    /**
     * Paints one frame onto bitmapCanvas from back to front: the gradient circle of radius
     * radius_grad, then the solid disc of radius radius_krug over it, which leaves a gradient ring
     * visible around the disc, then the icon, then a badge. It draws over whatever the bitmap
     * already holds, so callers erase it first.
     */
    public void createElement(int proiden, int otkrit) {
        RadialGradient gradient;
        if (is_click){
            // Both gradients centre at (size, size) with radius size, so the colour runs from the
            // centre out to the edge of the square.
            gradient =  new RadialGradient(size, size, size, 0xffd3540d, 0xfff1ff06, Shader.TileMode.CLAMP);
        }else{
            gradient = new RadialGradient(size, size, size, 0xff000000, 0xffffffff, Shader.TileMode.CLAMP);
        }

        paintGradient.setShader(gradient);
        bitmapCanvas.drawCircle(size, size, radius_grad, paintGradient);
        // A new colour is drawn on every call, so each repaint, including press and release, can
        // change the disc's colour.
        int col = r.nextInt(53);
        paintKrugi.setColor(getResources().getColor(color[col]));
        bitmapCanvas.drawCircle(size, size, radius_krug, paintKrugi);
        // With logo_koord = size - radius_logo the icon is centred: for size 78 and radius_logo 50
        // it is drawn at (28, 28) and spans to 128.
        bitmapCanvas.drawBitmap(bitmap_image, logo_koord, logo_koord, paint);
        // The parameters decide the badge, not the fields. proiden 1 shows the passed badge and
        // takes precedence over the locked badge, which appears only when otkrit is 0.
        if (proiden == 1){
            bitmapCanvas.drawBitmap(bitmap_proideno, small_koord, small_koord, paint);
        }else if (otkrit == 0){
            bitmapCanvas.drawBitmap(bitmap_zakrito, small_koord, small_koord, paint);
        }
    }

    /**
     * Replaces the level data and redraws in place. The geometry is not recomputed, so it stays
     * fixed from the icon given to the constructor.
     */
    public void obnovit(int kategoriy, int uprajnenie, int uroven, int otkrit, int proiden,
                        int popitka, int price, int energy, int nagrada_tabl, int nagrada_tabl_sec, int nagrada_en,
                        Bitmap bitmap_image) {
        this.kategoriy = kategoriy;
        this.uprajnenie = uprajnenie;
        this.uroven = uroven;
        this.otkrit = otkrit;
        this.proiden = proiden;
        this.popitka = popitka;
        this.price = price;
        this.energy = energy;
        this.nagrada_tabl = nagrada_tabl;
        this.nagrada_tabl_sec = nagrada_tabl_sec;
        this.nagrada_en = nagrada_en;
        this.bitmap_image = bitmap_image;
        // Clearing first removes the old frame, so the new layers are not stacked on top of it.
        this.bitmap.eraseColor(Color.TRANSPARENT);
        this.createElement(proiden, otkrit);
        // invalidate schedules onDraw, which copies the refreshed bitmap to the screen.
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paintScreen);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view always reports a size2 square, whatever the parent's measure specs allow.
        setMeasuredDimension((int)size2, (int)size2);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH){

        // The bitmap ignores w and h and uses size2, which matches what onMeasure reports.
        bitmap = Bitmap.createBitmap((int) size2, (int) size2, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        bitmap.eraseColor(Color.TRANSPARENT);
        // Computed before createElement runs, because createElement reads it to place the icon.
        logo_koord = size - radius_logo;
        createElement(proiden, otkrit);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning true for every action keeps the rest of the gesture coming to this view, so UP
        // or CANCEL arrives after DOWN and restores the normal look.
        super.onTouchEvent(e);
        float x = e.getX();
        float y = e.getY();

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                is_click = true;
                bitmap.eraseColor(Color.TRANSPARENT);
                createElement(proiden, otkrit);
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:

                break;

            case MotionEvent.ACTION_UP:
                is_click = false;
                bitmap.eraseColor(Color.TRANSPARENT);
                createElement(proiden, otkrit);
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                is_click = false;
                bitmap.eraseColor(Color.TRANSPARENT);
                createElement(proiden, otkrit);
                invalidate();
                break;
        }
        return true;
    }

}
