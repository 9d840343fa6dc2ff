/*
 * Runs a tracking game on one side of the screen: a dotted path of random segments scrolls down
 * toward a hit line, and the player drags a bar along that line to stay under it. onSizeChanged
 * derives every size, lays out a grid of nodes with sozdanMatr, fills listHodov with 16 points per
 * segment through sozdatHodi, and then builds the pointer bitmaps. A touch-down starts a worker
 * thread that posts STATUS_NEXT every 50 ms to the Handler, which advances the scroll offset,
 * redraws the visible dots through drawLine and judges one point per tick against the bar. The
 * running hit percentage goes to OnNarisuiListener after each judged point, and the worker's final
 * STATUS_STOP reports completion once the last point has been judged.
 */
package com.selbedor.vnimanie_2.mishlenie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class SoberiTochkiView extends View {

    private static final String TAG = "myLogs";

    /**
     * Message codes: the worker posts STATUS_NEXT on each tick and exactly one STATUS_STOP when
     * its loop ends.
     */
    final int STATUS_NEXT=0;
    final int STATUS_STOP=1;

    /**
     * Level selector read in sozdatHodi; any value outside 0..5 creates no grid and no points.
     */
    int var_ur;
    int sizeX,sizeY;
    int sinAmplitude;
    /**
     * Horizontal hit tolerance in pixels on each side of the pointer, also half the length of the
     * bar drawn under it.
     */
    int rashojdenie;

    private Paint paintScreen;

    Paint linePaint = new Paint();
    Bitmap bitmap;
    Canvas bitmapCanvas;

    /**
     * Points in play order, 16 per segment; stored y excludes the scroll offset, so later segments
     * have negative y until they scroll in.
     */
    ArrayList<Point> listHodov = new ArrayList<Point>();

    int chisloHodov = 0;
    int tochn;
    /**
     * Index of the next point to be judged in drawLine.
     */
    int tekushIndex = 0;
    int index;
    /**
     * Total scroll distance for all segments, poleY times chisloHodov.
     */
    float dorojka;

    /**
     * tekushSmeshen grows by shagSmeshen per tick after the lead-in; startSmeshenie is the lead-in
     * still left, and the drawn offset is their difference.
     */
    float tekushSmeshen = 0;
    float poleY;
    float startSmeshenie = 0;
    int[] massX;
    int[] massY;
    int[] otstupX = new int[2];
    /**
     * Number of points judged as hits; divided by tekushIndex+1 to give the reported percentage.
     */
    int galki = 0;
    int tolshinaLinePole;
    /**
     * Candidate top-row columns; each length must equal the column count kol/2 picked in
     * sozdatHodi, because zapolnitHodi adds the length to a column to reach its bottom-row node.
     */
    int[] matrVibora1 = new int[]{0, 1};
    int[] matrVibora2 = new int[]{0, 1, 2};
    int[] matrVibora3 = new int[]{0, 1, 2,3};
    int arcRadius;
    float shagSmeshen;
    int time;

    boolean touchStarted = false;
    int  ukazatY,ukazatY2;
    int actionIndex;
    /**
     * Gates both touch handling and the hit test in drawLine.
     */
    boolean isClicked = true;
    OnNarisuiListener onNarisuiListener;
    Handler handler;
    Random random;
    Ukazatel ukazatel;
    /**
     * Layer switches for knob, trajectory and bar, read on every onDraw.
     */
    boolean drUkaz=true,drTraekt=true,drPlatf=true;

    /**
     * No view size is known yet, so everything that depends on size is built in onSizeChanged.
     */
    public SoberiTochkiView(Context context, int var_ur, int chisloHodov, int tochn, int index,int time) {
        super(context);

        linePaint.setAntiAlias(true);
        linePaint.setColor(0xff00bfff);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        this.var_ur = var_ur;
        this.chisloHodov = chisloHodov;
        this.index = index;
        this.tochn = tochn;
        this.time=time;
        paintScreen = new Paint();
        random = new Random();

        // A Handler made without a Looper argument binds to the Looper of the constructing thread,
        // so handleMessage runs there and the worker thread only posts; all scroll state changes
        // happen on this thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case STATUS_NEXT:
                        // Lead-in first: startSmeshenie shrinks by one step while tekushSmeshen
                        // stays put, and once it is below a step it is cleared and real scrolling
                        // begins. Example: poleY 1000 and step 20 give 50 ticks of lead-in.
                        if (startSmeshenie >= shagSmeshen) {
                            startSmeshenie -= shagSmeshen;
                        } else {
                            startSmeshenie = 0;
                            tekushSmeshen += shagSmeshen;
                        }
                        // After the whole path has scrolled, the bar returns to its bitBlue state
                        // and the frame is not redrawn.
                        if (tekushSmeshen >= dorojka) {
                            ukazatel.varLine = 0;
                        } else {
                            // The bitmap is wiped on every tick because drawLine only adds dots.
                            bitmap.eraseColor(Color.TRANSPARENT);
                            drawLine(bitmapCanvas,  (tekushSmeshen - startSmeshenie) );
                            invalidate();
                        }
                        break;
                    case STATUS_STOP:
                        // Completion is reported only when the current point is the last one;
                        // otherwise the stop just pauses, and the next touch-down repeats the
                        // lead-in from the kept tekushSmeshen.
                        if(tekushIndex==listHodov.size()-1){
                            touchStarted=false;
                            onStop();
                        }
                        bitmap.eraseColor(Color.TRANSPARENT);
                        ukazatel.varLine = 0;
                        invalidate();
                        break;
                }
            }
        };
    }


    /**
     * Needs rashojdenie, tolshinaLinePole, sizeX and the y passed in, all set by onSizeChanged and
     * sozdanMatr before this call.
     */
    public void createUkazatel(float x, float y) {

        // The width is 2*rashojdenie plus one stroke width on each side so the round caps fit, and
        // the line spans exactly the hit tolerance around the bar center. Example: rashojdenie 120
        // and thickness 60 give a 360 by 120 bitmap holding a 240 px line.
        Bitmap bit01 = Bitmap.createBitmap((int) ( rashojdenie * 2 +tolshinaLinePole*2 ), (int) (tolshinaLinePole*2 ), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas1 = new Canvas(bit01);
        bit01.eraseColor(Color.TRANSPARENT);

        Paint linePaint1 = new Paint();
        linePaint1.setAntiAlias(true);
        linePaint1.setColor(0xff2ecc71);
        linePaint1.setStrokeWidth(tolshinaLinePole);
        linePaint1.setStyle(Paint.Style.STROKE);
        linePaint1.setStrokeCap(Paint.Cap.ROUND);
        bitmapCanvas1.drawLine(tolshinaLinePole,  tolshinaLinePole, (float) (tolshinaLinePole + rashojdenie * 2), tolshinaLinePole, linePaint1);

        Bitmap bit02 = Bitmap.createBitmap((int) ( rashojdenie * 2 +tolshinaLinePole*2 ), (int) (tolshinaLinePole*2 ), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas2 = new Canvas(bit02);
        bit02.eraseColor(Color.TRANSPARENT);
        // The same paint is reused with a new color for the second bar bitmap, then again for the
        // third.
        linePaint1.setColor(0xff3f51b5);
        bitmapCanvas2.drawLine(tolshinaLinePole,  tolshinaLinePole, (float) (tolshinaLinePole  + rashojdenie  * 2), tolshinaLinePole, linePaint1);

        Bitmap bit03 = Bitmap.createBitmap((int) (rashojdenie * 2 +tolshinaLinePole*2 ), (int) (tolshinaLinePole*2), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas3 = new Canvas(bit03);
        bit03.eraseColor(Color.TRANSPARENT);
        linePaint1.setColor(0xfffd0000);
        bitmapCanvas3.drawLine(tolshinaLinePole,  tolshinaLinePole, (float) (tolshinaLinePole  + rashojdenie  * 2), tolshinaLinePole, linePaint1);

        // The knob bitmap is a square of side sizeX/7; both circles are centered at radius/2, and
        // onDraw offsets it by popr so the knob center sits on the pointer.
        int radius = this.sizeX / 7;
        float radiusSvth = radius * 0.95f;
        float radiusTni = radius / 2;
        // This local bitmap and bitmapCanvas shadow the fields of the same names, so the
        // trajectory bitmap is left untouched.
        final Bitmap bitmap = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        bitmap.eraseColor(Color.TRANSPARENT);

        RadialGradient radialGradient = new RadialGradient(radiusSvth, radiusSvth, radiusTni, Color.BLACK, Color.WHITE, Shader.TileMode.CLAMP);
        Paint linePaint4 = new Paint();
        linePaint4.setAntiAlias(true);
        linePaint4.setDither(true);
        linePaint4.setShader(radialGradient);
        bitmapCanvas.drawCircle(radiusTni, radiusTni, (float) (radiusSvth * 0.5), linePaint4);
        Paint linePaint5 = new Paint();
        linePaint5.setAntiAlias(true);
        linePaint5.setStrokeWidth(1);
        linePaint5.setStyle(Paint.Style.FILL);
        linePaint5.setStrokeCap(Paint.Cap.ROUND);
        linePaint5.setPathEffect(new CornerPathEffect(10));
        linePaint5.setShadowLayer(3, 2, 2, 0xffabb7b7);
        linePaint5.setColor(0xff18b5ff);
        bitmapCanvas.drawCircle(radiusTni, radiusTni, (float) (radiusSvth * 0.45), linePaint5);


        // Argument order maps bit01 to bitGreen, bit02 to bitBlue and bit03 to bitRed; popr2 is
        // half the bar bitmap width, used to center it.
        ukazatel = new Ukazatel(x, y, bitmap, radius / 2f, bit01, bit02, bit03, 0, rashojdenie+tolshinaLinePole );
    }


    /**
     * Each call starts a new thread; onTouchEvent calls it only on a down while touchStarted was
     * false.
     */
    public void dvigenPole() {

        new Thread(new Runnable() {
            public void run() {
                while (touchStarted) {
                    // The loop runs until touchStarted is cleared by touch handling or by drawLine
                    // after the last point, then posts one STATUS_STOP.
                    handler.sendEmptyMessage(STATUS_NEXT);
                    try {
                        TimeUnit.MILLISECONDS.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(STATUS_STOP);
            }
        }).start();


    }

    /**
     * smeshenie is the scroll offset added to every stored y; at most one point is judged per
     * call, then the visible dots are drawn.
     */
    public void drawLine(Canvas canvas, float smeshenie) {

        // This local shadows the index field and walks forward from tekushIndex for drawing only.
        int index = tekushIndex;

        Point point = listHodov.get(tekushIndex);
        // A point is judged once its shifted y reaches ukazatY2, the bottom-row line; it is a hit
        // when its x lies within rashojdenie of the pointer. Example: 3 hits after judging index 3
        // report (3/4)*100 = 75.
        if (isClicked == true & (tekushIndex < listHodov.size()) & point.y + smeshenie >= ukazatY2) {
            if (Math.abs(point.x - ( ukazatel.x ))<= rashojdenie) {
                ukazatel.varLine=1;
                galki++;
                onNarisuiListener.onOtvet((int)((galki/(float)(tekushIndex+1))*100), this.index,true);

            } else {
                ukazatel.varLine=2;
                onNarisuiListener.onOtvet((int)((galki/(float)(tekushIndex+1))*100), this.index,false);
            }
            // Clearing touchStarted after the last point ends the worker loop, and its STATUS_STOP
            // then finds tekushIndex at the last index and calls onStop.
            if (tekushIndex < listHodov.size() - 1) {
                tekushIndex++;
            } else {
                touchStarted = false;
            }
        }
        boolean yes = true;

        // Drawing stops at the first point whose shifted y is at or above the top edge, since
        // later segments are stacked higher.
        while (point.y + smeshenie > 0 & yes) {
            canvas.drawPoint(point.x, point.y + smeshenie, linePaint);
            if (index < listHodov.size() - 1) {
                index++;
                point = listHodov.get(index);
            } else {
                yes = false;
            }
        }
    }


    //__________________________________________________Создание координат отрезков линии____________________

    public float[] getKoordDuga(Duga dug, float ugol) {
        // Point at angle ugol degrees on the arc's circle; y is subtracted because screen y grows
        // downward, and both offsets are truncated to int. For usl arcs the sweep can pass 360,
        // and such angles are reduced by 360 first.
        float[] koordinates = new float[2];
        if (dug.usl == false) {
            koordinates[0] = (float) (dug.X0 + (int) (dug.R * Math.cos(Math.toRadians(ugol))));
            koordinates[1] = (float) (dug.Y0 - (int) (dug.R * Math.sin(Math.toRadians(ugol))));
        } else {
            if (ugol <= 360) {
                koordinates[0] = (float) (dug.X0 + (int) (dug.R * Math.cos(Math.toRadians(ugol))));
                koordinates[1] = (float) (dug.Y0 - (int) (dug.R * Math.sin(Math.toRadians(ugol))));
            } else {
                koordinates[0] = (float) (dug.X0 + (int) (dug.R * Math.cos(Math.toRadians(ugol - 360))));
                koordinates[1] = (float) (dug.Y0 - (int) (dug.R * Math.sin(Math.toRadians(ugol - 360))));
            }

        }
        return koordinates;
    }

    /**
     * Angle of (x1,y1) around (X0,Y0) in 0..360, counterclockwise as seen on screen: directly
     * right is 0, above is 90, below is 270. R must be the distance so the ratio stays in [-1,1];
     * otherwise acos gives NaN and the int cast yields 0.
     */
    public int getUgol(float x1, float y1, float R, float X0, float Y0) {
        int ugol;
        if (y1 <= Y0) {
            ugol = (int) Math.toDegrees(Math.acos((x1 - X0) / R));

        } else {
            ugol = (360 - (int) Math.toDegrees(Math.acos((x1 - X0) / R)));
        }
        return ugol;
    }

    public float getRadius(float x1, float y1, float x2, float y2) {
        float radius = (float) Math.sqrt(Math.pow((x1 - x2), 2) + Math.pow((y1 - y2), 2));
        return radius;
    }

    /**
     * Mirror of getUgol with y pointing down: directly below is 90 and directly above is 270, so
     * cos and sin of it point along the segment in screen coordinates.
     */
    public int getUgolArc(float x1, float y1, float R, float xk, float yk) {
        int ugol;
        if (y1 <= yk) {
            ugol = (360 - (int) Math.toDegrees(Math.acos((x1 - xk) / R)));

        } else {
            ugol = ((int) Math.toDegrees(Math.acos((x1 - xk) / R)));
        }
        return ugol;
    }

    /**
     * Arc segment whose center comes from rotating (end - start) by 60 degrees about start; that
     * forms an equilateral triangle, so R equals the segment length and the arc spans 60 degrees.
     */
    public class Duga {
        float X0, Y0, R;
        int ugolNachPr, ugolKonPr;
        int hodUgla;
        boolean usl = false;

        public Duga(int xNach, int yNach, int xKon, int yKon) {
            // For a vertical segment on the first column, the y term's sign is flipped so the
            // center lies left of the column and the arc bulges right into the field; usl marks
            // this case.
            if (xNach == xKon) {
                if (xNach == massX[0]) {
                    usl = true;
                    X0 = (float) (xNach + ((xKon - xNach) * Math.cos(Math.toRadians(60)) -
                            (yNach - yKon) * Math.sin(Math.toRadians(60))));
                    Y0 = (float) (yNach + ((xKon - xNach) * Math.sin(Math.toRadians(60)) +
                            (yKon - yNach) * Math.cos(Math.toRadians(60))));
                } else {
                    X0 = (float) (xNach + ((xKon - xNach) * Math.cos(Math.toRadians(60)) -
                            (yKon - yNach) * Math.sin(Math.toRadians(60))));
                    Y0 = (float) (yNach + ((xKon - xNach) * Math.sin(Math.toRadians(60)) +
                            (yKon - yNach) * Math.cos(Math.toRadians(60))));
                }

            } else {
                X0 = (float) (xNach + ((xKon - xNach) * Math.cos(Math.toRadians(60)) -
                        (yKon - yNach) * Math.sin(Math.toRadians(60))));
                Y0 = (float) (yNach + ((xKon - xNach) * Math.sin(Math.toRadians(60)) +
                        (yKon - yNach) * Math.cos(Math.toRadians(60))));
            }

            // hodUgla is the signed sweep from the start angle to the end angle.
            R = getRadius(xNach, yNach, X0, Y0);
            ugolNachPr = getUgol(xNach, yNach, R, X0, Y0);
            ugolKonPr = getUgol(xKon, yKon, R, X0, Y0);
            hodUgla = ugolKonPr - ugolNachPr;
            // Example usl case: the bottom node is at 330 and the top at 30, so the plain
            // difference of -300 would go the long way round; the else branch gives 30 - (330 -
            // 360) = 60, a sweep from 330 to 390.
            if (usl) {

                if (ugolKonPr > ugolNachPr) {
                    hodUgla = (ugolKonPr - 360) - ugolNachPr;
                } else {
                    hodUgla = ugolKonPr - (ugolNachPr - 360);
                }
            }
        }
    }

    /**
     * Two-leg path with one corner placed arcRadius from the segment midpoint, perpendicular to
     * the segment: the end's angle about the midpoint plus 90.
     */
    public class PrymUgol {

        float R;
        int xSer, ySer;
        int xM, yM;

        public PrymUgol(int xNach, int yNach, int xKon, int yKon) {
            R = getRadius(xNach, yNach, xKon, yKon);
            xSer = (xNach + xKon) / 2;
            ySer = (yNach + yKon) / 2;
            // R/2 is the midpoint-to-end distance, which keeps the acos ratio valid.
            int ugol = getUgol(xKon, yKon, R / 2, xSer, ySer) + 90;
            // Vertical segments use the start's angle instead, which moves the corner to the
            // opposite side; the x difference is zero, so the ratio is 0 whatever radius is
            // passed. Example on the first column going up: end gives 90+90=180 (left), start
            // gives 270+90=360 (right, into the field).
            if (xNach == xKon) {
                if (xNach == massX[0]) {
                    if (yNach > yKon) {
                        ugol = getUgol(xNach, yNach, arcRadius, xSer, ySer) + 90;
                    }
                } else {
                    if (yNach < yKon) {
                        ugol = getUgol(xNach, yNach, arcRadius, xSer, ySer) + 90;
                    }
                }
            }
            // y is subtracted for the same screen-axis reason as in getKoordDuga.
            xM = xSer + (int) (arcRadius * Math.cos(Math.toRadians(ugol)));
            yM = ySer - (int) (arcRadius * Math.sin(Math.toRadians(ugol)));
        }
    }

    /**
     * Marks at quarter points; the 1/4 and 3/4 marks move arcRadius along the perpendicular on the
     * same side while the middle stays on the line, giving start, xM[0], xM[1], xM[2], end.
     */
    public class Zigzag {
        int xOtm[] = new int[3];
        int yOtm[] = new int[3];
        int xM[] = new int[3];
        int yM[] = new int[3];
        float R;

        public Zigzag(int xNach, int yNach, int xKon, int yKon) {
            xOtm[0] = (int) (xNach + (xKon - xNach) * 0.25);
            xOtm[1] = (int) (xNach + (xKon - xNach) * 0.5);
            xOtm[2] = (int) (xNach + (xKon - xNach) * 0.75);
            yOtm[0] = (int) (yNach + (yKon - yNach) * 0.25);
            yOtm[1] = (int) (yNach + (yKon - yNach) * 0.5);
            yOtm[2] = (int) (yNach + (yKon - yNach) * 0.75);
            R = getRadius(xNach, yNach, xKon, yKon);

            // Same side-flip rule as PrymUgol, but with angles taken about the start point.
            int ugol = getUgol(xKon, yKon, R, xNach, yNach) + 90;
            if (xNach == xKon) {
                if (xNach == massX[0]) {
                    if (yNach > yKon) {
                        ugol = getUgol(xNach, yNach, R, xKon, yKon) + 90;
                    }
                } else {
                    if (yNach < yKon) {
                        ugol = getUgol(xNach, yNach, R, xKon, yKon) + 90;
                    }
                }
            }
            xM[0] = xOtm[0] + (int) (arcRadius * Math.cos(Math.toRadians(ugol)));
            xM[1] = xOtm[1];
            xM[2] = xOtm[2] + (int) (arcRadius * Math.cos(Math.toRadians(ugol)));

            yM[0] = yOtm[0] - (int) (arcRadius * Math.sin(Math.toRadians(ugol)));
            yM[1] = yOtm[1];
            yM[2] = yOtm[2] - (int) (arcRadius * Math.sin(Math.toRadians(ugol)));
        }
    }

    /**
     * Four legs of four samples at 0, .25, .5 and .75 of each leg; the end point is left out
     * because the next segment begins there.
     */
    public void getTochkiZigzag(int xNach, int yNach, int xKon, int yKon, int tochSmeshen) {
        Zigzag zigzag = new Zigzag(xNach, yNach, xKon, yKon);
        int x = 0, y = 0;
        // tochSmeshen is the segment number. Example: poleY 1000 and segment 2 lower every y by
        // 2000, two field heights above segment 0.
        int smeshenie = (int) (poleY * tochSmeshen);
        for (int i = 0; i < 16; i++) {
            if (i < 4) {
                x = (int) (xNach + (zigzag.xM[0] - xNach) * (i * 0.25));
                y = (int) (yNach + (zigzag.yM[0] - yNach) * (i * 0.25));
            } else if (i >= 4 & i < 8) {
                x = (int) (zigzag.xM[0] + (zigzag.xM[1] - zigzag.xM[0]) * ((i - 4) * 0.25));
                y = (int) (zigzag.yM[0] + (zigzag.yM[1] - zigzag.yM[0]) * ((i - 4) * 0.25));
            } else if (i >= 8 & i < 12) {
                x = (int) (zigzag.xM[1] + (zigzag.xM[2] - zigzag.xM[1]) * ((i - 8) * 0.25));
                y = (int) (zigzag.yM[1] + (zigzag.yM[2] - zigzag.yM[1]) * ((i - 8) * 0.25));
            } else if (i >= 12 & i < 16) {
                x = (int) (zigzag.xM[2] + (xKon - zigzag.xM[2]) * ((i - 12) * 0.25));
                y = (int) (zigzag.yM[2] + (yKon - zigzag.yM[2]) * ((i - 12) * 0.25));
            }


            listHodov.add(new Point(x, y - smeshenie));
        }

    }


    /**
     * Samples at i/16 of the length along start to end with a wave offset
     * sinAmplitude*sin(3*pi*i/16), 1.5 periods per segment, rotated by the direction angle and
     * moved to the start.
     */
    public void getTochkiSinusoida(int xNach, int yNach, int xKon, int yKon, int tochSmeshen) {
        float radius = getRadius(xNach, yNach, xKon, yKon);
        float omega = ((float) Math.PI * 3) / radius;
        double faza = Math.toRadians(getUgolArc(xKon, yKon, radius, xNach, yNach));

        int xI;
        double xI0;
        float yI;
        float y;
        int smeshenie = (int) (poleY * tochSmeshen);
        for (int i = 0; i < 16; i++) {
            y = (float) (sinAmplitude * Math.sin(omega * (i * 0.0625f * radius)));
            // Example for a vertical upward segment: faza is 270 degrees, so x becomes the wave
            // offset and y becomes -t, a horizontal wave climbing upward.
            xI0 = i * 0.0625f * radius * Math.cos(faza) - y * Math.sin(faza);
            yI = (float) ((i * 0.0625f * radius) * Math.sin(faza) + y * Math.cos(faza) + yNach);
            xI = (int) (float) (xI0 + xNach);
            listHodov.add(new Point(xI, (int) yI - smeshenie));
        }
    }


    /**
     * Sixteen equal steps of hodUgla/16 from the start angle, with the end angle left out; a 60
     * degree sweep gives 3.75 degree steps.
     */
    public void getTochkiDuga(int xNach, int yNach, int xKon, int yKon, int tochSmeshen) {
        int x2, y2;
        Duga duga = new Duga(xNach, yNach, xKon, yKon);
        float hod = duga.hodUgla / (float) 16;
        float ugol = duga.ugolNachPr;
        int smeshenie = (int) (poleY * tochSmeshen);
        for (int i = 0; i < 16; i++) {
            float[] koordinati = getKoordDuga(duga, ugol + i * hod);
            x2 = (int) koordinati[0];
            y2 = (int) koordinati[1] - smeshenie;
            listHodov.add(new Point(x2, y2));

        }
    }

    /**
     * Two legs of 8 samples each at steps of 1/8, start to corner and then corner to end.
     */
    public void getTochkiPrymUgol(int xNach, int yNach, int xKon, int yKon, int tochSmeshen) {
        PrymUgol prym = new PrymUgol(xNach, yNach, xKon, yKon);
        int x = 0, y = 0;
        int smeshenie = (int) (poleY * tochSmeshen);
        for (int i = 0; i < 16; i++) {
            if (i < 8) {
                x = (int) (xNach + (prym.xM - xNach) * (i * 0.125));
                y = (int) (yNach + (prym.yM - yNach) * (i * 0.125));
            } else {
                x = (int) (prym.xM + (xKon - prym.xM) * ((i - 8) * 0.125));
                y = (int) (prym.yM + (yKon - prym.yM) * ((i - 8) * 0.125));
            }

            listHodov.add(new Point(x, y - smeshenie));
        }

    }

    /**
     * Straight line sampled at 16 steps of 1/16, with the end point left out.
     */
    public void getTochkiPrym(int xNach, int yNach, int xKon, int yKon, int tochSmeshen) {
        int smeshenie = (int) (poleY * tochSmeshen);

        for (int i = 0; i < 16; i++) {
            int x = (int) (xNach + (xKon - xNach) * (i * 0.0625f));
            int y = (int) (yNach + (yKon - yNach) * (i * 0.0625f));
            listHodov.add(new Point(x, y - smeshenie));
        }
    }


    /**
     * The level sets the node count (2, 3 or 4 columns) and how many shape kinds random.nextInt
     * may choose: 1 allows only straight lines, 3 adds arc and corner, and 5 adds zigzag and
     * sinusoid.
     */
    public void sozdatHodi() {
        switch (var_ur) {
            case 0:
                sozdanMatr(4);
                zapolnitHodi(matrVibora1, 1);
                break;
            case 1:
                sozdanMatr(4);
                zapolnitHodi(matrVibora1, 3);
                break;
            case 2:
                sozdanMatr(6);
                zapolnitHodi(matrVibora2, 3);
                break;
            case 3:
                sozdanMatr(6);
                zapolnitHodi(matrVibora2, 5);
                break;
            case 4:
                sozdanMatr(8);
                zapolnitHodi(matrVibora3, 5);
                break;
            case 5:
                sozdanMatr(8);
                zapolnitHodi(matrVibora3, 5);
                break;
        }

    }


    /**
     * Random walk over columns: each segment runs from the current column's bottom node to a
     * random top-row column, which then becomes the next start.
     */
    public void zapolnitHodi(int matrVibora[], int var_line) {

        int indexRisov;
        if (this.index == 0) {
            indexRisov = this.index;
        } else {

            // Last top-row column, for example 2 when kol is 6.
            indexRisov = (int) (massX.length / 2) - 1;
        }
        for (int i = 0; i < chisloHodov; i++) {
            int index;

            index = random.nextInt(matrVibora.length);
            switch (random.nextInt(var_line)) {
                case 0:
                    // The bottom row is stored after the top row, so adding the column count
                    // reaches the bottom node of the same column.
                    getTochkiPrym(massX[indexRisov], massY[indexRisov + matrVibora.length], massX[matrVibora[index]], massY[matrVibora[index]], i);
                    break;
                case 1:
                    getTochkiDuga(massX[indexRisov], massY[indexRisov + matrVibora.length], massX[matrVibora[index]], massY[matrVibora[index]], i);
                    break;
                case 2:
                    getTochkiPrymUgol(massX[indexRisov], massY[indexRisov + matrVibora.length], massX[matrVibora[index]], massY[matrVibora[index]], i);
                    break;
                case 3:
                    getTochkiZigzag(massX[indexRisov], massY[indexRisov + matrVibora.length], massX[matrVibora[index]], massY[matrVibora[index]], i);
                    break;
                case 4:
                    getTochkiSinusoida(massX[indexRisov], massY[indexRisov + matrVibora.length], massX[matrVibora[index]], massY[matrVibora[index]], i);
                    break;
            }
            // The next segment sits poleY higher, so its bottom node lands on this segment's top
            // end (both at -i*poleY), which keeps the path continuous.
            indexRisov = matrVibora[index];

        }
    }


    /**
     * Builds kol nodes: a top row at y=0 and a bottom row at sizeY-2*otstup, with a margin of
     * otstup on one side and 2*otstup on the other. Example: sizeX 700, sizeY 1200, kol 6, index 0
     * give columns 100, 300 and 500 and a bottom row at 1000.
     */
    public void sozdanMatr(int kol) {
        int otstup;
        massX = new int[kol];
        massY = new int[kol];
        otstup = this.sizeX / 7;
        massX[0] = index==0 ? otstup : otstup * 2;
        massY[0] = 0;
        // otstupX keeps the outer column x values as the clamp range for the pointer.
        otstupX[0] = massX[0];
        // The pointer rides one margin above the screen bottom; the hit line ukazatY2 equals the
        // bottom-row y, which is poleY.
        ukazatY =  sizeY-otstup;

        ukazatY2=ukazatY-otstup;

        poleY = (sizeY - otstup * 2);
        dorojka=poleY*chisloHodov;
        // Step per 50 ms tick, so that time/50 ticks cover dorojka plus three field heights.
        // Example: time 20000, poleY 1000 and 5 segments give (5000+3000)/400 = 20 px.
        shagSmeshen=(dorojka+3*poleY)/(time/50);
        if (kol == 4) {
            massX[1] = index == 0 ? sizeX - otstup*2 : sizeX -otstup;
            otstupX[1] = massX[1];
            massX[2] = massX[0];
            massX[3] = massX[1];
            massY[1] = 0;
            massY[2] = sizeY - otstup * 2;
            massY[3] = massY[2];
        } else if (kol == 6) {
            massX[1] = massX[0] + (int) ((sizeX - otstup * 3) / 2);
            massX[2] = index == 0 ? sizeX - otstup*2 : sizeX -otstup;
            otstupX[1] = massX[2];
            massX[3] = massX[0];
            massX[4] = massX[1];
            massX[5] = massX[2];
            massY[1] = 0;
            massY[2] = 0;
            massY[3] = sizeY - otstup * 2;
            massY[4] = massY[3];
            massY[5] = massY[3];
        } else {
            // Three equal gaps; a usable width of 400 gives columns 100, 233, 366 and 500.
            int otstupX2 = (int) ((sizeX - otstup * 3) / 3);
            massX[1] = massX[0] + (int) (otstupX2);
            massX[2] = massX[0] + (int) (otstupX2 * 2);
            massX[3] = index == 0 ? sizeX - otstup*2 : sizeX -otstup;
            otstupX[1] = massX[3];
            massX[4] = massX[0];
            massX[5] = massX[1];
            massX[6] = massX[2];
            massX[7] = massX[3];
            massY[1] = 0;
            massY[2] = 0;
            massY[3] = 0;
            massY[4] = sizeY - otstup * 2;
            massY[5] = massY[4];
            massY[6] = massY[4];
            massY[7] = massY[4];
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Order matters: sizes, then tolerance and bitmap, then points (sozdanMatr sets ukazatY),
        // and only then the pointer that uses ukazatY.
        sizeX = getWidth();
        sizeY = getHeight();
        tolshinaLinePole=sizeY/20;
        // Example: sizeY 1200 gives thickness 60, and tochn 40 gives 60*5*0.4 = 120; below 20 it
        // stays 60, which matches the formula's value at exactly 20.
        rashojdenie =tochn<20 ? tolshinaLinePole :(int)(tolshinaLinePole *5*(tochn*0.01));
        arcRadius = sizeX / 8;
        sinAmplitude = sizeX / 10;
        // With the round cap, this width is also the diameter of each trajectory dot.
        linePaint.setStrokeWidth(sizeX / 25);
        bitmap = Bitmap.createBitmap(sizeX, sizeY, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        bitmap.eraseColor(Color.TRANSPARENT);
        // Clearing first stops a second size change from appending a duplicate set of points.
        listHodov.clear();
        sozdatHodi();
        createUkazatel(sizeX / 2, ukazatY);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Layers are drawn in order: trajectory, bar chosen by varLine, edge divider, then the
        // knob on top.
        if (drTraekt)
            canvas.drawBitmap(bitmap, 0, 0, paintScreen);
        if (drPlatf) {
            switch (ukazatel.varLine) {
                case 0:
                    // popr2 centers the bar horizontally on x, and its top edge sits 2*popr above
                    // the pointer y.
                    canvas.drawBitmap(ukazatel.bitBlue, ukazatel.x - ukazatel.popr2, ukazatel.y - ukazatel.popr*2, paintScreen);
                    break;
                case 1:
                    canvas.drawBitmap(ukazatel.bitGreen, ukazatel.x - ukazatel.popr2, ukazatel.y - ukazatel.popr*2, paintScreen);
                    break;
                case 2:
                    canvas.drawBitmap(ukazatel.bitRed, ukazatel.x - ukazatel.popr2, ukazatel.y - ukazatel.popr*2, paintScreen);
                    break;
            }
        }
        // The divider sits on the right edge for index 0 and on the left edge otherwise.
        if(index==0){
        canvas.drawLine(sizeX, 0, sizeX, sizeY, linePaint);
        }else{
            canvas.drawLine(0, 0, 0, sizeY, linePaint);
        }

        if (drUkaz)
            canvas.drawBitmap(ukazatel.bit, ukazatel.x - ukazatel.popr, ukazatel.y - ukazatel.popr, paintScreen);

    }

    public void setOnNarisuiListener(OnNarisuiListener onNarisuiListener) {
        this.onNarisuiListener = onNarisuiListener;
    }

    /**
     * onOtvet fires after each judged point with the percentage so far and whether it hit; onStop
     * fires once, after the last point.
     */
    public interface OnNarisuiListener {
        void onOtvet(int popadanie, int index,boolean prav);

        void onStop(int index);
    }

    public void onStop() {
        onNarisuiListener.onStop(index);
    }

    /**
     * Pointer position and bitmaps; varLine selects the bar: 0 bitBlue, 1 bitGreen, 2 bitRed.
     */
    public class Ukazatel {
        float x, y;
        Bitmap bit;
        int varLine = 0;
        Bitmap bitBlue, bitGreen, bitRed;
        float popr,popr2;

        public Ukazatel(float x, float y, Bitmap bit, float popr, Bitmap bitGreen, Bitmap bitBlue, Bitmap bitRed, int varLine,float popr2) {
            this.x = x;
            this.y = y;
            this.bit = bit;
            this.popr = popr;
            this.bitGreen = bitGreen;
            this.bitBlue = bitBlue;
            this.bitRed = bitRed;
            this.varLine = varLine;
            this.popr2=popr2;
        }
    }


    /**
     * Only the pointer whose id was stored on down steers the bar; every event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isClicked) {
            // определяем тип события
            int action = event.getActionMasked();
            int pointerIndex = event.getActionIndex();
            int pointerId = event.getPointerId(pointerIndex);
            // The lead-in resets on every down, and the worker starts only while more than one
            // point remains.
            if (action == MotionEvent.ACTION_DOWN) {
                if (!touchStarted) {
                    actionIndex = pointerId;
                    touchStarted = true;
                    setKoordUkazat(event.getX(0));
                    startSmeshenie = poleY;
                    if (tekushIndex < listHodov.size() - 1) {
                        dvigenPole();
                    }

                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                touchStarted = false;
            } else if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_POINTER_UP) {
                if (actionIndex == pointerId) {
                    setKoordUkazat(event.getX());
                }
            } else if (pointerId == actionIndex) {
                touchStarted = false;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * onDraw reads the dr flags and ukazatel state on each call, so changes to them show only
     * after an invalidate like this one.
     */
    public void obn() {
        invalidate();
    }

    /**
     * y is always reset to ukazatY, so the pointer moves only horizontally.
     */
    public void setKoordUkazat(float x) {
        // keep the pointer inside the playing field
        if (x < otstupX[0]) {
            x = otstupX[0];
        } else if (x > otstupX[1]) {
            x = otstupX[1];
        }
        ukazatel.x = x;
        ukazatel.y = ukazatY;
    }
}
