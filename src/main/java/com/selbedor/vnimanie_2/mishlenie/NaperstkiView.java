/*
 * Runs a three-cup shell game on a custom View: a ball is shown under one cup, the cups swap
 * places four times along arcs, and the user taps the cup they think hides it. Each phase is a
 * timed animation: secundomerTime starts a thread that posts 25 ms ticks to handler, which calls
 * the matching nextAnim method, and that method redraws and, on its last tick, starts the next
 * phase. A round goes grow (ROST), lift and lower (POKAZ), four swaps (DVIGEN), then answer; a
 * right answer shrinks the cups (UNROST) and rebuilds the board, and a wrong one shakes the chosen
 * cup (NEVERNO) and allows another guess. Layout values from createPole are shared by drawing,
 * hit-testing and the swap arcs, and focus with secGen lets stopNaperstki cancel a running phase.
 */
package com.selbedor.vnimanie_2.mishlenie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.selbedor.vnimanie_2.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class NaperstkiView extends View {

    private final static String TAG = "myLogs";
    /**
     * View width and height, set in onSizeChanged and read by createPole.
     */
    float x, y;
    /**
     * List index of the cup hiding the ball; the ball is drawn at that Mishen's current position,
     * so it moves with the cup through the swaps.
     */
    int index = 0;
    /**
     * Cup shrink factor: 0 draws cups at full size, and larger values inset each side by that
     * fraction of the cell. ROST runs it from 1 to 0, UNROST from 0 to 1.
     */
    float mashtabPricel = 0;
    private Paint paintScreen;
    private Paint paint;
    Random r = new Random();
    /**
     * True only while an answer is awaited; cup taps are ignored otherwise.
     */
    Boolean is_clicked = false;
    ArrayList<Mishen> misheni = new ArrayList<>();
    /**
     * Swaps finished this round; reset in nextAnimRost, and the fourth ends the round.
     */
    int indexTr = 0;
    boolean focus = false;
    /**
     * Timer generation: each tick carries the value read when its timer began, and stopNaperstki
     * bumps it so older ticks are discarded.
     */
    volatile int secGen = 0;
    Handler handler;
    Context context;

    public NaperstkiView(Context context) {
        super(context, null);
        this.context = context;
        paintScreen = new Paint();
        paintScreen.setAntiAlias(true);
        paint = new Paint();
        paint.setAntiAlias(true);
        // Uses the looper of the constructing thread, so animation steps and invalidate() run
        // there. Ticks arriving after stopNaperstki are dropped by the secGen and focus checks.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Drops ticks from a timer started before the last stop, so an old phase cannot
                // resume.
                if (msg.arg2 != secGen) {
                    return;
                }
                // Elapsed milliseconds, in 25 ms steps up to the phase length.
                int ms = msg.arg1;
                switch (msg.what) {
                    case STATUS_ANIM_ROST:

                        if (focus & (ms > 0)) {
                            nextAnimRost(ms);
                        }

                        break;
                    case STATUS_ANIM_UNROST:

                        if (focus & (ms > 0)) {
                            nextAnimUnRost(ms);
                        }


                        break;
                    case STATUS_ANIM_NEVERNO:


                        if (focus & (ms > 0)) {
                            nextAnimOsh(ms);
                        }


                        break;
                    case STATUS_ANIM_POKAZ:


                        if (focus & (ms > 0)) {
                            nextAnimPokaz(ms);
                        }


                        break;
                    case STATUS_ANIM_DVIGEN:


                        if (focus & (ms > 0)) {
                            nextAnimDvigen(ms);
                        }

                        break;
                    default:
                        break;
                }
            }
        };
    }


    /**
     * Lays out one row of three square cells, draws the cup and ball bitmaps, picks the ball's cup
     * and recreates the cups at their home slots. The cell side is the smaller of a quarter of the
     * width and a third of the height: on 1080×1920, shagX 270 and shagY 640 give shagBig 270, the
     * row starts at y 825, and cups sit at x 135, 405 and 675.
     */
    public void createPole() {
        misheni.clear();
        float shagX = x / 4;
        float shagY = y / 3;

        if (shagX < shagY) {
            shagBig = (int) shagX;
        } else {
            shagBig = (int) shagY;
        }

        // Shake amplitude for a wrong answer, an eighth of the cell (33.75 px for a 270 px cell).
        poprShag = shagBig / 8;

        otstupXBig = (x - shagBig * 3) / 2;
        otstupYBig = (y - shagBig * 1) / 2;

        sizeElemBig = shagBig * 0.8f;
        otstupBig = (shagBig - sizeElemBig) / 2;

        // The ball cell is a third of the cup cell and is centred in it (offset 90 px for a 270 px
        // cell).
        shagSmall = shagBig / 3;
        otstupXSmall = (shagBig - shagSmall) / 2;
        otstupYSmall = (shagBig - shagSmall) / 2;
        sizeElemSmall = shagSmall * 0.8f;
        otstupSmall = (shagSmall - sizeElemSmall) / 2;

        Bitmap stakan = BitmapFactory.decodeResource(context.getResources(), R.drawable.stakan);
        Bitmap krug = BitmapFactory.decodeResource(context.getResources(), R.drawable.krugsec);
        // All three cups share this one bitmap, whose full size onDraw uses as the source rect.
        Bitmap bitmapBig = Bitmap.createBitmap((int) shagBig, (int) shagBig, Bitmap.Config.ARGB_8888);
        Canvas canvasBig = new Canvas(bitmapBig);
        bitmapBig.eraseColor(Color.TRANSPARENT);
        Rect rectSTakanFile = new Rect(0, 0, stakan.getWidth(), stakan.getHeight());
        Rect rectBig = new Rect((int) (otstupBig), (int) (otstupBig), (int) (shagBig - otstupBig), (int) (shagBig - otstupBig));
        canvasBig.drawBitmap(stakan, rectSTakanFile, rectBig, paint);

        bitmapSmall = Bitmap.createBitmap((int) shagSmall, (int) shagSmall, Bitmap.Config.ARGB_8888);
        Canvas canvasSmall = new Canvas(bitmapSmall);
        bitmapSmall.eraseColor(Color.TRANSPARENT);
        Rect rectKrug = new Rect((int) (otstupSmall), (int) (otstupSmall), (int) (shagSmall - otstupSmall), (int) (shagSmall - otstupSmall));
        canvasSmall.drawBitmap(krug, rectSTakanFile, rectKrug, paint);

        index = r.nextInt(3);


        for (int i = 0; i < 3; i++) {

            float a = shagBig * i;
            float[] pos = {a + otstupXBig, otstupYBig};

            Mishen mishen = new Mishen(bitmapBig, pos, shagBig);
            misheni.add(mishen);

        }


    }

    /**
     * Picks two different cups for the next swap and builds both arcs. When the two picks match,
     * the second is replaced by one of the other two with equal odds, so 1 and 1 becomes 1 and 0
     * or 1 and 2. The arcs read current positions, which are exact slots because each swap ends by
     * snapping cups to the arc ends.
     */
    public void createTraector() {

        traektor = new Index(r.nextInt(3), r.nextInt(3));

        if (traektor.index1 == traektor.index2) {
            if (traektor.index1 == 0) {
                traektor.index2 = (r.nextInt(2) == 0) ? 1 : 2;
            } else if (traektor.index1 == 1) {
                traektor.index2 = (r.nextInt(2) == 0) ? 0 : 2;
            } else if (traektor.index1 == 2) {
                traektor.index2 = (r.nextInt(2) == 0) ? 0 : 1;
            }
        }

        Mishen mishen1 = misheni.get(traektor.index1);
        Mishen mishen2 = misheni.get(traektor.index2);
        // duga1 carries the first cup to the second one's place and duga2 the reverse, so the pair
        // trade slots.
        traektor.duga1 = new Duga(
                mishen1.pos[0],
                mishen1.pos[1],
                mishen2.pos[0],
                mishen2.pos[1]
        );

        traektor.duga2 = new Duga(
                mishen2.pos[0],
                mishen2.pos[1],
                mishen1.pos[0],
                mishen1.pos[1]
        );


    }

    /**
     * Point at alpha degrees on a circle around (x0, y0); the y term is subtracted because screen
     * y grows downward, so alpha 90 is the top.
     */
    public float[] getKoordKrug(float x0, float y0, float alpha, float r) {


        float[] otv = new float[2];

        otv[0] = x0 + (float) (r * Math.cos(Math.toRadians(alpha)));
        otv[1] = y0 - (float) (r * Math.sin(Math.toRadians(alpha)));

        return otv;
    }

    public float getRadius(float x1, float y1, float x0, float y0) {
        float r;
        r = (float) Math.sqrt(Math.pow(x1 - x0, 2) + Math.pow(y1 - y0, 2));
        return r;
    }

    /**
     * Angle in whole degrees of (x2, y2) around (x0, y0), matching getKoordKrug: points above the
     * centre get 0 to 180, points below get 180 to 360. The cast truncates, so a true 59.99
     * becomes 59.
     */
    public int getUgol(float x2, float y2, float r, float x0, float y0) {
        int ugol = 0;

        if (y2 <= y0) {
            ugol = (int) Math.toDegrees(Math.acos((x2 - x0) / r));
        } else {
            ugol = 360 - (int) Math.toDegrees(Math.acos((x2 - x0) / r));
        }


        return ugol;
    }

    /**
     * Same as getUgol except for a point level with the centre, where it returns 360 minus the
     * angle, so a point straight right gives 360 instead of 0.
     */
    public int getUgolArc(float x2, float y2, float r, float x0, float y0) {
        int ugol = 0;

        if (y2 >= y0) {
            ugol = 360 - (int) Math.toDegrees(Math.acos((x2 - x0) / r));
        } else {
            ugol = (int) Math.toDegrees(Math.acos((x2 - x0) / r));
        }


        return ugol;
    }

    /**
     * Places both swapping cups on their arcs at fraction ms/500 of the sweep. Example with slots
     * 405 and 135 on row y 825: the first cup's centre is (270, 591.2), R 270, angles 300 to 240;
     * at ms 250 it is at angle 270, point (270, 861.2), below the row, while its partner passes
     * above.
     */
    public void nextAnimDvigen(int ms) {
        float procentDviga = ms / 500f;


        Mishen mishen1 = misheni.get(traektor.index1);
        float hodU1 = traektor.duga1.hodUgla * procentDviga;
        mishen1.pos = getKoordKrug(traektor.duga1.X0, traektor.duga1.Y0, traektor.duga1.ugolNach + hodU1, traektor.duga1.R);

        Mishen mishen2 = misheni.get(traektor.index2);
        float hodU2 = traektor.duga2.hodUgla * procentDviga;
        mishen2.pos = getKoordKrug(traektor.duga2.X0, traektor.duga2.Y0, traektor.duga2.ugolNach + hodU2, traektor.duga2.R);


        if (ms >= 500) {

            // Snapping to the exact end points removes drift from the whole-degree angles, so the
            // next arc starts from a true slot.
            mishen1.pos = new float[]{traektor.duga1.xKon, traektor.duga1.yKon};
            mishen2.pos = new float[]{traektor.duga2.xKon, traektor.duga2.yKon};


            indexTr++;

            // Four swaps per round, after which answers are enabled.
            if (indexTr < 4) {
                createTraector();
                secundomerTime(500, STATUS_ANIM_DVIGEN);
            } else {
                is_clicked = true;
            }

        }

        invalidate();

    }

    /**
     * Shakes the wrongly chosen cup for 400 ms: poprX goes right to poprShag, back to 0, left to
     * minus poprShag, and back to 0, 100 ms per leg. With poprShag 33.75, ms 150 gives 0.5, about
     * 16.9 px right, and ms 250 gives minus 0.5.
     */
    public void nextAnimOsh(int ms) {
        float stepMs = ms / 100f;
        float procentDvig = stepMs;


        if (ms > 100 && ms <= 200) {

            stepMs = (ms - 100) / 100f;
            procentDvig = 1f - stepMs;

        } else if (ms > 200 && ms <= 300) {

            stepMs = -(float) (ms - 200) / 100;
            procentDvig = stepMs;

        } else if (ms > 300) {

            stepMs = (ms - 300) / 100f;
            procentDvig = -1f + stepMs;
        }

        misheni.get(indexAnimNeVerno).poprX = procentDvig * poprShag;

        // Shake done: the offset is cleared and answers are accepted again within the same round.
        if (ms >= 400) {
            is_clicked = true;
            misheni.get(indexAnimNeVerno).poprX = 0;
            indexAnimNeVerno = -1;
        }

        invalidate();
    }

    /**
     * Reveals the ball for 800 ms: poprY lifts every cup by up to one cell over 400 ms and lowers
     * it over the next 400, so ms 600 gives half a cell. At the end the ball is hidden and the
     * first swap starts.
     */
    public void nextAnimPokaz(int ms) {
        float stepMs = ms / 400f;
        float procentDvig = stepMs;

        if (ms > 400 && ms <= 800) {
            stepMs = (float) (ms - 400) / 400f;
            procentDvig = 1 - stepMs;
        }

        poprY = procentDvig * shagBig;

        if (ms >= 800) {
            poprY = 0;
            isDrawShar = false;
            secundomerTime(500, STATUS_ANIM_DVIGEN);
        }


        invalidate();
    }

    /**
     * Grows the cups in over 400 ms; at the end the ball is shown, the swap count reset and the
     * first pair chosen, which needs misheni filled by createPole.
     */
    public void nextAnimRost(int ms) {
        float stepMs = ms / 400f;
        mashtabPricel = 1f - stepMs;


        if (ms >= 400) {
            mashtabPricel = 0f;
            isDrawShar = true;

            indexTr = 0;
            createTraector();

            secundomerTime(800, STATUS_ANIM_POKAZ);
        }

        invalidate();

    }

    /**
     * After a right answer, shrinks the cups over 400 ms, then rebuilds the board with a new ball
     * cup and grows it back in.
     */
    public void nextAnimUnRost(int ms) {
        float stepMs = ms / 400f;
        mashtabPricel = stepMs;


        if (ms >= 400) {
            mashtabPricel = 1f;
            createPole();
            secundomerTime(400, STATUS_ANIM_ROST);
        }

        invalidate();
    }

    boolean isDrawShar = false;

    @Override
    protected void onDraw(Canvas canvas) {

        // Drawn before the cups so they cover it unless lifted by poprY.
        if (isDrawShar) {
            Mishen mishen = misheni.get(index);
            canvas.drawBitmap(bitmapSmall, mishen.pos[0] + otstupXSmall, mishen.pos[1] + otstupYSmall, paint);
        }

        float otstVn;
        for (Mishen m : misheni) {

            // Inset by shag × mashtabPricel on each side: 0.25 on a 270 px cell gives a 135 px
            // wide cup. Shake, lift and pressed state are ignored here.
            if (mashtabPricel != 0) {
                otstVn = m.shag * mashtabPricel;
                Rect rect1 = new Rect(0, 0, (int) m.shag, (int) m.shag);
                Rect rect2 = new Rect(
                        (int) (m.pos[0] + otstVn),
                        (int) (m.pos[1] + otstVn),
                        (int) (m.pos[0] + m.shag - otstVn),
                        (int) (m.pos[1] + m.shag - otstVn)
                );
                canvas.drawBitmap(m.bit, rect1, rect2, paint);
            } else {

                // A pressed cup is drawn at 80% size.
                if (m.focus) {
                    otstVn = m.shag * 0.1f;
                    Rect rect1 = new Rect(0, 0, (int) m.shag, (int) m.shag);
                    Rect rect2 = new Rect(
                            (int) (m.pos[0] + m.poprX + otstVn),
                            (int) (m.pos[1] + otstVn),
                            (int) (m.pos[0] + m.poprX + m.shag - otstVn),
                            (int) (m.pos[1] + m.shag - otstVn)
                    );
                    canvas.drawBitmap(m.bit, rect1, rect2, paint);

                } else {
                    canvas.drawBitmap(m.bit, m.pos[0] + m.poprX, m.pos[1] - poprY, paint);
                }


            }


        }


    }

    /**
     * Layout depends on the view size, so the board, including the ball's cup, is rebuilt on every
     * size change.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        x = this.getWidth();
        y = this.getHeight();

        createPole();
    }

    int indexLast = -1;

    /**
     * While answers are enabled, the cup under the finger is shown pressed and follows the finger
     * across cups, and lifting on a cup submits it. Always returns true so the rest of the gesture
     * is delivered after ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        if (is_clicked) {

            final float x = event.getX();
            final float y = event.getY();
            // The cast truncates toward zero, so a touch just above the row also gives 0; with the
            // y > otstupYBig check, only 0 ≤ y − otstupYBig < shagBig passes.
            int indexY = (int) ((y - otstupYBig) / shagBig);
            int indexVibor = -1;

            boolean userl1 = y > otstupYBig;
            boolean userl4 = indexY < 1;
            boolean userl2 = x > otstupXBig;

            if (userl1 & userl4 & userl2) {
                for (int i = 0; i < 3; i++) {
                    Mishen mishen = misheni.get(i);

                    // Strict bounds: a touch exactly on a cell edge or past the last cup selects
                    // nothing.
                    if (x > mishen.pos[0] && x < (mishen.pos[0] + shagBig)) {
                        indexVibor = i;
                    }
                }

                if (indexVibor != -1) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            misheni.get(indexVibor).focus = true;
                            indexLast = indexVibor;
                            invalidate();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            boolean usl1 = ((indexLast != indexVibor) & (indexLast != -1));

                            if (usl1) {
                                misheni.get(indexLast).focus = false;
                                misheni.get(indexVibor).focus = true;
                                indexLast = indexVibor;
                            } else {
                                misheni.get(indexVibor).focus = true;
                                indexLast = indexVibor;
                            }

                            invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (indexLast == -1) {
                                misheni.get(indexVibor).focus = false;
                            } else {
                                misheni.get(indexLast).focus = false;
                                misheni.get(indexVibor).focus = false;
                                indexLast = -1;
                            }

                            invalidate();
                            // A cancelled gesture clears the pressed state without answering.
                            if (event.getAction() == MotionEvent.ACTION_CANCEL) break;
                            // Swaps move Mishen positions, not list entries, so the cup found by
                            // position is compared by its list index.
                            if (indexVibor == index) {
                                secundomerTime(400, STATUS_ANIM_UNROST);
                            } else {
                                indexAnimNeVerno = indexVibor;
                                secundomerTime(400, STATUS_ANIM_NEVERNO);
                            }

                            // Blocks answers until the shake ends or a new round reaches its last
                            // swap.
                            is_clicked = false;

                            break;
                        default:
                            break;
                    }
                }
            } else if (indexLast != -1 & (event.getAction() == MotionEvent.ACTION_UP | event.getAction() == MotionEvent.ACTION_CANCEL)) {
                misheni.get(indexLast).focus = false;
                indexLast = -1;
                invalidate();
            }
        }//если нажиматься разрешено


        return true;
    }

    int indexAnimNeVerno = -1;

    /**
     * Starts a thread that sleeps in 25 ms steps and posts a tick of type STATUS with the elapsed
     * time and its generation, until time is reached, focus clears or secGen changes. With the
     * lengths used here (400, 500, 800), the last tick carries exactly time, which the nextAnim
     * methods use to finish their phase.
     */
    public void secundomerTime(int time, int STATUS) {

        final int gen = secGen;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ms = 0;

                while ((ms < time) & focus & (gen == secGen)) {
                    ms += 25;
                    try {
                        TimeUnit.MILLISECONDS.sleep(25);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = handler.obtainMessage(STATUS, ms, gen);
                    // Re-checked after sleeping so no tick is posted after a stop.
                    if (focus & (gen == secGen)) {
                        handler.sendMessage(msg);
                    }

                }

            }
        }).start();

    }

    Bitmap bitmapSmall;
    Index traektor;
    /**
     * Message codes for the animation phases dispatched in handler.
     */
    final int STATUS_ANIM_ROST = 1;
    final int STATUS_ANIM_UNROST = 2;
    final int STATUS_ANIM_NEVERNO = 4;
    final int STATUS_ANIM_POKAZ = 5;
    final int STATUS_ANIM_DVIGEN = 6;

    float shagSmall;
    float otstupXSmall;
    float otstupYSmall;
    float sizeElemSmall;
    float otstupSmall;

    float shagBig;
    float otstupXBig;
    float otstupYBig;
    float sizeElemBig;
    float otstupBig;
    float poprShag;
    float poprY = 0;

    /**
     * One cup: its top-left position, image, cell size, shake offset and pressed state; pos gets a
     * new array on each swap tick.
     */
    public class Mishen {
        float[] pos;
        Bitmap bit;
        float shag;
        float poprX = 0f;
        boolean focus = false;

        public Mishen(Bitmap bit, float[] pos, float shag) {
            this.pos = pos;
            this.bit = bit;
            this.shag = shag;
        }
    }

    /**
     * A pending swap: the two cups' list indexes and the arc each follows.
     */
    public class Index {
        int index1;
        int index2;
        Duga duga1;
        Duga duga2;

        public Index(int index1, int index2) {
            this.index1 = index1;
            this.index2 = index2;
        }
    }

    /**
     * A 60 degree arc whose centre forms an equilateral triangle with the start and end, so R
     * equals their distance. For cups on one row, the centre lies above when the start is right of
     * the end and below otherwise, so swapping cups pass on opposite sides. Start x 405, end x 135
     * gives ugolNach 300, ugolKon 240, hodUgla −60.
     */
    public class Duga {
        float xNach, yNach;
        float xKon, yKon;
        float X0, Y0;
        float R;
        boolean usl = false;

        int ugolNach;
        int ugolKon;
        int hodUgla;
        int ugolNachPr;
        int ugolKonPr;


        public Duga(float xNach, float yNach, float xKon, float yKon) {
            this.xNach = xNach;
            this.yNach = yNach;
            this.xKon = xKon;
            this.yKon = yKon;

            if (xNach > xKon) {
                X0 = (float) ((xNach - xKon) * Math.cos(Math.toRadians(60)) - (yNach - yKon) * Math.sin(Math.toRadians(60)) + xKon);
                Y0 = (float) ((xKon - xNach) * Math.sin(Math.toRadians(60)) + (yNach - yKon) * Math.cos(Math.toRadians(60)) + yKon);
            } else {
                X0 = (float) ((xNach - xKon) * Math.cos(Math.toRadians(60)) - (yNach - yKon) * Math.sin(Math.toRadians(60)) + xKon);
                Y0 = (float) ((xKon - xNach) * Math.sin(Math.toRadians(60)) + (yNach - yKon) * Math.cos(Math.toRadians(60)) + yKon);
            }


            R = getRadius(xNach, yNach, X0, Y0);

            ugolNach = getUgolArc(xNach, yNach, R, X0, Y0);
            ugolKon = getUgolArc(xKon, yKon, R, X0, Y0);

            ugolNachPr = getUgol(xNach, yNach, R, X0, Y0);
            ugolKonPr = getUgol(xKon, yKon, R, X0, Y0);

            hodUgla = ugolKon - ugolNach;



            Log.d(TAG, "xNach = " + xNach + " xKon = " + xKon);
            Log.d(TAG, "yNach = " + yNach + " yKon = " + yKon);
            Log.d(TAG, "ugolNach = " + ugolNach + " ugolKon = " + ugolKon);
            Log.d(TAG, "hodUgla = " + hodUgla);

            // When usl is set, the sweep goes the other way round: ugolNach 300 and ugolKon 240
            // give 300 instead of −60.
            if (usl) {
                if (ugolKon > ugolNach) {
                    hodUgla = ugolKon - 360 - ugolNach;
                } else {
                    hodUgla = ugolKon - (ugolNach - 360);
                }


            }
        }
    }

    /**
     * Begins a round with the grow-in animation; the board must be built by onSizeChanged before
     * it ends.
     */
    public void start() {
        focus = true;
        secundomerTime(400, STATUS_ANIM_ROST);
    }

    /**
     * Timer threads exit at their next check and queued ticks fail the generation test; start can
     * then begin a fresh round.
     */
    public void stopNaperstki() {
        focus = false;
        secGen++;
    }
}
