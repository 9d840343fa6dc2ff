/*
 * Draws one of fifteen timed effects, picked at random, into a transparent off-screen bitmap the
 * size of the given area, plays a sound for most of them, and hands each new frame to a listener.
 * The constructor picks the effect, prepares its images and sound through createEl, and fixes a
 * random start moment within the total time. start then runs a background thread that posts a
 * message every 50 ms. The handler counts elapsed time and, from the start moment on, calls next,
 * which clears the frame, advances the chosen effect and passes the bitmap to onDrawTime. Moving
 * elements are Anim objects kept in list; the step methods such as smeshen or mashtab advance one
 * element by one step and mark it finished with statusAnim -1.
 */
package com.selbedor.vnimanie_2.vnimanie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selbedor.vnimanie_2.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class EffektView {
    /**
     * Shared random source for the effect choice, the start moment, spawn intervals and positions.
     */
    Random r;
    /**
     * Images for the chosen effect, already scaled in createEl; an Anim picks one by bitInd, and
     * some effects fill only index 0.
     */
    Bitmap[] bitEl = new Bitmap[2];
    /**
     * Length in ms the chosen effect is given; the constructor places timeStart at least this far
     * before the end of time, and nextHellowin stops once this much has passed since timeStart.
     */
    int timeEl;
    /**
     * Ms the effect waits, counted in secNeKorr, before its first element or between spawns;
     * several effect methods overwrite it with new fixed or random values.
     */
    int timeOtmetka;
    /**
     * Width and height of the drawing area in pixels; the frame bitmap is created at this size.
     */
    float x;
    float y;
    /**
     * sizeEl is a quarter of the height, with the cast done before the division, and msizeEl is
     * half of that; a height of 1000 gives 250 and 125. All element sizes and offsets are built
     * from these two values.
     */
    int sizeEl;
    int msizeEl;
    /**
     * Total run time in ms; the handler ends the run once secKorr passes it.
     */
    int time;
    MediaPlayer mediaPlayer;
    AudioManager am;
    /**
     * secKorr holds the ms since start and gains 50 on every tick; secNeKorr is the running
     * effect's own counter, raised only while next runs, compared with timeOtmetka, and reset to 0
     * by some effects after each spawn.
     */
    int secKorr = 0;
    int secNeKorr = 0;
    /**
     * Value of secKorr from which next is called.
     */
    int timeStart;
    /**
     * SoundPool and the id of its one loaded sound, created only for effects 3, 4, 9 and 13, each
     * of which plays it once on its first step.
     */
    SoundPool sp;
    int soundIdShot;
    OnStopListener onStopListener;
    /**
     * Frame every effect draws into; next clears it to fully transparent at the start of each
     * step, so a frame holds only what the current step draws.
     */
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private Paint paintScreen;
    /**
     * Message code for one tick, the only code the handler acts on.
     */
    final int STATUS_NEXT = 0;
    Handler handler;
    /**
     * True while ticks should run; the thread loops on it, and both the handler and the effect
     * methods clear it to end the run.
     */
    boolean isStart;
    /**
     * isSoundStart lets each effect start its sound only on its first step; isAnimStart records
     * that the first element exists and switches next from the creating method to the animating
     * one.
     */
    boolean isSoundStart;
    boolean isAnimStart;
    /**
     * Chosen effect, 0 to 14; createEl and next both switch on it, so each case has to be kept in
     * both.
     */
    int var;

    /**
     * One moving element: a start point (x, y), an end point (x2, y2), the bitEl index, its size,
     * step counters and rotation. statusAnim counts the steps already drawn and is -1 when the
     * element is not started or has finished, so creators set it to 0 to start it and the step
     * methods set it back to -1 after the last step.
     */
    public class Anim {
        float x;
        float y;
        float x2;
        float y2;
        /**
         * Total steps of the movement, one step per 50 ms tick.
         */
        int countAnim;
        int statusAnim = -1;
        int bitInd;
        int sizeElX;
        int sizeElY;
        /**
         * Half sizes, used as the rotation pivot and by mashtab; the halving is integer division
         * done before the float assignment, so 125 gives 62.0.
         */
        float sizeElX2;
        float sizeElY2;
        /**
         * ugolNach is the fixed rotation in degrees for smeshenUgol and the start angle for
         * smeshenVrashen; hodUgla is the number of degrees smeshenVrashen adds over the whole
         * movement.
         */
        int ugolNach;
        int hodUgla;
        /**
         * Steps spent moving in, and again moving back, in smeshenObratn and smeshenTrys; the rest
         * of countAnim is spent at the end point.
         */
        int smeshCount;

        public Anim(float x, float y, float x2, float y2, int bitInd,int sizeElX, int sizeElY, int countAnim) {
            this.x = x;
            this.y = y;
            this.x2 = x2;
            this.y2 = y2;
            this.bitInd = bitInd;
            this.sizeElX = sizeElX;
            this.sizeElY = sizeElY;
            sizeElX2 = sizeElX/2;
            sizeElY2 = sizeElY/2;
            this.countAnim = countAnim;
        }

        /**
         * Element that does not move, for mashtab: the end point and countAnim stay unset because
         * mashtab reads only position, size and statusAnim.
         */
        public Anim(float x, float y, int bitInd,int sizeElX, int sizeElY) {
            this.x = x;
            this.y = y;
            this.bitInd = bitInd;
            this.sizeElX = sizeElX;
            this.sizeElY = sizeElY;
            sizeElX2 = sizeElX/2;
            sizeElY2 = sizeElY/2;
        }
    }

    /**
     * Live elements of the running effect. Most next… methods remove finished ones; nextHellowin2
     * keeps both of its elements and counts the finished ones, and the single-element effects read
     * index 0.
     */
    ArrayList<Anim> list;
    Context context;

    /**
     * The Handler created here uses the no-argument constructor, which binds it to the Looper of
     * the calling thread, so this needs a thread that has one. handleMessage, and with it all
     * drawing and the listener call, runs on that thread.
     */
    public EffektView(Context context, float x, float y, int time) {
        list = new ArrayList<Anim> ();
        this.context = context;
        r = new Random();
        var = r.nextInt(15);
        this.time = time;
        paintScreen = new Paint();
        this.x = x;
        this.y = y;
        // Has to be set before createEl, which scales the images to these sizes.
        sizeEl = (int) this.y/4;
        msizeEl = sizeEl/2;
        // Bitmap.createBitmap rejects a width or height below 1, so x and y must be at least 1.
        bitmap = Bitmap.createBitmap((int)x, (int)y, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        bitmap.eraseColor(0x00000000);
        // Has to run before timeStart is computed, because it sets timeEl.
        createEl();
        // the effect starts at a random moment after the first third of the total time
        int max1 = this.time/1000/3;
        // max1 is the first third, rounded down to whole seconds. With time 60000 and timeEl
        // 10000, max1 is 20000 and max2 is 40000, then 30000, so timeStart falls in 20001..50000
        // and the effect has its full 10000 ms before 60000.
        max1 = max1*1000;
        int max2 = this.time - max1;
        if(max2 > timeEl) {
            max2 = max2-timeEl;
        } else {
            max2 = 0;
        }
        // When the time left after max1 cannot hold the effect, it starts exactly timeEl before
        // the end. For example, time 12000 and timeEl 10000 give max1 4000, max2 8000 then 0, and
        // timeStart 2000. If time is shorter than timeEl, timeStart is negative and next runs from
        // the first tick.
        if(max2 == 0) {
            timeStart = this.time - timeEl;
        } else {
            timeStart = max1 + r.nextInt(max2) + 1;
        }
        isStart = false;
        // Each 50 ms message from the thread in start is handled here.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == STATUS_NEXT) {
                    // Drops messages the thread posted after isStart was cleared.
                    if (isStart) {
                        secKorr+=50;
                        if (secKorr >= timeStart) {
                            // On the tick where secKorr first passes time, next still runs once
                            // more before the thread sees the stop.
                            if (secKorr > EffektView.this.time) {
                                isStart = false;
                            }
                            next();
                        }
                    }
                }
            }
        };
        isSoundStart = false;
        isAnimStart = false;
    }

    /**
     * For the chosen effect, sets timeEl and the first timeOtmetka, prepares the sound (a
     * MediaPlayer from a raw resource or a one-stream SoundPool), and draws each needed drawable,
     * scaled, into a new bitmap in bitEl with sides of sizeEl or msizeEl. Effects 5 and 8 load no
     * image, since they only fill the whole frame, and effects 0, 12 and 14 load no sound.
     */
    public void createEl() {
        switch (var) {
            case 0:
                timeEl = 10000;
                timeOtmetka = 300;

                // The same drawable at two sizes; Zvezd picks the index together with the matching
                // star size, 0 for msizeEl and 1 for sizeEl.
                bitEl[0] = Bitmap.createBitmap(msizeEl, msizeEl, Bitmap.Config.ARGB_8888);
                Canvas bitCanv = new Canvas(bitEl[0]);
                Bitmap bit = BitmapFactory.decodeResource(context.getResources(), id2[1]);
                Rect rb = new Rect(0, 0, (int) bit.getWidth(), (int) bit.getHeight());
                Rect rb1 = new Rect(0, 0, msizeEl, msizeEl);
                bitCanv.drawBitmap(bit, rb, rb1, paintScreen);

                bitEl[1] = Bitmap.createBitmap(sizeEl, sizeEl, Bitmap.Config.ARGB_8888);
                bitCanv = new Canvas(bitEl[1]);
                bit = BitmapFactory.decodeResource(context.getResources(), id2[1]);
                rb = new Rect(0, 0, (int) bit.getWidth(), (int) bit.getHeight());
                rb1 = new Rect(0, 0, sizeEl, sizeEl);
                bitCanv.drawBitmap(bit, rb, rb1, paintScreen);
                break;
            case 1:
                timeEl = 8000;
                timeOtmetka = 3000;
                am = (AudioManager)context.
                        getSystemService(context.AUDIO_SERVICE);
                mediaPlayer = MediaPlayer.create(context, R.raw.samolet);

                // Image sizeEl wide and msizeEl high, the size Samolet gives its Anim.
                bitEl[0] = Bitmap.createBitmap(sizeEl, msizeEl, Bitmap.Config.ARGB_8888);
                bitCanv = new Canvas(bitEl[0]);
                bit = BitmapFactory.decodeResource(context.getResources(), id2[5]);
                rb = new Rect(0, 0, (int) bit.getWidth(), (int) bit.getHeight());
                rb1 = new Rect(0, 0, sizeEl, msizeEl);
                bitCanv.drawBitmap(bit, rb, rb1, paintScreen);
                break;
            case 2:
                timeEl = 12000;
                timeOtmetka = 3000;
                am = (AudioManager)context.
                        getSystemService(context.AUDIO_SERVICE);
                mediaPlayer = MediaPlayer.create(context, R.raw.ujasi);

                bitEl[0] = Bitmap.createBitmap(sizeEl, sizeEl, Bitmap.Config.ARGB_8888);
                bitCanv = new Canvas(bitEl[0]);
                bit = BitmapFactory.decodeResource(context.getResources(), id2[6]);
                rb = new Rect(0, 0, (int) bit.getWidth(), (int) bit.getHeight());
                rb1 = new Rect(0, 0, sizeEl, sizeEl);
                bitCanv.drawBitmap(bit, rb, rb1, paintScreen);

                bitEl[1] = Bitmap.createBitmap(sizeEl, sizeEl, Bitmap.Config.ARGB_8888);
                bitCanv = new Canvas(bitEl[1]);
                bit = BitmapFactory.decodeResource(context.getResources(), id2[7]);
                rb1 = new Rect(0, 0, sizeEl, sizeEl);
                bitCanv.drawBitmap(bit, rb, rb1, paintScreen);
                break;
            case 3:
                timeEl = 1500;
                timeOtmetka = 100;
                // The sound is loaded into a one-stream SoundPool on the music stream; myuKot
                // plays soundIdShot once on its first step.
                sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                soundIdShot = sp.load(context, R.raw.myu_cat, 1);

                bitEl[0] = Bitmap.createBitmap(sizeEl, sizeEl, Bitmap.Config.ARGB_8888);
                bitCanv = new Canvas(bitEl[0]);
                bit = BitmapFactory.decodeResource(context.getResources(), id1[0]);
                rb = new Rect(0, 0, (int) bit.getWidth(), (int) bit.getHeight());
                rb1 = new Rect(0, 0, sizeEl, sizeEl);
                bitCanv.drawBitmap(bit, rb, rb1, paintScreen);
                break;
            case 4:
                timeEl = 1500;
                timeOtmetka = 0;
                sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                soundIdShot = sp.load(context, R.raw.metan_oruj, 1);

                bitEl[0] = Bitmap.createBitmap(sizeEl, sizeEl, Bitmap.Config.ARGB_8888);
                bitCanv = new Canvas(bitEl[0]);
                bit = BitmapFactory.decodeResource(context.getResources(), id2[11]);
                rb = new Rect(0, 0, (int) bit.getWidth(), (int) bit.getHeight());
                rb1 = new Rect(0, 0, sizeEl, sizeEl);
                bitCanv.drawBitmap(bit, rb, rb1, paintScreen);
                break;
            case 5:
                timeEl = 10000;
                timeOtmetka = 250;
                am = (AudioManager)context.
                        getSystemService(context.AUDIO_SERVICE);
                // Effects 5 and 8 are set up the same way and both run signaliz.
                mediaPlayer = MediaPlayer.create(context, R.raw.sirena);
                break;
            case 6:
                timeEl = 11000;
                timeOtmetka = 0;
                am = (AudioManager)context.
                        getSystemService(context.AUDIO_SERVICE);
                mediaPlayer = MediaPlayer.create(context, R.raw.zvon);

                bitEl[0] = Bitmap.createBitmap(sizeEl, sizeEl, Bitmap.Config.ARGB_8888);
                bitCanv = new Canvas(bitEl[0]);
                bit = BitmapFactory.decodeResource(context.getResources(), id2[8]);
                rb = new Rect(0, 0, (int) bit.getWidth(), (int) bit.getHeight());
                rb1 = new Rect(0, 0, sizeEl, sizeEl);
                bitCanv.drawBitmap(bit, rb, rb1, paintScreen);
                break;
            case 7:
                timeEl = 10000;
                timeOtmetka = 500;
                am = (AudioManager)context.
                        getSystemService(context.AUDIO_SERVICE);
                mediaPlayer = MediaPlayer.create(context, R.raw.voi);

                bitEl[0] = Bitmap.createBitmap(sizeEl, sizeEl, Bitmap.Config.ARGB_8888);
                bitCanv = new Canvas(bitEl[0]);
                bit = BitmapFactory.decodeResource(context.getResources(), id2[9]);
                rb = new Rect(0, 0, (int) bit.getWidth(), (int) bit.getHeight());
                rb1 = new Rect(0, 0, sizeEl, sizeEl);
                bitCanv.drawBitmap(bit, rb, rb1, paintScreen);

                bitEl[1] = Bitmap.createBitmap(sizeEl, sizeEl, Bitmap.Config.ARGB_8888);
                bitCanv = new Canvas(bitEl[1]);
                bit = BitmapFactory.decodeResource(context.getResources(), id2[10]);
                rb1 = new Rect(0, 0, sizeEl, sizeEl);
                bitCanv.drawBitmap(bit, rb, rb1, paintScreen);
                break;
            case 8:
                timeEl = 10000;
                timeOtmetka = 250;
                am = (AudioManager)context.
                        getSystemService(context.AUDIO_SERVICE);
                mediaPlayer = MediaPlayer.create(context, R.raw.sirena);
                break;
            case 9:
                timeEl = 1300;
                timeOtmetka = 0;
                sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                soundIdShot = sp.load(context, R.raw.svist, 1);

                bitEl[0] = Bitmap.createBitmap(sizeEl, sizeEl, Bitmap.Config.ARGB_8888);
                bitCanv = new Canvas(bitEl[0]);
                bit = BitmapFactory.decodeResource(context.getResources(), id2[4]);
                rb = new Rect(0, 0, (int) bit.getWidth(), (int) bit.getHeight());
                rb1 = new Rect(0, 0, sizeEl, sizeEl);
                bitCanv.drawBitmap(bit, rb, rb1, paintScreen);
                break;
            case 10:
                timeEl = 6000;
                timeOtmetka = 0;
                am = (AudioManager)context.
                        getSystemService(context.AUDIO_SERVICE);
                mediaPlayer = MediaPlayer.create(context, R.raw.zvon_v_dver);

                bitEl[0] = Bitmap.createBitmap(sizeEl, sizeEl, Bitmap.Config.ARGB_8888);
                bitCanv = new Canvas(bitEl[0]);
                bit = BitmapFactory.decodeResource(context.getResources(), id1[3]);
                rb = new Rect(0, 0, (int) bit.getWidth(), (int) bit.getHeight());
                rb1 = new Rect(0, 0, sizeEl, sizeEl);
                bitCanv.drawBitmap(bit, rb, rb1, paintScreen);
                break;
            case 11:
                timeEl = 12000;
                timeOtmetka = 5000;
                am = (AudioManager)context.
                        getSystemService(context.AUDIO_SERVICE);
                mediaPlayer = MediaPlayer.create(context, R.raw.samolet);

                bitEl[0] = Bitmap.createBitmap(sizeEl, sizeEl, Bitmap.Config.ARGB_8888);
                bitCanv = new Canvas(bitEl[0]);
                bit = BitmapFactory.decodeResource(context.getResources(), id1[1]);
                rb = new Rect(0, 0, (int) bit.getWidth(), (int) bit.getHeight());
                rb1 = new Rect(0, 0, sizeEl, sizeEl);
                bitCanv.drawBitmap(bit, rb, rb1, paintScreen);

                // Same drawable at msizeEl; parashut pairs index 1 with msizeEl and index 0 with
                // sizeEl.
                bitEl[1] = Bitmap.createBitmap(msizeEl, msizeEl, Bitmap.Config.ARGB_8888);
                bitCanv = new Canvas(bitEl[1]);
                bit = BitmapFactory.decodeResource(context.getResources(), id1[1]);
                rb = new Rect(0, 0, (int) bit.getWidth(), (int) bit.getHeight());
                rb1 = new Rect(0, 0, msizeEl, msizeEl);
                bitCanv.drawBitmap(bit, rb, rb1, paintScreen);
                break;
            case 12:
                timeEl = 10000;
                timeOtmetka = 0;

                // Both images are msizeEl squares, and sneg picks either index at random.
                bitEl[0] = Bitmap.createBitmap(msizeEl, msizeEl, Bitmap.Config.ARGB_8888);
                bitCanv = new Canvas(bitEl[0]);
                bit = BitmapFactory.decodeResource(context.getResources(), id2[2]);
                rb = new Rect(0, 0, (int) bit.getWidth(), (int) bit.getHeight());
                rb1 = new Rect(0, 0, msizeEl, msizeEl);
                bitCanv.drawBitmap(bit, rb, rb1, paintScreen);

                bitEl[1] = Bitmap.createBitmap(msizeEl, msizeEl, Bitmap.Config.ARGB_8888);
                bitCanv = new Canvas(bitEl[1]);
                bit = BitmapFactory.decodeResource(context.getResources(), id2[3]);
                rb1 = new Rect(0, 0, msizeEl, msizeEl);
                bitCanv.drawBitmap(bit, rb, rb1, paintScreen);
                break;
            case 13:
                timeEl = 3500;
                timeOtmetka = 800;
                sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                soundIdShot = sp.load(context, R.raw.orr_cat, 1);

                bitEl[0] = Bitmap.createBitmap(sizeEl, sizeEl, Bitmap.Config.ARGB_8888);
                bitCanv = new Canvas(bitEl[0]);
                bit = BitmapFactory.decodeResource(context.getResources(), id1[2]);
                rb = new Rect(0, 0, (int) bit.getWidth(), (int) bit.getHeight());
                rb1 = new Rect(0, 0, sizeEl, sizeEl);
                bitCanv.drawBitmap(bit, rb, rb1, paintScreen);
                break;
            case 14:
                timeEl = 10000;
                timeOtmetka = 0;

                // Same drawable at both sizes; kometa pairs index 0 with msizeEl and index 1 with
                // sizeEl.
                bitEl[0] = Bitmap.createBitmap(msizeEl, msizeEl, Bitmap.Config.ARGB_8888);
                bitCanv = new Canvas(bitEl[0]);
                bit = BitmapFactory.decodeResource(context.getResources(), id2[0]);
                rb = new Rect(0, 0, (int) bit.getWidth(), (int) bit.getHeight());
                rb1 = new Rect(0, 0, msizeEl, msizeEl);
                bitCanv.drawBitmap(bit, rb, rb1, paintScreen);

                bitEl[1] = Bitmap.createBitmap(sizeEl, sizeEl, Bitmap.Config.ARGB_8888);
                bitCanv = new Canvas(bitEl[1]);
                bit = BitmapFactory.decodeResource(context.getResources(), id2[0]);
                rb = new Rect(0, 0, (int) bit.getWidth(), (int) bit.getHeight());
                rb1 = new Rect(0, 0, sizeEl, sizeEl);
                bitCanv.drawBitmap(bit, rb, rb1, paintScreen);
                break;
        }
    }

    /**
     * Releases whichever sound objects the chosen effect created and sets them to null, so a
     * second call does nothing.
     */
    public void releaseMP() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (sp != null) {
            try {
                sp.release();
                sp = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * next calls onDrawTime on this listener without a null check, so it has to be set before the
     * first step.
     */
    public void setOnStopListener(OnStopListener onStopListener) {
        this.onStopListener = onStopListener;
    }

    /**
     * Returns the bitmap that next keeps redrawing, not a snapshot of one frame.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Does nothing while a run is in progress; after a stop, a new call resumes ticking with
     * secKorr and the effect state as they were.
     */
    public void start() {
        if (!isStart) {
            isStart = true;
            new Thread(new Runnable() {
                public void run() {
                    while (isStart) {
                        try {
                            // Sleeps first, so the first tick arrives about 50 ms after start.
                            TimeUnit.MILLISECONDS.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The thread only posts messages; all counting and drawing happen in the
                        // handler.
                        handler.sendEmptyMessage(STATUS_NEXT);
                    }
                }
            }).start();
        }
    }

    /**
     * One step of the chosen effect. Clearing the frame first means every live element has to be
     * redrawn on each step. The single-element effects (1, 3, 4, 6, 9, 10, 13) call their creating
     * method until isAnimStart is set, then animate list.get(0) and end the run once it reports
     * -1.
     */
    public void next() {
        bitmap.eraseColor(0x00000000);
        switch (var) {
            case 0:
                // Stars spawn for 8000 ms after timeStart. nextZvezda already runs on the step
                // that makes the first star, because Zvezd sets isAnimStart before the check
                // below.
                if (secKorr < timeStart + 8000) {
                    Zvezd();
                }
                if (isAnimStart) {
                    nextZvezda();
                }
                break;
            case 1:
                // The element is created on one step and first drawn on the next.
                if (!isAnimStart) {
                    Samolet();
                } else {
                    Anim anim = list.get(0);
                    if (anim.statusAnim == -1) {
                        isStart = false;
                    } else {
                        smeshen(anim);
                    }
                }
                break;
            case 2:
                if (secKorr < timeStart + 10500) {
                    Hellowin();
                }
                if (isAnimStart) {
                    nextHellowin();
                }
                break;
            case 3:
                if (!isAnimStart) {
                    myuKot();
                } else {
                    Anim anim = list.get(0);
                    if (anim.statusAnim == -1) {
                        isStart = false;
                    } else {
                        smeshenObratn(anim);
                    }
                }
                break;
            case 4:
                if (!isAnimStart) {
                    topor();
                } else {
                    Anim anim = list.get(0);
                    if (anim.statusAnim == -1) {
                        isStart = false;
                        // After its last step, the element is drawn once more at its end point at
                        // -30 degrees, which is ugolNach 30 plus hodUgla -60. The last frame sent
                        // to the listener therefore keeps it in place after the run stops.
                        Matrix matrix = new Matrix();
                        matrix.reset();
                        matrix.postRotate(-30, anim.sizeElX2, anim.sizeElY2);
                        matrix.postTranslate(anim.x2, anim.y2);
                        bitmapCanvas.drawBitmap(bitEl[anim.bitInd], matrix, paintScreen);
                    } else {
                        smeshenVrashen(anim);
                    }
                }
                break;
            case 5:
                // Flashes for 10000 ms after timeStart. On the step that stops the run, the frame
                // was cleared above and nothing repaints it, so the last frame sent is
                // transparent.
                if (secKorr < timeStart + 10000) {
                    signaliz();
                } else {
                    isStart = false;
                }
                break;
            case 6:
                if (!isAnimStart) {
                    budilnik();
                } else {
                    Anim anim = list.get(0);
                    if (anim.statusAnim == -1) {
                        isStart = false;
                    } else {
                        smeshenTrys(anim);
                    }
                }
                break;
            case 7:
                // Hellowin2 is called until it has put both of its elements in the list.
                if (list.size() < 2) {
                    Hellowin2();
                }
                if (isAnimStart) {
                    nextHellowin2();
                }
                break;
            case 8:
                if (secKorr < timeStart + 10000) {
                    signaliz();
                } else {
                    isStart = false;
                }
                break;
            case 9:
                if (!isAnimStart) {
                    svistok();
                } else {
                    Anim anim = list.get(0);
                    if (anim.statusAnim == -1) {
                        isStart = false;
                    } else {
                        smeshenTrys(anim);
                    }
                }
                break;
            case 10:
                if (!isAnimStart) {
                    pizza();
                } else {
                    Anim anim = list.get(0);
                    if (anim.statusAnim == -1) {
                        isStart = false;
                    } else {
                        smeshenObratn(anim);
                    }
                }
                break;
            case 11:
                if (secKorr < timeStart + 10000) {
                    parashut();
                }
                if (isAnimStart) {
                    nextParashut();
                }
                break;
            case 12:
                if (secKorr < timeStart + 8000) {
                    sneg();
                }
                if (isAnimStart) {
                    nextSneg();
                }
                break;
            case 13:
                if (!isAnimStart) {
                    letCat();
                } else {
                    Anim anim = list.get(0);
                    if (anim.statusAnim == -1) {
                        isStart = false;
                    } else {
                        smeshen(anim);
                    }
                }
                break;
            case 14:
                if (secKorr < timeStart + 8000) {
                    kometa();
                }
                if (isAnimStart) {
                    nextKometa();
                }
                break;
        }
        // Runs on every step, including the one that ends the run.
        onStopListener.onDrawTime(1, bitmap);
    }

    public void nextSneg() {
        // Removing in place and raising i only for kept elements avoids skipping the element that
        // moves into slot i. The run ends only when no flake is left and spawning has stopped at
        // timeStart + 8000.
        if (list.size() > 0) {
            for (int i = 0; i < list.size();) {
                Anim anim = list.get(i);
                smeshen(anim);
                if (anim.statusAnim == -1) {
                    list.remove(i);
                } else {
                    i++;
                }
            }
        } else if (secKorr >= timeStart + 8000) {
            isStart = false;
        }
    }

    public void nextKometa() {
        // Same removal loop as nextSneg, but each element moves at a fixed angle through
        // smeshenUgol.
        if (list.size() > 0) {
            for (int i = 0; i < list.size();) {
                Anim anim = list.get(i);
                smeshenUgol(anim);
                if (anim.statusAnim == -1) {
                    list.remove(i);
                } else {
                    i++;
                }
            }
        } else if (secKorr >= timeStart + 8000) {
            isStart = false;
        }
    }

    public void nextHellowin() {
        // Walks backwards so removal does not shift unvisited elements, and so index 0, the first
        // element Hellowin made, is drawn last and ends up above the rest. That element moves in,
        // stays and moves back, while the others fly straight at a fixed angle. The first element
        // appears after 3000 ms and takes 180 steps (9000 ms), so it finishes about when timeStart
        // + 12000, this effect's timeEl, is reached.
        if (secKorr < timeStart + timeEl && list.size() > 0) {
            for (int i = list.size() - 1; i >= 0; i--) {
                Anim anim = list.get(i);
                if (i == 0) {
                    smeshenObratn(anim);
                } else {
                    smeshenUgol(anim);
                }
                if (anim.statusAnim == -1) {
                    list.remove(i);
                }
            }
        } else {
            isStart = false;
        }
    }

    public void nextHellowin2() {
        // Finished elements stay in the list, because the size check in next stops Hellowin2 once
        // both exist; the run ends on the step where both report -1.
        if (list.size() > 0) {
            int count = 0;
            for (int i = list.size() - 1; i >= 0; i--) {
                Anim anim = list.get(i);
                if (i == 0) {
                    smeshenObratn(anim);
                } else {
                    smeshenUgol(anim);
                }
                if (anim.statusAnim == -1) {
                    count++;
                }
            }

            if (count == 2) {
                isStart = false;
            }
        }
    }

    public void nextParashut() {
        // The run ends when no element is left and secKorr has reached timeStart + 10500, 500 ms
        // after next stops calling parashut.
        if (list.size() > 0) {
            for (int i = 0; i < list.size();) {
                Anim anim = list.get(i);
                smeshen(anim);
                if (anim.statusAnim == -1) {
                    list.remove(i);
                } else {
                    i++;
                }
            }
        } else if (secKorr >= timeStart + 10500) {
            isStart = false;
        }
    }

    public void nextZvezda() {
        // The check does not look at secKorr, so the run ends on the first step with no star left.
        if (list.size() > 0) {
            for (int i = 0; i < list.size();) {
                Anim anim = list.get(i);
                mashtab(anim);
                if (anim.statusAnim == -1) {
                    list.remove(i);
                } else {
                    i++;
                }
            }
        } else {
            isStart = false;
        }
    }

    /**
     * With timeOtmetka 0, the element is made on the first step. It comes from beyond the right
     * edge to x - 2*sizeEl and goes back. countAnim 40 with smeshCount 20 leaves no time at the
     * end point: 20 steps in, then 20 steps out.
     */
    public void svistok() {
        if (!isSoundStart) {
            isSoundStart = true;
            sp.play(soundIdShot, 1, 1, 0, 0, 1);
        }
        secNeKorr += 50;

        if (secNeKorr >= timeOtmetka) {
            if (!isAnimStart) {
                isAnimStart = true;
            } else {
                // Once the element exists, further calls return here; next stops calling this
                // anyway once isAnimStart is set.
                return;
            }
            Anim anim = new Anim(x + sizeEl, sizeEl * 2, x - sizeEl * 2, sizeEl * 2, 0, sizeEl, sizeEl, 40);
            anim.statusAnim = 0;
            anim.smeshCount = 20;
            list.add(anim);
        }
    }

    /**
     * The element comes from beyond the right edge to x2 = -0.15*sizeEl, just past the left edge,
     * in 9 steps (450 ms), while smeshenVrashen turns it from 30 to -30 degrees.
     */
    public void topor() {
        if (!isSoundStart) {
            isSoundStart = true;
            sp.play(soundIdShot, 1, 1, 0, 0, 1);
        }
        secNeKorr += 50;

        if (secNeKorr >= timeOtmetka) {
            if (!isAnimStart) {
                isAnimStart = true;
            } else {
                return;
            }
            float x2 = -sizeEl * 0.15f;
            Anim anim = new Anim(x + sizeEl, sizeEl, x2, sizeEl, 0, sizeEl, sizeEl, 9);
            anim.statusAnim = 0;
            anim.ugolNach = 30;
            anim.hodUgla = -60;
            list.add(anim);
        }
    }

    /**
     * The element slides in from beyond the right edge into the bottom right corner. countAnim 120
     * with smeshCount 30 gives 30 steps in, 60 held and 30 out, 6000 ms in all.
     */
    public void pizza() {
        if (!isSoundStart) {
            isSoundStart = true;
            mediaPlayer.start();
        }
        secNeKorr += 50;

        if (secNeKorr >= timeOtmetka) {
            if (!isAnimStart) {
                isAnimStart = true;
            } else {
                return;
            }
            Anim anim = new Anim(x + sizeEl, y - sizeEl, x - sizeEl, y - sizeEl, 0, sizeEl, sizeEl, 120);
            anim.smeshCount = 30;
            anim.statusAnim = 0;
            list.add(anim);
        }
    }

    /**
     * After 3000 ms of sound, the element crosses from -sizeEl to x at height sizeEl in 60 steps
     * (3000 ms).
     */
    public void Samolet() {
        if (!isSoundStart) {
            isSoundStart = true;
            mediaPlayer.start();
        }
        secNeKorr += 50;

        if (secNeKorr >= timeOtmetka) {
            if (!isAnimStart) {
                Log.d("myLogs", "Create anim");
                isAnimStart = true;
            } else {
                return;
            }

            Anim anim = new Anim(-sizeEl, sizeEl, x, sizeEl, 0, sizeEl, msizeEl, 60);
            anim.statusAnim = 0;
            list.add(anim);
        }
    }

    /**
     * Every 300..600 ms there is a one-in-two chance of a new star at a random position; each star
     * then runs through mashtab.
     */
    public void Zvezd() {
        secNeKorr += 50;

        if (secNeKorr >= timeOtmetka) {
            timeOtmetka = r.nextInt(301) + 300;
            secNeKorr = 0;

            int tmp1 = r.nextInt(2);
            if (tmp1 == 1) {
                if (!isAnimStart) {
                    isAnimStart = true;
                }
                int tmp2 = r.nextInt(2);
                int size;
                if (tmp2 == 0) {
                    size = msizeEl;
                } else {
                    size = sizeEl;
                }
                // Keeps the star a full size away from each edge. nextInt throws for a bound that
                // is not positive, so x and y must exceed 2*size. For example, x 600 and size 250
                // give nextInt(100) + 250, which is 250..349.
                int xx = r.nextInt((int) (x - size * 2)) + size;
                int yy = r.nextInt((int) (y - size * 2)) + size;
                // tmp2 serves both as the size choice and as the image index, matching the two
                // sizes createEl gives effect 0.
                Anim anim = new Anim(xx, yy, tmp2, size, size);
                anim.statusAnim = 0;
                list.add(anim);
            }
        }
    }

    /**
     * The element slides in from the left but stops at x2 = -0.4*msizeEl, so part of it stays
     * off-screen. With sizeEl 250 and msizeEl 125, x2 is -50 and 200 of 250 px show. It spends 10
     * steps moving in, 10 held and 10 moving back.
     */
    public void myuKot() {
        if (!isSoundStart) {
            isSoundStart = true;
            sp.play(soundIdShot, 1, 1, 0, 0, 1);
        }
        secNeKorr += 50;

        if (secNeKorr >= timeOtmetka) {
            if (!isAnimStart) {
                isAnimStart = true;
            } else {
                return;
            }
            Anim anim = new Anim(-sizeEl, y - sizeEl * 1.5f, -msizeEl*0.4f, y - sizeEl * 1.5f, 0, sizeEl, sizeEl, 30);
            anim.smeshCount = 10;
            anim.statusAnim = 0;
            list.add(anim);
        }
    }

    /**
     * Every 100..299 ms there is a one-in-two chance of a flake, which falls straight down from
     * above the top to below the bottom in 60..79 steps, with a random image index.
     */
    public void sneg() {
        secNeKorr += 50;

        if (secNeKorr >= timeOtmetka) {
            timeOtmetka = r.nextInt(200) + 100;
            secNeKorr = 0;

            int tmp1 = r.nextInt(2);
            if (tmp1 == 0) {
                if (!isAnimStart) {
                    isAnimStart = true;
                }
                // The cast applies to x alone before sizeEl is subtracted, so the column is
                // 0..x-sizeEl-1.
                int xx = r.nextInt((int) x-sizeEl);
                Anim anim = new Anim(xx, -sizeEl, xx, y+sizeEl, r.nextInt(2), sizeEl, sizeEl, r.nextInt(20)+60);
                anim.statusAnim = 0;
                list.add(anim);
            }
        }
    }

    /**
     * Every 301..600 ms there is a one-in-two chance of a drop falling straight down across the
     * whole height.
     */
    public void parashut() {
        if (!isSoundStart) {
            isSoundStart = true;
            mediaPlayer.start();
        }
        secNeKorr += 50;

        if (secNeKorr >= timeOtmetka) {
            timeOtmetka = r.nextInt(300) + 301;
            secNeKorr = 0;

            int tmp1 = r.nextInt(2);
            if (tmp1 == 0) {
                if (!isAnimStart) {
                    isAnimStart = true;
                }
                float xx;
                Anim anim;
                // the drop column shifts from the right edge to the left over time
                float f = (float)(secKorr-(timeStart + 5000)) / 5000;
                int tmp2 = r.nextInt(2);
                // A large drop (index 0, sizeEl) takes 40 steps and a small one (index 1, msizeEl)
                // takes 60, so small drops fall more slowly.
                if (tmp2 == 0) {
                    int max1 = (int)x-sizeEl;
                    xx = max1+(0 - max1)*f;
                    anim = new Anim(xx, -sizeEl, xx, y + sizeEl, 0, sizeEl, sizeEl, 40);
                } else {
                    int max1 = (int)x-msizeEl;
                    xx = max1+(0 - max1)*f;
                    anim = new Anim(xx, -msizeEl, xx, y + msizeEl, 1, msizeEl, msizeEl, 60);
                }

                anim.statusAnim = 0;
                list.add(anim);
            }
        }
    }

    /**
     * Every 250 ms switches countVspom between 0 and 1 and fills the whole frame with
     * color[countVspom]. Both branches repaint, because next cleared the frame before this call.
     */
    public void signaliz() {
        if (!isSoundStart) {
            isSoundStart = true;
            mediaPlayer.start();
        }
        secNeKorr += 50;

        if (secNeKorr >= timeOtmetka) {
            secNeKorr = 0;
            countVspom = countVspom == 0?1:0;
            bitmap.eraseColor(color[countVspom]);
        } else {
            bitmap.eraseColor(color[countVspom]);
        }
    }

    /**
     * After 3000 ms, a large element (index 1) slides in from the left or right edge at y -
     * 1.5*sizeEl: 20 steps in, 140 held, 20 out. After that, flying elements may follow.
     */
    public void Hellowin() {
        if (!isSoundStart) {
            isSoundStart = true;
            mediaPlayer.start();
        }
        secNeKorr += 50;

        if (secNeKorr >= timeOtmetka) {
            timeOtmetka = r.nextInt(300) + 301;
            secNeKorr = 0;

            if (!isAnimStart) {
                // Overwrites the random interval just set, so the first flying element waits 1200
                // ms; later intervals are random, 301..600 ms.
                timeOtmetka = 1200;
                isAnimStart = true;

                int zx1;
                int zx2;

                int tmp1 = r.nextInt(2);
                if (tmp1 == 0) {
                    zx1 = (int) -sizeEl;
                    zx2 = (int) sizeEl;
                } else {
                    zx1 = (int) (x + sizeEl);
                    zx2 = (int) (x - sizeEl * 2);
                }
                Anim anim = new Anim(zx1, y - sizeEl * 1.5f, zx2, y - sizeEl * 1.5f, 1, sizeEl, sizeEl, 180);
                anim.smeshCount = 20;
                anim.statusAnim = 0;
                list.add(anim);
            } else if (secKorr < timeStart + 10500 & r.nextInt(2) == 0) {
                float[] koord = getKoord(sizeEl, sizeEl);
                float k = (float) Math.sqrt(Math.pow(koord[0] - koord[2], 2) + Math.pow(koord[1] - koord[3], 2));
                // acos of the x difference over the distance gives 0..180 degrees. The result is
                // negated when the element moves down, then 90 is subtracted. Moving right to left
                // gives acos(1) = 0, so -90. Moving straight up gives 90 - 90 = 0. Moving straight
                // down gives -90 - 90 = -180.
                int ugolNach = (int) Math.toDegrees(Math.acos((koord[0] - koord[2]) / k));
                if (koord[1] < koord[3]) {
                    ugolNach = -ugolNach - 90;
                } else {
                    ugolNach = ugolNach - 90;
                }
                Anim anim = new Anim(koord[0], koord[1], koord[2], koord[3], 0, sizeEl, sizeEl, 20);
                anim.statusAnim = 0;
                anim.ugolNach = ugolNach;
                list.add(anim);
            }
        }
    }

    /**
     * After 500 ms, element 1 rises from below the bottom to y - 1.5*sizeEl near one side: 30
     * steps in, 130 held, 30 out. timeOtmetka then becomes 1800, so 36 steps later, once the first
     * element has arrived (after 30 steps), a second one leaves from its resting point.
     */
    public void Hellowin2() {
        if (!isSoundStart) {
            isSoundStart = true;
            mediaPlayer.start();
        }
        secNeKorr += 50;

        if (secNeKorr >= timeOtmetka) {
            if (!isAnimStart) {
                timeOtmetka = 1800;
                secNeKorr = 0;
                isAnimStart = true;

                int zx1;
                int zx2;

                int tmp1 = r.nextInt(2);
                if (tmp1 == 0) {
                    zx1 = (int) -sizeEl;
                    // The cast applies to sizeEl before the multiplication by 2.
                    zx2 = (int) sizeEl*2;
                } else {
                    zx1 = (int) (x  - sizeEl);
                    zx2 = (int) (x - sizeEl * 2);
                }
                Anim anim = new Anim(zx1, y + sizeEl, zx2, y - sizeEl * 1.5f, 1, sizeEl, sizeEl, 190);
                anim.smeshCount = 30;
                anim.statusAnim = 0;
                list.add(anim);
            } else {
                // second element flies out from where the first one stopped, up past the top edge
                Anim anim = list.get(0);
                float x1 = anim.x2;
                float y1 = anim.y2;
                float x2 = r.nextInt((int)(x+sizeEl*2)) - sizeEl;
                float y2 = -sizeEl;
                float k2 = (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
                int ugolNach = (int) Math.toDegrees(Math.acos((x1 - x2) / k2));
                // y2 = -sizeEl always lies above y1 = y - 1.5*sizeEl, so only the upward form of
                // the angle rule in Hellowin is needed.
                ugolNach = ugolNach-90;
                anim = new Anim(x1, y1, x2, y2, 0, sizeEl, sizeEl, 60);
                anim.statusAnim = 0;
                anim.ugolNach = ugolNach;
                list.add(anim);
            }
        }
    }

    /**
     * With timeOtmetka 0, the element is made on the first step. It moves from beyond the right
     * edge to x - 2*sizeEl at height sizeEl: 30 steps in, 160 shaking in place, 30 out. That makes
     * 220 steps, or 11000 ms, equal to effect 6's timeEl.
     */
    public void budilnik() {
        if (!isSoundStart) {
            isSoundStart = true;
            mediaPlayer.start();
        }
        secNeKorr += 50;

        if (secNeKorr >= timeOtmetka && !isAnimStart) {
            isAnimStart = true;
            float x1 = x + sizeEl;
            float y1 = sizeEl;
            float x2 = x - sizeEl*2;
            float y2 = y1;
            Anim anim = new Anim(x1, y1, x2, y2, 0, sizeEl, sizeEl, 220);
            anim.statusAnim = 0;
            anim.smeshCount = 30;
            list.add(anim);
        }
    }

    /**
     * Index into color of the fill signaliz currently shows.
     */
    int countVspom = 0;
    int[] color = new int[]{0xFFFF0000, 0xFF0000FF};
    /**
     * Drawables that createEl picks by index for each effect.
     */
    int[] id1 = new int[]{
            R.drawable.jiv1, R.drawable.jiv2, R.drawable.jiv3, R.drawable.jiv4
    };
    int[] id2 = new int[]{
            R.drawable.predm1, R.drawable.predm2, R.drawable.predm3, R.drawable.predm4, R.drawable.predm5,
            R.drawable.predm6, R.drawable.predm7, R.drawable.predm8, R.drawable.predm9, R.drawable.predm10,
            R.drawable.predm11, R.drawable.predm12
    };

    // start and end points on opposite sides of the screen, just outside it
    public float[] getKoord(float x1, float y1) {
        // pos picks the direction: 0 top to bottom, 1 right to left, 2 bottom to top, 3 left to
        // right. The free coordinate is random from -x1 up to x+x1-1 (or the same range using y),
        // so both points lie just off-screen by one element size. The result holds the start x and
        // y, then the end x and y.
        int pos = r.nextInt(4);
        float[] koord = new float[4];
        switch (pos) {
            case 0:
                koord[0] = r.nextInt((int)(x+x1*2))-x1;
                koord[1] = -y1;
                koord[2] = r.nextInt((int)(x+x1*2))-x1;
                koord[3] = y+y1;
                break;
            case 1:
                koord[0] = x+x1;
                koord[1] = r.nextInt((int)(y+y1*2))-y1;
                koord[2] = -x1;
                koord[3] = r.nextInt((int)(y+y1*2))-y1;
                break;
            case 2:
                koord[0] = r.nextInt((int)(x+x1*2))-x1;
                koord[1] = y+y1;
                koord[2] = r.nextInt((int)(x+x1*2))-x1;
                koord[3] = -y1;
                break;
            case 3:
                koord[0] = -x1;
                koord[1] = r.nextInt((int)(y+y1*2))-y1;
                koord[2] = x+x1;
                koord[3] = r.nextInt((int)(y+y1*2))-y1;
                break;
        }
        return koord;
    }

    /**
     * Every 500..999 ms there is a one-in-two chance of a comet crossing from one side to the
     * other and from one half of the height to the other in 20..39 steps, turned to match its
     * direction.
     */
    public void kometa() {
        secNeKorr += 50;

        if (secNeKorr >= timeOtmetka) {
            timeOtmetka = r.nextInt(500) + 500;
            secNeKorr = 0;

            int tmp1 = r.nextInt(2);
            if (tmp1 == 0) {
                if (!isAnimStart) {
                    isAnimStart = true;
                }
                float y1=0;
                float y2;
                int tmp2;
                int ugol;
                // The size matches the image index: bitEl[0] is msizeEl and bitEl[1] is sizeEl.
                if (r.nextInt(2) == 0) {
                    tmp2 = msizeEl;
                    ugol = 0;
                } else {
                    tmp2 = sizeEl;
                    ugol = 1;
                }
                // One end lies in the lower half and the other in the upper half, in random order;
                // each range needs y/2 to exceed tmp2.
                if (r.nextInt(2) == 0) {
                    y1 = r.nextInt((int) y / 2 - tmp2) + y / 2;
                    y2 = r.nextInt((int) y / 2 - tmp2);
                } else {
                    y2 = r.nextInt((int) y / 2 - tmp2) + y / 2;
                    y1 = r.nextInt((int) y / 2 - tmp2);
                }
                float x1;
                float x2;
                if (r.nextInt(2) == 0) {
                    x1 = -tmp2;
                    x2 = x + tmp2;
                } else {
                    x2 = -tmp2;
                    x1 = x + tmp2;
                }
                float k = (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
                // Same angle rule as in Hellowin, with 45 more degrees taken off below. A purely
                // leftward move gives acos(1) = 0, then -90, then -135.
                int ugolNach = (int) Math.toDegrees(Math.acos((x1 - x2) / k));
                if (y1 < y2) {
                    ugolNach = -ugolNach - 90;
                } else {
                    ugolNach = ugolNach - 90;
                }
                int count = r.nextInt(20)+20;
                // ugol is passed as the bitEl index, and tmp2 as both the width and the height.
                Anim anim = new Anim(x1, y1, x2, y2, ugol, tmp2, tmp2, count);
                anim.statusAnim = 0;
                ugolNach = ugolNach - 45;
                anim.ugolNach = ugolNach;
                list.add(anim);
            }
        }
    }

    /**
     * After 800 ms, one element falls diagonally in 30 steps (1500 ms), from above the top in the
     * right half to below the bottom in the left half.
     */
    public void letCat() {
        if (!isSoundStart) {
            isSoundStart = true;
            sp.play(soundIdShot, 1, 1, 0, 0, 1);
        }
        secNeKorr += 50;

        if (secNeKorr >= timeOtmetka) {
            if (!isAnimStart) {
                isAnimStart = true;
            } else {
                return;
            }
            // Needs x/2 to exceed sizeEl, or nextInt gets a bound that is not positive.
            float x1 = r.nextInt((int) x / 2 - sizeEl) + x / 2;
            float x2 = r.nextInt((int) x / 2 - sizeEl);
            Anim anim = new Anim(x1, -sizeEl, x2, y + sizeEl, 0, sizeEl, sizeEl, 30);
            anim.statusAnim = 0;
            list.add(anim);
        }
    }

    // grows in, holds, then shrinks out
    public void mashtab(Anim anim) {
        // A star grows for 21 steps, shows at full size for 61 and shrinks for 18: 100 steps,
        // about 5 s. While growing, each side is inset by f times the half size. At statusAnim 10,
        // f is 0.5, so with sizeEl 250 the inset is 62 and the star is drawn 126 px wide around
        // its centre.
        if (anim.statusAnim >= 0 & anim.statusAnim < 21) {
            anim.statusAnim+=1;

            float f=1 - (float)anim.statusAnim*0.05f;
            int m1 = (int)(anim.sizeElX2*f);
            int m2 = (int)(anim.sizeElY2*f);

            Rect rb = new Rect(0, 0, anim.sizeElX, anim.sizeElY);
            RectF rb1 = new RectF(anim.x + m1, anim.y + m2, anim.x + anim.sizeElX - m1, anim.y + anim.sizeElY - m2);
            bitmapCanvas.drawBitmap(bitEl[anim.bitInd], rb, rb1, paintScreen);
        } else if (anim.statusAnim >= 21 & anim.statusAnim <= 81) {
            anim.statusAnim+=1;
            // Drawn at the bitmap's own size, which equals sizeElX for stars.
            bitmapCanvas.drawBitmap(bitEl[anim.bitInd], anim.x, anim.y, paintScreen);
        } else if (anim.statusAnim >= 81 & anim.statusAnim <= 100) {
            anim.statusAnim+=1;
            Rect rb = new Rect(0, 0, anim.sizeElX, anim.sizeElY);

            // The inset grows by 0.05 of the half size per step. At statusAnim 100, f is 1, so the
            // rectangle shrinks to its centre before the star is marked finished.
            float f=(float)(anim.statusAnim-80)*0.05f;
            int m1 = (int)(anim.sizeElX2*f);
            int m2 = (int)(anim.sizeElY2*f);

            RectF rb1 = new RectF(anim.x + m1, anim.y + m2, anim.x + anim.sizeElX - m1, anim.y + anim.sizeElY - m2);
            bitmapCanvas.drawBitmap(bitEl[anim.bitInd], rb, rb1, paintScreen);

            if (anim.statusAnim == 100) {
                anim.statusAnim = -1;
            }
        }
    }

    public void smeshen(Anim anim) {
        // Step s draws at the fraction s/countAnim of the way from the start to the end point; the
        // last step draws exactly at the end point, then marks the element finished. An element at
        // -1 draws nothing. With countAnim 60, going from x -250 to x 1000, step 30 draws at x
        // 375.
        if (anim.statusAnim >= 0 & anim.statusAnim < anim.countAnim) {
            anim.statusAnim+=1;
            float f=(float)anim.statusAnim / (float)anim.countAnim;
            float zx = anim.x+(anim.x2-anim.x)*f;
            float zy = anim.y+(anim.y2-anim.y)*f;
            bitmapCanvas.drawBitmap(bitEl[anim.bitInd], zx, zy, paintScreen);

            if (anim.countAnim == anim.statusAnim) {
                anim.statusAnim = -1;
            }
        }
    }

    // moves in, stays, then moves back to the start point
    public void smeshenObratn(Anim anim) {
        // Three phases over countAnim steps: move in for smeshCount steps, stay at the end point,
        // then move back for smeshCount steps. With smeshCount 10 and countAnim 30, steps 1..10
        // move in, 11..20 stay, 21..30 return, and then statusAnim becomes -1.
        if (anim.statusAnim >= 0 & anim.statusAnim < anim.smeshCount) {
            anim.statusAnim+=1;
            float f=(float)anim.statusAnim / (float)anim.smeshCount;
            float zx = anim.x+(anim.x2-anim.x)*f;
            float zy = anim.y+(anim.y2-anim.y)*f;
            bitmapCanvas.drawBitmap(bitEl[anim.bitInd], zx, zy, paintScreen);

        } else if (anim.statusAnim >= anim.smeshCount & anim.statusAnim < (anim.countAnim-anim.smeshCount)) {
            anim.statusAnim+=1;
            float zx = anim.x2;
            float zy = anim.y2;
            bitmapCanvas.drawBitmap(bitEl[anim.bitInd], zx, zy, paintScreen);

        } else if (anim.statusAnim >= (anim.countAnim-anim.smeshCount) & anim.statusAnim < anim.countAnim) {
            anim.statusAnim+=1;
            // The fraction is measured from the start of the return phase, so it runs from
            // 1/smeshCount up to 1, ending at the start point.
            float f=(float)(anim.statusAnim-(anim.countAnim-anim.smeshCount)) / (float)anim.smeshCount;
            float zx = anim.x2+(anim.x-anim.x2)*f;
            float zy = anim.y2+(anim.y-anim.y2)*f;
            bitmapCanvas.drawBitmap(bitEl[anim.bitInd], zx, zy, paintScreen);
            if (anim.countAnim == anim.statusAnim) {
                anim.statusAnim = -1;
            }
        }
    }

    public void smeshenUgol(Anim anim) {
        // Moves like smeshen, but draws the image turned by ugolNach.
        if (anim.statusAnim >= 0 & anim.statusAnim < anim.countAnim) {
            anim.statusAnim+=1;
            float f=(float)anim.statusAnim / (float)anim.countAnim;
            float zx = anim.x+(anim.x2-anim.x)*f;
            float zy = anim.y+(anim.y2-anim.y)*f;

            Matrix matrix = new Matrix();
            matrix.reset();
            // Rotating about the bitmap's own centre before translating keeps the turned image
            // centred where the unturned one would be, with zx, zy as its top-left corner.
            matrix.postRotate(anim.ugolNach, anim.sizeElX2, anim.sizeElY2);
            matrix.postTranslate(zx, zy);
            bitmapCanvas.drawBitmap(bitEl[anim.bitInd], matrix, paintScreen);

            if (anim.countAnim == anim.statusAnim) {
                anim.statusAnim = -1;
            }
        }
    }

    public void smeshenVrashen(Anim anim) {
        if (anim.statusAnim >= 0 & anim.statusAnim < anim.countAnim) {
            anim.statusAnim += 1;
            float f = (float) anim.statusAnim / (float) anim.countAnim;
            float zx = anim.x + (anim.x2 - anim.x) * f;
            float zy = anim.y + (anim.y2 - anim.y) * f;

            Matrix matrix = new Matrix();
            matrix.reset();
            // The angle moves linearly from ugolNach to ugolNach + hodUgla and is cut to an int.
            // For topor, step 3 of 9 gives f 1/3 and 30 - 20 = 10 degrees.
            matrix.postRotate((int)(anim.ugolNach + anim.hodUgla*f), anim.sizeElX2, anim.sizeElY2);
            matrix.postTranslate(zx, zy);
            bitmapCanvas.drawBitmap(bitEl[anim.bitInd], matrix, paintScreen);

            if (anim.countAnim == anim.statusAnim) {
                anim.statusAnim = -1;
            }
        }
    }

    // like smeshenObratn, with a small shaking rotation
    public void smeshenTrys(Anim anim) {
        Matrix matrix = new Matrix();
        matrix.reset();
        if (anim.statusAnim >= 0 & anim.statusAnim < anim.smeshCount) {
            anim.statusAnim+=1;
            float f=(float)anim.statusAnim / (float)anim.smeshCount;
            float zx = anim.x+(anim.x2-anim.x)*f;
            float zy = anim.y+(anim.y2-anim.y)*f;

            // statusAnim - 5*k is statusAnim modulo 5, so the tilt cycles through 0, 2, 4, 6 and 8
            // degrees. For example, statusAnim 7 gives k 1 and 4 degrees.
            int k = anim.statusAnim/5;
            matrix.postRotate((anim.statusAnim-5*k)*2, anim.sizeElX2, anim.sizeElY2);
            matrix.postTranslate(zx, zy);

            bitmapCanvas.drawBitmap(bitEl[anim.bitInd], matrix, paintScreen);

        } else if (anim.statusAnim >= anim.smeshCount & anim.statusAnim < (anim.countAnim-anim.smeshCount)) {
            anim.statusAnim+=1;

            int k = anim.statusAnim/5;
            matrix.postRotate((anim.statusAnim-5*k)*2, anim.sizeElX2, anim.sizeElY2);
            matrix.postTranslate(anim.x2, anim.y2);
            bitmapCanvas.drawBitmap(bitEl[anim.bitInd], matrix, paintScreen);

        } else if (anim.statusAnim >= (anim.countAnim-anim.smeshCount) & anim.statusAnim < anim.countAnim) {
            anim.statusAnim+=1;
            float f=(float)(anim.statusAnim-(anim.countAnim-anim.smeshCount)) / (float)anim.smeshCount;
            float zx = anim.x2+(anim.x-anim.x2)*f;
            float zy = anim.y2+(anim.y-anim.y2)*f;

            int k = anim.statusAnim/5;
            matrix.postRotate((anim.statusAnim-5*k)*2, anim.sizeElX2, anim.sizeElY2);
            matrix.postTranslate(zx, zy);
            bitmapCanvas.drawBitmap(bitEl[anim.bitInd], matrix, paintScreen);
            if (anim.countAnim == anim.statusAnim) {
                anim.statusAnim = -1;
            }
        }
    }
}
