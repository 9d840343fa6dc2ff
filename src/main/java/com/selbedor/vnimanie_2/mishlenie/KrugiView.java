/*
 * Draws a honeycomb-like grid of coloured circles and lets the user tap the ones whose colour is
 * in the target list, timing each correct tap. onSizeChanged sizes the grid from the width and the
 * level, fills it at random, makes sure there are targets, paints it to an off-screen bitmap and
 * creates the handler. start() then enables touches. A correct tap blocks input and starts
 * removeElement's worker thread, whose ticks make the handler redraw the tapped circle shrinking,
 * then hide it, re-enable input and report the intervals once all targets are found.
 */
package com.selbedor.vnimanie_2.mishlenie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.selbedor.vnimanie_2.R;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class KrugiView extends View {

    private static final String TAG = "myLogs";

    private Paint paintScreen;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    float x,y;
    /**
     * otstupY is the top margin that centres the whole rows vertically; otstupX is the
     * half-element shift applied to odd rows.
     */
    float otstup,otstupY,otstupX;
    Random random = new Random();
    Boolean is_clicked = false;
    int[] color = {R.color.krasni, R.color.sini, R.color.zeleni,
            R.color.jelti, R.color.cherni, R.color.fioletovi,
            R.color.goluboi, R.color.seri, R.color.salatovi,
            R.color.rozovi};

    float shag;
    float sizeElem;
    float radius_krug;
    float radius_grad;
    float koordXY;

    /**
     * Column and then row of the cell currently drawn shrunk; -1,-1 after a plain redraw means no
     * cell is highlighted.
     */
    int koordLast[] = {0,0};

    int counX,counY;

    /**
     * Number of target circles on the board; the round ends when counClickVerno reaches it.
     */
    int counSovp;

    final int STATUS_SEC = 0;
    final int STATUS_SEC_STOP = 1;
    int uroven;

    Handler handler;

    int chisloCvetov,vsegoCvetov;

    Krug[][] matrica;

    /**
     * Tick counter of the removal animation, advanced by the worker thread. timeKorr is the last
     * tick that still redraws before the circle is hidden.
     */
    int timeShet = 0;
    int timeKorr = 6;

    /**
     * Keeps the worker loop running; it is cleared by the loop itself, by STATUS_SEC_STOP and by
     * stop().
     */
    boolean isPereb = false;

    private Paint paint, paintKrugi, paintGradient;

    /**
     * Milliseconds from each re-enabling of input (start() or the end of a removal) to the next
     * correct tap, handed to onStop.
     */
    ArrayList<Integer> intervaly = new ArrayList<>();

    ArrayList<Integer> IndColor, IndColorGlavn;

    Context context;

    int counClickVerno = 0;
    int counClickNeVerno = 0;

    OnKvadrViewListener onKvadrViewListener;

    Long corrTime;

    public interface OnKvadrViewListener {
        public void onOtvet(boolean i);
        public void onStop(ArrayList<Integer> intervaly);
    }

    /**
     * One grid cell: usl marks a target colour, uslDraw says whether the cell is still shown, and
     * bit holds its pre-rendered image.
     */
    public class Krug{
        boolean usl,uslDraw;
        Bitmap bit;

        public Krug(boolean usl, boolean uslDraw, Bitmap bit) {
            this.usl = usl;
            this.uslDraw = uslDraw;
            this.bit = bit;
        }

        public void setDraw(boolean uslDraw){
            this.uslDraw = uslDraw;
        }
    }

    /**
     * IndColor supplies the colours that cells are drawn from and IndColorGlavn the target
     * colours. Both hold indexes into color, so their values must lie in 0..9. No sizing happens
     * here; the grid is built in onSizeChanged.
     */
    public KrugiView(Context context,ArrayList<Integer> IndColor,ArrayList<Integer> IndColorGlavn,int uroven) {
        super(context, null);

        this.context = context;
        this.IndColor = IndColor;
        this.IndColorGlavn = IndColorGlavn;
        this.uroven = uroven;
        chisloCvetov = IndColorGlavn.size();
        vsegoCvetov = IndColor.size();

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
        paintKrugi.setPathEffect(new CornerPathEffect(10));
        paintKrugi.setShadowLayer(3,2,2,0xffabb7b7);

    }

    /**
     * Renders one cell image of shag by shag pixels. First a disc of radius 0.5·sizeElem is filled
     * with a black-to-white radial gradient centred near the lower-right corner. The coloured disc
     * of radius 0.45·sizeElem, with a drop shadow, is drawn over it, and both discs are centred in
     * the cell.
     */
    public Bitmap createElement(int i){
        Bitmap bit = Bitmap.createBitmap((int)shag,(int)shag, Bitmap.Config.ARGB_8888);
        Canvas canvasBit = new Canvas(bit);
        bit.eraseColor(Color.TRANSPARENT);

        Shader gradshad = new RadialGradient(sizeElem, sizeElem, koordXY, Color.BLACK, Color.WHITE, Shader.TileMode.CLAMP);

        paintGradient.setShader(gradshad);
        canvasBit.drawCircle(koordXY, koordXY, radius_grad, paintGradient);

        paintKrugi.setColor(context.getResources().getColor(color[i]));

        canvasBit.drawCircle(koordXY, koordXY, radius_krug,paintKrugi);

        return bit;
    }

    /**
     * Draws every visible cell onto the off-screen bitmap, except that the cell at row r, column c
     * is squeezed into its square inset by shag·f on each side. For example, f 0.1 with shag 100
     * draws it into an 80 by 80 box. Odd rows start at otstupX.
     */
    public void drawPole(int r, int c, float f){
        int count = counX;
        float shirZarisovki = 0;
        int otschY;
        int otschX = 0;

        for (int i = 0; i < counY; i++) {
            otschY = (int) (otstupY + shag * i);

            if(i % 2 != 0) count = counX - 1;
            else count = counX;

            for (int j = 0; j < count; j++) {

                if(matrica[i][j].uslDraw) {

                    otschX = (int) (shag * j + shirZarisovki);

                    if (count == counX - 1) otschX = (int) (otstupX + shag * j);
                    boolean uslFor = ((r == i) & (c == j));
                    if (uslFor) {
                        int padding = (int) (shag * f);
                        Rect src = new Rect(0, 0, (int) shag, (int) shag);
                        Rect dst = new Rect(otschX + padding,
                                otschY + padding,
                                (int) (otschX + shag - padding),
                                (int) (otschY + shag - padding));
                        bitmapCanvas.drawBitmap(matrica[i][j].bit, src, dst, paint);
                    } else
                        bitmapCanvas.drawBitmap(matrica[i][j].bit, otschX, otschY, paint);

                }

            }
        }
    }

    /**
     * Plain redraw of every visible cell at full size. With isDefault it also forgets the
     * highlighted cell, so the next ACTION_MOVE over any cell triggers a redraw.
     */
    public void drawPole(boolean isDefault){
        int count = counX;
        float shirZarisovki = 0;
        int otschY;
        int otschX = 0;

        for (int i = 0; i < counY; i++) {
            otschY = (int) (otstupY + shag * i);

            if(i % 2 != 0) count = counX - 1;
            else count = counX;

            for (int j = 0; j < count; j++) {

                if(matrica[i][j].uslDraw) {

                    otschX = (int) (shag * j + shirZarisovki);

                    if (count != counX - 1)
                        bitmapCanvas.drawBitmap(matrica[i][j].bit, otschX, otschY, paint);
                    else
                        bitmapCanvas.drawBitmap(matrica[i][j].bit, (int) (otstupX + shag * j), otschY, paint);
                }
            }
        }

        if(isDefault){
            koordLast[0] = -1;
            koordLast[1] = -1;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paintScreen);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        x = getWidth();
        y = getHeight();

        bitmap = Bitmap.createBitmap((int)x, (int)y, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        bitmap.eraseColor(Color.TRANSPARENT);

        // The level picks the column count: below 10 gives 4, 10–29 gives 5, 30–59 gives 6, 60–79
        // gives 7, and anything else gives 8.
        if(uroven < 10) counX = 4;
        else if((uroven >= 10) & (uroven < 30)) counX = 5;
        else if((uroven >= 30) & (uroven < 60)) counX = 6;
        else if((uroven >= 60) & (uroven < 80)) counX = 7;
        else counX = 8;
        shag = x / counX;

        // Only whole rows are used. For example, 480 by 800 pixels at 4 columns gives shag 120, 6
        // rows and otstupY (800 − 720)/2 = 40.
        counY = (int) (y / shag);

        otstupY = (y - counY * shag) / 2;
        sizeElem = shag * 0.95f;
        otstup = (shag - sizeElem) / 2;
        otstupX = sizeElem / 2;
        radius_krug = (float) (sizeElem * 0.45);
        radius_grad = (float) (sizeElem * 0.5);
        koordXY = shag / 2;

        int count;
        int numNaz;
        int p;

        // Odd rows fill only counX − 1 columns, so their last slot stays null. Every loop over
        // matrica therefore stops at that row's count.
        matrica = new Krug[counY][counX];
        counSovp = 0;
        counClickVerno = 0;

        // odd rows are shifted by half an element and hold one element less
        for (int i = 0; i < counY; i++) {

            if(i % 2 != 0) count = counX - 1;
            else count = counX;

            for (int j = 0; j < count; j++) {

                numNaz = IndColor.get(random.nextInt(vsegoCvetov));
                boolean uslI = proverka(numNaz);
                if(uslI) counSovp++;
                matrica[i][j] = new Krug(uslI,
                        true,
                        createElement(numNaz));

            }
        }

        // When no target was drawn by chance, two random cells are overwritten with target
        // colours. If a pick lands on a cell that is already a target, the pass is repeated, so
        // the second pick cannot reuse the first and counSovp = 2 is exact.
        if(counSovp == 0){
            for (int i = 0; i < 2; i++) {

                int i2 = random.nextInt(counY);
                if (i2 % 2 != 0) count = counX - 1;
                else count = counX;
                int j2 = random.nextInt(count);
                if (matrica[i2][j2].usl) { i--; continue; }
                p = IndColorGlavn.get(random.nextInt(chisloCvetov));

                matrica[i2][j2] = new Krug(true,
                        true,
                        createElement(p));
            }

            counSovp = 2;
        }

        drawPole(false);

        // The handler is tied to the thread that runs onSizeChanged, so the worker thread's
        // messages redraw on that thread. STATUS_SEC redraws the last touched cell with inset
        // factor timeShet·0.1 + 0.1, so tick 2 gives 0.3. STATUS_SEC_STOP hides that cell,
        // restarts the reaction clock and input, and ends the round once all targets are found.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case STATUS_SEC:
                        bitmap.eraseColor(Color.TRANSPARENT);
                        drawPole(koordLast[1], koordLast[0], timeShet*0.1f + 0.1f);
                        invalidate();
                        Log.d(TAG, "STATUS_SEC");
                        break;
                    case STATUS_SEC_STOP:

                        Log.d(TAG, "STATUS_SEC_STOP");
                        isPereb = false;
                        // koordLast still holds the cell of the correct ACTION_UP, because touches
                        // are ignored while the animation runs.
                        matrica[koordLast[1]][koordLast[0]].setDraw(false);

                        bitmap.eraseColor(Color.TRANSPARENT);
                        drawPole(true);
                        invalidate();

                        is_clicked = true;
                        // Timing for the next tap starts here, after the animation, not at the
                        // previous tap.
                        corrTime = System.currentTimeMillis();

                        timeShet = 0;

                        is_clicked = true;

                        Log.d(TAG, "STATUS_SEC_STOP");

                        if(counClickVerno == counSovp) onKvadrViewListener.onStop(intervaly);
                        break;
                }
            }

        };

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        super.onTouchEvent(event);

        // Touches are ignored until start() is called and while a removal animation runs.
        if(is_clicked) {

            float touchX_p = event.getX();
            float touchY_p = event.getY();

            int touchY;
            int touchX;
            int count = counX;
            boolean uslI = false;

            // Row and column come from integer division by shag, and odd rows subtract otstupX
            // first. The cast truncates toward zero, so a touch just above otstupY or left of
            // otstupX would map to index 0; the explicit checks below reject such touches.
            touchY = (int) ((touchY_p - otstupY) / shag);
            touchX = (int) ((touchX_p) / shag);

            if (touchY % 2 != 0) {
                touchX = (int) ((touchX_p - otstupX) / shag);
                count = counX - 1;
                if (touchX_p < otstupX) uslI = false;
                else uslI = true;
            } else uslI = true;

            boolean uslTouch = (touchX < count & touchY < counY & ( uslI & (touchY_p > otstupY)) & touchX_p >= 0);

            if (uslTouch) {

                switch (event.getAction()) {

                    // Pressing shows the cell slightly shrunk (inset 0.1·shag) and records it for
                    // ACTION_MOVE.
                    case MotionEvent.ACTION_DOWN:

                        bitmap.eraseColor(Color.TRANSPARENT);
                        drawPole(touchY, touchX, 0.1f);
                        invalidate();

                        koordLast[0] = touchX;
                        koordLast[1] = touchY;

                        break;

                    case MotionEvent.ACTION_CANCEL:

                        bitmap.eraseColor(Color.TRANSPARENT);
                        drawPole(true);
                        invalidate();

                        break;

                    // Release judges the cell under the finger, which may differ from the pressed
                    // one. A visible target records the interval since corrTime, reports true,
                    // blocks input and starts the removal animation. A non-target reports false,
                    // and a hidden cell only redraws.
                    case MotionEvent.ACTION_UP:

                        boolean uslDraw = matrica[touchY][touchX].uslDraw;
                        if(uslDraw) {
                            Log.d(TAG,"uslDraw true");
                            boolean usl = matrica[touchY][touchX].usl;

                            if (usl) {

                                Log.d(TAG,"usl true");

                                Log.d(TAG,"i = " + touchY);
                                Log.d(TAG,"c = " + touchX);

                                intervaly.add((int)(System.currentTimeMillis() - corrTime));

                                onKvadrViewListener.onOtvet(true);
                                counClickVerno++;

                                is_clicked = false;

                                bitmap.eraseColor(Color.TRANSPARENT);
                                drawPole(touchY, touchX, 0.1f);
                                invalidate();

                                koordLast[0] = touchX;
                                koordLast[1] = touchY;

                                removeElement();

                            } else {

                                Log.d(TAG,"usl false");

                                onKvadrViewListener.onOtvet(false);
                                counClickNeVerno++;

                                is_clicked = true;

                                bitmap.eraseColor(Color.TRANSPARENT);
                                drawPole(true);
                                invalidate();
                            }
                        } else{
                            Log.d(TAG,"uslDraw false");
                            is_clicked = true;

                            bitmap.eraseColor(Color.TRANSPARENT);
                            drawPole(true);
                            invalidate();
                        }

                        break;

                    case MotionEvent.ACTION_MOVE:

                        // Redraws only when the finger enters a different cell, rather than
                        // repainting the whole grid on every move event.
                        if ((touchX != koordLast[0]) | (touchY != koordLast[1])) {


                                bitmap.eraseColor(Color.TRANSPARENT);
                                drawPole(touchY, touchX, 0.1f);
                                invalidate();

                                koordLast[0] = touchX;
                                koordLast[1] = touchY;


                        }


                        break;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP | event.getAction() == MotionEvent.ACTION_CANCEL) {
                bitmap.eraseColor(Color.TRANSPARENT);
                drawPole(true);
                invalidate();
            }
        }
        // Always consumes the event, so the later events of the same gesture keep arriving here.
        return true;
    }

    /**
     * Linear scan of the target list; returns true if a occurs anywhere in it.
     */
    public boolean proverka(int a){
        boolean uslI = false;
        for (int i = 0; i < chisloCvetov; i++) {
            if(a == IndColorGlavn.get(i)) uslI = true;
        }
        return uslI;
    }

    /**
     * Runs the removal animation on a new thread. Every 25 ms it advances timeShet and posts
     * STATUS_SEC up to tick timeKorr (6), then posts STATUS_SEC_STOP on tick 7 and ends, about 175
     * ms in all. The check after each sleep lets stop() end the loop without posting.
     */
    public void removeElement(){

       isPereb = true;

        new Thread(new Runnable()
        {
            public void run()
            {

                while(isPereb) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(50/2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if(!isPereb) return;

                    timeShet++;

                    if(timeKorr >= timeShet) handler.sendEmptyMessage(STATUS_SEC);
                    else {
                        handler.sendEmptyMessage(STATUS_SEC_STOP);
                        isPereb = false;
                    }
                }
            }
        }).start();
    }

    public void setOnKvadrViewListener(OnKvadrViewListener onKvadrViewListener){
        this.onKvadrViewListener = onKvadrViewListener;
    }

    /**
     * Must be called to enable touches; it also starts timing the first reaction interval.
     */
    public void start(){
        corrTime = System.currentTimeMillis();
        is_clicked = true;
    }

    /**
     * Ends a running removal thread after its current sleep. No STATUS_SEC_STOP follows, so the
     * cell is not hidden and is_clicked is not set back.
     */
    public void stop() {
       if(isPereb) isPereb = false;
    }

}
