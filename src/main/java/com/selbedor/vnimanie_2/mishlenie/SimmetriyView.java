/*
 * Runs a symmetry puzzle on a square 2x2 grid of tiles centred in the view. Each tile shows one
 * random picture, mirrored so that all four tiles are symmetric except the one at index. A tap on
 * the odd tile shrinks the grid away, builds a new one and grows it back, while a tap on any other
 * tile shakes that tile sideways. A background timer thread posts tick messages to a handler on
 * the view's thread, which moves these animations forward. The field focus gates both the timer
 * loop and the handler, so start() must run before anything animates, and stopSimmetriy() halts
 * everything.
 */
package com.selbedor.vnimanie_2.mishlenie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.selbedor.vnimanie_2.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class SimmetriyView extends View {

    /**
     * Width and height of the view in pixels, set in onSizeChanged before createPole uses them.
     */
    float x, y;

    private Paint paintScreen;
    private Paint paint;

    int index = 0;
    Context context;
    /**
     * Grid geometry: shagBig is the side of one cell, otstupXBig and otstupYBig centre the 2x2
     * grid, and otstupBig is the margin inside a cell around the 0.8-sized picture.
     */
    float shagBig, otstupBig, otstupXBig, otstupYBig;
    float sizeElemBig;
    /**
     * Largest sideways shift of a shaking tile, one sixteenth of a cell.
     */
    float poprShag;
    /**
     * Share of each cell trimmed from every side while the grid grows or shrinks; 0 means tiles
     * are drawn at full size.
     */
    float mashtabPricel = 0;
    /**
     * Tile that is currently shaking, or -1 when none is.
     */
    int indexAnimNeVerno = -1;
    Handler handler;
    Random r = new Random();
    /**
     * True only while the grid accepts taps; it is set once an animation ends and cleared as soon
     * as a tap is handled.
     */
    Boolean is_clicked = false;
    final int STATUS_ANIM_ROST = 1;
    final int STATUS_ANIM_UNROST = 2;
    final int STATUS_ANIM_NEVERNO = 4;
    private static final String TAG = "myLogs";



    int[] predm = {R.drawable.cofee1, R.drawable.game1, R.drawable.house1, R.drawable.pikch1,R.drawable.rocket1, R.drawable.shlem1,R.drawable.water1};

    /**
     * Tiles in row-major order: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
     */
    ArrayList<Mishen> misheni = new ArrayList<Mishen>();
    /**
     * Tile under the finger during a gesture, or -1.
     */
    int indexLast = -1;

    /**
     * Rebuilds all four tiles; needs x, y and context to be set. Example: 1080x1920 gives shagBig
     * 540, otstupXBig 0, otstupYBig 420, sizeElemBig 432, otstupBig 54, poprShag 33.75.
     */
    public void createPole(){
        misheni.clear();
        float halfX = x/2;
        float halfY = y/2;
        shagBig = halfX < halfY ? (int) halfX : (int) halfY;
        poprShag = shagBig/16;
        otstupXBig = (x - shagBig*2)/2;
        otstupYBig = (y - shagBig*2)/2;

        sizeElemBig = shagBig*0.8f;
        otstupBig = (shagBig - sizeElemBig)/2;
        Bitmap bit = BitmapFactory.decodeResource(context.getResources(), predm[r.nextInt(predm.length)]);

        // Source corners in order top-left, top-right, bottom-left, bottom-right, matching the
        // corner order of each polyVars row.
        float[] poly0 = {0f, 0f, bit.getWidth(), 0f, 0f,
                bit.getHeight(), bit.getWidth(), bit.getHeight()};

        // the odd tile: only it gets a mirroring that breaks the symmetry
        index = r.nextInt(4);

        for (int i=0; i<4; i++){

            float[] poly = null;
            float [] xy = null;
            // Corner targets inside one cell: row 0 keeps the picture as is, row 1 mirrors it
            // left-right, row 2 flips it top-bottom, and row 3 does both, so tile i using row i
            // forms a picture mirrored about both centre lines.
            float[][] polyVars = {
                    {otstupBig, otstupBig, shagBig-otstupBig, otstupBig, otstupBig, shagBig-otstupBig,
                            shagBig-otstupBig, shagBig-otstupBig},
                    {shagBig-otstupBig, otstupBig, otstupBig, otstupBig, shagBig-otstupBig, shagBig-otstupBig,
                            otstupBig, shagBig-otstupBig},
                    {otstupBig, shagBig-otstupBig, shagBig-otstupBig, shagBig-otstupBig, otstupBig, otstupBig,
                            shagBig-otstupBig, otstupBig},
                    {shagBig-otstupBig, shagBig-otstupBig, otstupBig, shagBig-otstupBig, shagBig-otstupBig, otstupBig,
                            otstupBig, otstupBig}
            };
            switch (i){
                case 0: {
                    xy = new float[]{otstupXBig, otstupYBig};
                    if (i != index) {poly = polyVars[0];}
                    else {
                        // The odd tile picks one of the three rows that are not its own; here
                        // nextInt(3)+1 gives 1 to 3, skipping row 0.
                        int t = r.nextInt(3) + 1;
                        poly = polyVars[t];
                    }
                    break;}
                case 1: {
                    xy = new float[]{shagBig + otstupXBig, otstupYBig};
                    // Indexes of the rows other than 1, picked at random when this is the odd
                    // tile.
                    int[] vars = {0, 2, 3};
                    if (i != index) {poly = polyVars[1];}
                    else {
                        int t = r.nextInt(3);
                        poly = polyVars[vars[t]];
                    }
                    break;}
                case 2:{
                    xy = new float[]{otstupXBig, shagBig + otstupYBig};
                    // Same idea for tile 2, leaving out row 2.
                    int[] vars = {0, 1, 3};
                    if (i != index) {poly = polyVars[2];}
                    else {
                        int t = r.nextInt(3);
                        poly = polyVars[vars[t]];
                    }
                    break;}
                case 3:{
                    xy = new float[]{shagBig + otstupXBig, shagBig + otstupYBig};
                    if (i != index) {poly = polyVars[3];}
                    else {
                        // nextInt(3) gives 0 to 2, which leaves out row 3.
                        int t = r.nextInt(3);
                        poly = polyVars[t];
                    }
                    break;}
            }
            // A transparent cell-sized bitmap, so the margin around the mapped picture stays
            // see-through.
            Bitmap bit1 = Bitmap.createBitmap((int) shagBig, (int) shagBig, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bit1);
            bit1.eraseColor(Color.TRANSPARENT);
            Matrix matrix = new Matrix();
            // Maps the four source corners onto the chosen four target points, which scales the
            // picture into the margin and applies the mirroring.
            matrix.setPolyToPoly(poly0, 0, poly, 0, 4);
            c.drawBitmap(bit, matrix, paint);
            misheni.add(new Mishen(bit1, xy, shagBig));
        }
    }

    /**
     * Shake step for tick time 0..400: offset rises 0→1, falls 1→0, goes 0→-1, then returns -1→0,
     * in units of poprShag. Example: time 250 gives mashtab -0.5, so the tile shifts left by half
     * of poprShag.
     */
    public void nextAnimOsh(int time){
        float mashtab = (float) time/100;

        if (time > 100 && time <= 200) {
            mashtab = 1 - (float) (time - 100) / 100;
        }
        else if (time > 200 && time <= 300) {
            mashtab = - (float) (time - 200) / 100;
        }
        else if (time > 300) {
            mashtab = -1 + (float) (time - 300) / 100;
        }

        misheni.get(indexAnimNeVerno).poprX = mashtab*poprShag;
        // Last tick: puts the tile back, ends the shake and accepts taps again.
        if (time >= 400){
            is_clicked = true;
            misheni.get(indexAnimNeVerno).poprX = 0;
            indexAnimNeVerno =-1;
        }
        invalidate();
    }

    /**
     * Grow step: the trim runs from 1 down to 0 over 400 ms. Example: time 300 gives 0.25, so each
     * side is trimmed by a quarter cell and the tile shows at half size, centred.
     */
    public void nextAnimRost(int time){


        mashtabPricel = 1 - (float) time/400;
        if (time >= 400){
            mashtabPricel = 0;
            is_clicked = true;
        }

        invalidate();
    }

    /**
     * Shrink step, the reverse of the grow step; when it finishes it builds a new field and chains
     * straight into the grow animation.
     */
    public void nextAnimUnRost(int time){
        mashtabPricel = (float) time/400;
        if (time >= 400){
            mashtabPricel = 1;
            createPole();
            secundomerTime(400, STATUS_ANIM_ROST);
        }

        invalidate();
    }

    public SimmetriyView(Context context) {
        super(context, null);
        this.context = context;
        paintScreen = new Paint();
        paintScreen.setAntiAlias(true);
        paint = new Paint();
        paint.setAntiAlias(true);

        // The handler is bound to the constructing thread's looper, so tile changes and
        // invalidate() run there and not on the timer thread. It drops ticks once focus is false.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                int time = msg.arg1;
                switch (msg.what) {
                    case STATUS_ANIM_ROST:
                        if (focus & (time > 0)){
                            nextAnimRost(time);
                        }
                        break;
                    case STATUS_ANIM_UNROST:
                        if (focus & (time > 0)){
                            nextAnimUnRost(time);
                        }
                        break;
                    case STATUS_ANIM_NEVERNO:
                        if (focus & (time > 0)){
                            nextAnimOsh(time);
                        }
                        break;
                }
            };
        };
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Three draw modes: scaled around the cell centre while growing or shrinking; pressed,
        // inset by 10% on each side and shifted by poprX; otherwise full size at its position plus
        // the shake offset.
        for (Mishen m : misheni){
            if (mashtabPricel != 0) {
                float g = m.shag * mashtabPricel;
                // Source rect covers the whole cell bitmap, which is shagBig square.
                Rect r = new Rect(0, 0, (int) m.shag, (int) m.shag);


                Rect r2 = new Rect((int) (m.pos[0] + g), (int) (m.pos[1] + g), (int) (m.pos[0] + m.shag - g), (int) (m.pos[1] + m.shag - g));
                canvas.drawBitmap(m.bit, r, r2, paint);
            }
            else if (m.focus){
                float g = m.shag * 0.1f;
                Rect r = new Rect(0, 0, (int) m.shag, (int) m.shag);
                Rect r2 = new Rect((int) (m.pos[0] + m.poprX + g), (int) (m.pos[1] + g), (int) (m.pos[0]+ m.poprX + m.shag - g), (int) (m.pos[1] + m.shag - g));
                canvas.drawBitmap(m.bit, r, r2, paint);
            }
            else {
                canvas.drawBitmap(m.bit, m.pos[0] + m.poprX, m.pos[1], paint);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Size changes rebuild the field, because every cell size and offset comes from the view's
        // size.
        x = (int) getWidth();
        y = (int) getHeight();
        createPole();
    }

    /**
     * True between start() and stopSimmetriy(); read by the timer threads, which is separate from
     * each tile's own focus flag.
     */
    boolean focus = false;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (is_clicked) {
            float xt = event.getX();
            float yt = event.getY();

            // Maps the touch to a cell row and column. Example with the grid above: (600, 1000)
            // gives j = 580/540 = 1 and i = 600/540 = 1, so tile 3.
            int j = (int) ((yt - otstupYBig) / shagBig);
            int i = (int) ((xt - otstupXBig) / shagBig);

            // The > offset checks keep touches left of or above the grid out, since casting a
            // small negative value to int gives 0.
            if ((j < 2 & (i < 2)) & (yt > otstupYBig) & (xt > otstupXBig)) {
                int mishen = -1;
                if (j == 0 & i == 0) {
                    mishen = 0;
                } else if (j == 0 & i == 1) {
                    mishen = 1;
                } else if (j == 1 & i == 0) {
                    mishen = 2;
                } else if (j == 1 & i == 1) {
                    mishen = 3;
                }
                if (mishen != -1) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            misheni.get(mishen).focus = true;
                            indexLast = mishen;
                            invalidate();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Dragging onto another tile moves the pressed look to that tile.
                            if (indexLast != mishen & indexLast != -1) {
                                misheni.get(indexLast).focus = false;
                                misheni.get(mishen).focus = true;
                                indexLast = mishen;
                            } else {
                                misheni.get(mishen).focus = true;
                                indexLast = mishen;
                            }
                            invalidate();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            if (indexLast != -1) {
                                misheni.get(indexLast).focus = false;
                                indexLast = -1;
                            }
                            misheni.get(mishen).focus = false;
                            invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (indexLast == -1) {
                                misheni.get(mishen).focus = false;
                            } else {
                                misheni.get(indexLast).focus = false;
                                misheni.get(mishen).focus = false;
                                indexLast = -1;
                            }
                            invalidate();
                            // A correct tap on the odd tile shrinks the grid and starts a new
                            // round; any other tile shakes instead. Taps stay off until the
                            // animation ends.
                            if (mishen == index) {
                                secundomerTime(400, STATUS_ANIM_UNROST);

                            } else {
                                indexAnimNeVerno = mishen;
                                secundomerTime(400, STATUS_ANIM_NEVERNO);
                            }
                            is_clicked = false;
                            break;
                    }
                }
            } else if (indexLast != -1 & (event.getAction() == MotionEvent.ACTION_UP | event.getAction() == MotionEvent.ACTION_CANCEL)) {
                misheni.get(indexLast).focus = false;
                indexLast = -1;
                invalidate();
            }
        }
        // Always consumes the event, so later MOVE and UP events of the gesture still arrive.
        return true;
    }

    /**
     * Starts a thread that sleeps 25 ms per step and posts the elapsed time as arg1. For 400 that
     * is 16 ticks carrying 25 to 400, and it stops early when focus goes false.
     */
    public void secundomerTime(int time, final int STATUS){
        new Thread(new Runnable() {
            public void run() {
                android.os.Message msg;
                int t = 0;
                while (t < time  & focus) {
                    t += 25;
                    try {
                        TimeUnit.MILLISECONDS.sleep(25);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    msg = handler.obtainMessage(STATUS, t, 0);
                    if (focus) {
                        handler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    /**
     * Turns on focus before starting the first grow animation, because the timer loop and the
     * handler both need focus.
     */
    public void start(){
        focus = true;
        secundomerTime(400, STATUS_ANIM_ROST);
    }

    public void stopSimmetriy(){
        focus = false;
    }

    /**
     * One grid tile: its cell bitmap, top-left position, side length, current shake offset and
     * pressed state.
     */
    public class Mishen {
        float[] pos;
        Bitmap bit;
        float shag;
        float poprX = 0;
        boolean focus = false;

        public Mishen(Bitmap bit, float[] pos, float rzm){
            this.pos = pos;
            this.bit = bit;
            this.shag = rzm;
        }
    }


}
