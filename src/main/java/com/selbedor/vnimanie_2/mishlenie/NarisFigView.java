/*
 * Draws one of nine outlines, optionally rotated, and lets the user trace it with a finger in a
 * set direction while counting the degrees of valid turning. onSizeChanged sizes every shape from
 * the view width, renders the chosen outline into an offscreen bitmap and places a round pointer
 * at the outline's top. onDraw then stacks the arrow image, that bitmap, a fading dot trail and
 * the pointer. Each traced touch goes through touchFiguri, which turns it into an angle about the
 * center, snaps it onto the outline with the figure's getKoord method and, if it is close enough
 * and moves the right way, moves the pointer there. summProgress sums the accepted angle steps and
 * reports a finished lap to the OnNarisuiListener, and the pointer, trail list and progress fields
 * are the state these steps share in that order.
 */
package com.selbedor.vnimanie_2.mishlenie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.selbedor.vnimanie_2.R;

import java.util.ArrayList;
import java.util.Random;

public class NarisFigView extends View {

    private static final String TAG = "myLogs";
    /**
     * A touch within this many pixels of the pointer on both axes is not added to the trail, and
     * touchMoved also skips tracing it; touchStarted traces such a press anyway.
     */
    private static final float TOUCH_MIN = 5;
    /**
     * Outline paint, set up in onSizeChanged with a stroke twice tolshinaLinePole, rounded corners
     * and a shadow; every draw method strokes with it.
     */
    Paint p = new Paint();
    /**
     * Trail of traced touch points, newest at index 0; touchMoved keeps at most 65 entries and
     * onDraw reads indices 0 to 64.
     */
    ArrayList <Point> list = new ArrayList<Point>();
    /**
     * Stays null until figuri runs from onSizeChanged; each draw method replaces it with a fresh
     * pointer at the figure's top.
     */
    Ukazatel ukazatel;
    /**
     * Figure rotation in degrees; Matrix.setRotate turns the drawn outline clockwise on screen by
     * this amount, so a figure-frame angle θ shows on screen at θ minus ugol.
     */
    int ugol = 0;
    /**
     * Required direction: 0 accepts steps where the angle falls, which is clockwise as seen on
     * screen, and 1 accepts steps where it rises; proverkaPovorota applies it.
     */
    int napr = 0;
    /**
     * Set in onSizeChanged: radius is a third of the width and smallRadius half of that, e.g. 120
     * and 60 for a 360-pixel width.
     */
    int radius, smallRadius;
    /**
     * diagonal is half the width and halfDiagonal half of that, 180 and 90 for a 360-pixel width;
     * halfDiagonal serves as the square's half side and the eight-point shape's corner offset.
     */
    int halfDiagonal, diagonal;
    /**
     * Snap tolerance in pixels: a touch is accepted when its x or its y lies within this distance
     * of the snapped outline point.
     */
    int rashojdenie;
    /**
     * Base stroke thickness, a fortieth of the view height; trail dots use it and the outline uses
     * twice it.
     */
    int tolshinaLinePole;
    int centerX, centerY;
    /**
     * Offsets of the ten star vertices from the center with y pointing up, at 18° plus steps of
     * 36°; even indices lie at radius and odd ones at radius/2, and the pentagon reuses the even
     * ones.
     */
    int[] massX = new int[10];
    int[] massY = new int[10];
    /**
     * Degrees of accepted turning since the last reported lap; summProgress adds to it and clears
     * it when a lap is reported.
     */
    int progress = 0;
    int sizeX, sizeY;
    /**
     * Armed once the pointer has left the start zone with enough progress; the next entry into the
     * finish zone reports the lap and disarms it.
     */
    boolean isKonecOborot = false;
    /**
     * When false, onTouchEvent ignores input but still consumes it.
     */
    boolean isClicked = true;
    /**
     * Layer switches read by onDraw: pointer, outline bitmap and direction arrow.
     */
    boolean drUkaz= true, drTraekt = true, drNapr = true;


    // определяем, идет ли рисование пальцем
    int actionIndex = -1;

    // создаем объект для рисования и его настройки
    private Paint paintLine;

    private Paint paintScreen;

    /**
     * Canvas over the outline layer; onSizeChanged draws the figure through it once per size
     * change.
     */
    private Canvas bitmapCanvas;

    /**
     * Offscreen layer that holds only the outline, transparent elsewhere, drawn full size at the
     * origin by onDraw.
     */
    private Bitmap bitmap;
    /**
     * Direction arrow picked from napr in the constructor and drawn centered on the figure.
     */
    private Bitmap bitmap_image;

    /**
     * Half the arrow's height, used as both the x and the y offset when centering it.
     */
    int imageSizeKorr;

    /**
     * figura selects the shape 0 to 8, index is passed back to the listener unchanged, and tochn
     * sets the snap tolerance in onSizeChanged.
     */
    int figura, index, tochn;

    Random r;
    /**
     * Receives finished laps; summProgress calls it with no null check, so it must be set before a
     * lap can finish.
     */
    OnNarisuiListener onNarisuiListener;


    /**
     * Only stores the settings and loads the arrow; all geometry waits for onSizeChanged because
     * it depends on the view size.
     */
    public NarisFigView(Context context, int ugol, int napr, int figura, int tochn, int index) {
        super(context);
        this.ugol = ugol;
        this.napr = napr;
        this.figura = figura;
        this.index = index;
        this.tochn = tochn;

        r = new Random();

        //загружаем изображение стрелки
        if (napr == 0) {
            // napr 0 loads the right-pointing arrow; any other value loads the left-pointing one.
            bitmap_image = BitmapFactory.decodeResource(context.getResources(), R.drawable.toright);
        }else {
            bitmap_image = BitmapFactory.decodeResource(context.getResources(), R.drawable.toleft);
        }
        // Both the x and y offsets in onDraw use this half height.
        imageSizeKorr = bitmap_image.getHeight()/2;

    }

    // продолжаем путь
    private void touchMoved(MotionEvent event) {

        // получаем текущие координаты
        float x = event.getX();
        float y = event.getY();

        // получаем смещение
        float deltaX = Math.abs(x - ukazatel.x);
        // The distance is taken from the pointer, not from the last trail point, so small moves
        // made far from the pointer still count.
        float deltaY = Math.abs(y - ukazatel.y);

        // если смещение достаточно велико
        if (deltaX >= TOUCH_MIN || deltaY >= TOUCH_MIN) {
            // New points go to the front so onDraw can treat low indices as the newest.
            list.add(0, new Point((int) x, (int) y));
            // Only points that pass the distance check are traced, so only they can move the
            // pointer or add progress.
            touchFiguri(x,y);
            // One point is added per call, so removing index 65 holds the list at 65 entries with
            // the oldest dropped.
            if (list.size() > 65){
                list.remove(65);
            }
        }
    }


    // начинаем путь
    private void touchStarted(float x, float y) {
        // получаем смещение
        float deltaX = Math.abs(x - ukazatel.x);
        // Same pointer-distance rule as touchMoved.
        float deltaY = Math.abs(y - ukazatel.y);
        // если смещение достаточно велико
        if (deltaX >= TOUCH_MIN || deltaY >= TOUCH_MIN) {
            // A press away from the pointer starts a new trail holding just that point.
            list = new ArrayList<>();
            list.add(new Point((int) x, (int) y));
        }
        // Runs whether or not the distance check passed, so every press makes one tracing step.
        touchFiguri(x,y);
    }

    /**
     * Builds a square pointer bitmap a seventh of the view width wide, paints a shaded disc with a
     * blue disc on top, and installs a new Ukazatel centered at (x, y) with its angle set to 90,
     * the figure-frame top where every draw method puts it. For a 360-pixel width the bitmap is 51
     * pixels, the outer disc radius about 24.2, the inner about 21.8, and popr 25.5 centers the
     * bitmap on the point. The locals bitmap and r shadow the fields of those names, which stay
     * untouched.
     */
    public void createUkazatel(float x, float y) {
        int MinBitSize = sizeX/7;
        float M = MinBitSize*0.95f;
        int R = MinBitSize/2;
        float r = (float) (M*0.45);
        Bitmap bitmap = Bitmap.createBitmap(MinBitSize, MinBitSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        bitmap.eraseColor(Color.TRANSPARENT);
        // The gradient is centered at (M, M), near the bitmap's lower right corner, with radius R,
        // so the shading runs from there rather than from the disc center; CLAMP repeats the end
        // color beyond R.
        RadialGradient grad = new RadialGradient(M, M, R, Color.BLACK, Color.WHITE, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setShader(grad);
        canvas.drawCircle(R,R,(float)(M*0.5),paint);
        Paint p1 = new Paint();
        p1.setAntiAlias(true);
        p1.setStrokeWidth(1);
        p1.setStyle(Paint.Style.FILL);
        p1.setStrokeCap(Paint.Cap.ROUND);
        CornerPathEffect effect = new CornerPathEffect(10);
        p1.setPathEffect(effect);
        p1.setShadowLayer(3, 2, 2, 0xffABB7B7);
        p1.setColor(0xff18B5FF);
        canvas.drawCircle(R,R,r,p1);
        // Angle 90 marks the start at the figure's top, which the finish zones in summProgress are
        // built around.
        ukazatel = new Ukazatel(x,y,bitmap,MinBitSize/2f,90);
    }

    /**
     * Draws an upper half circle of full radius together with its chord, shifted down by
     * smallRadius so the arc's top sits smallRadius above the view center, then rotated by ugol;
     * the pointer goes to that top point.
     */
    public void drawDuga(Canvas canv){

        Path path = new Path();
        Matrix matrix = new Matrix();

        RectF oval = new RectF(centerX-radius,centerY-radius,centerX+radius,centerY+radius);
        path.reset();

        // addArc starts at 180° and sweeps 180° clockwise, passing 270°, which in Android's
        // clockwise angles is straight up, so this is the upper half.
        path.addArc(oval,180,180);
        path.moveTo(centerX - radius, centerY);
        path.lineTo(centerX+radius,centerY);

        matrix.reset();
        // The shift comes before the rotation so the whole shape turns about the view center, the
        // same point touchFiguri measures angles from.
        matrix.postTranslate(0,smallRadius);
        path.transform(matrix);

        matrix.reset();
        matrix.setRotate(ugol,centerX,centerY);
        path.transform(matrix);

        canv.drawPath(path,p);

        // The figure-frame top at 90° shows on screen at 90 minus ugol, and kY is subtracted
        // because screen y grows downward. E.g. ugol 30 and smallRadius 60 give newUgol 60, kX 30
        // and kY 51, so the pointer lands at (centerX+30, centerY−51).
        int newUgol = 90 - ugol;
        int kX = (int) (smallRadius*Math.cos(Math.toRadians(newUgol)));
        int kY = (int) (smallRadius*Math.sin(Math.toRadians(newUgol)));

        createUkazatel(centerX + kX,centerY - kY);

    }

    /**
     * Draws a closed eight-vertex outline that alternates four corners at (±halfDiagonal,
     * ±halfDiagonal) with four inner points radius/2 out on the axes, a four-pointed star, rotated
     * by ugol; the pointer starts at the upper inner point.
     */
    public void drawHren(Canvas canv){

        // The index order follows the figure-frame angles 315, 0, 45, 90, 135, 180, 225 and 270,
        // the same table getKoordHren rebuilds, so the two must be changed together.
        int[] mX = new int[]{centerX + halfDiagonal,
                centerX + radius/2,
                centerX + halfDiagonal,
                centerX,
                centerX - halfDiagonal,
                centerX - radius/2,
                centerX - halfDiagonal,
                centerX};
        int[] mY = new int[]{centerY + halfDiagonal,
                centerY,
                centerY - halfDiagonal,
                centerY - radius/2,
                centerY - halfDiagonal,
                centerY,
                centerY + halfDiagonal,
                centerY + radius/2};

        Path path = new Path();
        Matrix matrix = new Matrix();

        path.reset();

        path.moveTo(mX[0], mY[0]);
        path.lineTo(mX[1], mY[1]);
        path.lineTo(mX[2], mY[2]);
        path.lineTo(mX[3], mY[3]);
        path.lineTo(mX[4], mY[4]);
        path.lineTo(mX[5], mY[5]);
        path.lineTo(mX[6], mY[6]);
        path.lineTo(mX[7], mY[7]);
        path.lineTo(mX[0], mY[0]);
        path.close();

        matrix.reset();
        matrix.setRotate(ugol,centerX,centerY);
        path.transform(matrix);

        canv.drawPath(path,p);

        int newUgol = 90 - ugol;
        int kX = (int) (radius/2*Math.cos(Math.toRadians(newUgol)));
        int kY = (int) (radius/2*Math.sin(Math.toRadians(newUgol)));

        createUkazatel(centerX + kX,centerY - kY);
    }

    /**
     * Draws the circle without any rotation and puts the pointer at its top; touchFiguri likewise
     * skips the rotation for figura 0, so both work in screen coordinates.
     */
    public void drawKrug(Canvas canv) {

        canv.drawCircle(centerX,centerY,radius,p);

        createUkazatel(centerX,centerY-radius);
    }

    /**
     * Draws a square of side diagonal, so its half side is halfDiagonal, rotated by ugol, with the
     * pointer at the middle of its top side.
     */
    public void drawKvadr(Canvas canv){

        Path path = new Path();
        Matrix matrix = new Matrix();

        path.reset();
        path.addRect(centerX-halfDiagonal,centerY-halfDiagonal,centerX+halfDiagonal,centerY+halfDiagonal, Path.Direction.CW);

        matrix.reset();
        matrix.setRotate(ugol,centerX,centerY);
        path.transform(matrix);

        canv.drawPath(path,p);

        int newUgol = 90 - ugol;
        int kX = (int) (halfDiagonal*Math.cos(Math.toRadians(newUgol)));
        int kY = (int) (halfDiagonal*Math.sin(Math.toRadians(newUgol)));

        createUkazatel(centerX + kX,centerY - kY);

    }

    /**
     * Draws a rectangle 2·radius wide and 2·smallRadius high, rotated by ugol, with the pointer at
     * the middle of its top side, smallRadius above the center.
     */
    public void drawPrymoug(Canvas canv){

        Path path = new Path();
        Matrix matrix = new Matrix();

        path.reset();
        path.addRect(centerX-radius,centerY-smallRadius,centerX+radius,centerY+smallRadius, Path.Direction.CW);

        matrix.reset();
        matrix.setRotate(ugol,centerX,centerY);
        path.transform(matrix);

        canv.drawPath(path,p);

        int newUgol = 90 - ugol;
        int kX = (int) (smallRadius*Math.cos(Math.toRadians(newUgol)));
        int kY = (int) (smallRadius*Math.sin(Math.toRadians(newUgol)));

        createUkazatel(centerX + kX,centerY - kY);

    }

    /**
     * Draws a pentagon through the star's five outer vertices (the even indices), rotated by ugol;
     * the pointer starts at vertex 2, radius straight above the center.
     */
    public void drawPytiug(Canvas canv){

        Path path = new Path();
        Matrix matrix = new Matrix();

        path.reset();

        // massY points up, so it is subtracted from centerY to get screen y.
        path.moveTo(centerX + massX[0], centerY - massY[0]);
        path.lineTo(centerX + massX[2], centerY - massY[2]);
        path.lineTo(centerX + massX[4], centerY - massY[4]);
        path.lineTo(centerX + massX[6], centerY - massY[6]);
        path.lineTo(centerX + massX[8], centerY - massY[8]);
        path.close();

        matrix.reset();
        matrix.setRotate(ugol,centerX,centerY);
        path.transform(matrix);

        canv.drawPath(path,p);

        int newUgol = 90 - ugol;
        int kX = (int) (radius*Math.cos(Math.toRadians(newUgol)));
        int kY = (int) (radius*Math.sin(Math.toRadians(newUgol)));

        createUkazatel(centerX + kX,centerY - kY);
    }

    /**
     * Draws a rhombus whose top and bottom vertices are radius from the center and whose side
     * vertices are diagonal/2 away, 240 high and 180 wide for a 360-pixel width; the pointer
     * starts at the top vertex.
     */
    public void drawRomb(Canvas canv){

        Path path = new Path();
        Matrix matrix = new Matrix();

        path.reset();

        path.moveTo(centerX, centerY - radius);
        path.lineTo(centerX-diagonal/2,centerY);
        path.lineTo(centerX,centerY+radius);
        path.lineTo(centerX+diagonal/2,centerY);
        path.close();

        matrix.reset();
        matrix.setRotate(ugol,centerX,centerY);
        path.transform(matrix);

        canv.drawPath(path,p);

        int newUgol = 90 - ugol;
        int kX = (int) (radius*Math.cos(Math.toRadians(newUgol)));
        int kY = (int) (radius*Math.sin(Math.toRadians(newUgol)));

        createUkazatel(centerX + kX,centerY - kY);
    }

    /**
     * Draws a triangle with its apex radius above the center and its base radius below, 2·radius
     * wide; the base corners sit exactly at 225° and 315° from the center, which getKoordTreug
     * uses as vertex angles.
     */
    public void drawTreug(Canvas canv) {

        Path path = new Path();
        Matrix matrix = new Matrix();

        path.reset();

        path.moveTo(centerX, centerY - radius);
        path.lineTo(centerX-radius,centerY+radius);
        path.lineTo(centerX+radius,centerY+radius);
        path.close();

        matrix.reset();
        matrix.setRotate(ugol,centerX,centerY);
        path.transform(matrix);

        canv.drawPath(path,p);

        int newUgol = 90 - ugol;
        int kX = (int) (radius*Math.cos(Math.toRadians(newUgol)));
        int kY = (int) (radius*Math.sin(Math.toRadians(newUgol)));

        createUkazatel(centerX + kX,centerY - kY);
    }

    /**
     * Draws the ten-vertex five-pointed star from massX and massY in order, outer and inner points
     * alternating, rotated by ugol; the pointer starts at the top outer point.
     */
    public void drawZvezda(Canvas canv){

        Path path = new Path();
        Matrix matrix = new Matrix();

        path.reset();

        path.moveTo(centerX + massX[0], centerY - massY[0]);
        path.lineTo(centerX + massX[1], centerY - massY[1]);
        path.lineTo(centerX + massX[2], centerY - massY[2]);
        path.lineTo(centerX + massX[3], centerY - massY[3]);
        path.lineTo(centerX + massX[4], centerY - massY[4]);
        path.lineTo(centerX + massX[5], centerY - massY[5]);
        path.lineTo(centerX + massX[6], centerY - massY[6]);
        path.lineTo(centerX + massX[7], centerY - massY[7]);
        path.lineTo(centerX + massX[8], centerY - massY[8]);
        path.lineTo(centerX + massX[9], centerY - massY[9]);
        path.close();

        matrix.reset();
        matrix.setRotate(ugol,centerX,centerY);
        path.transform(matrix);

        canv.drawPath(path,p);

        int newUgol = 90 - ugol;
        int kX = (int) (radius*Math.cos(Math.toRadians(newUgol)));
        int kY = (int) (radius*Math.sin(Math.toRadians(newUgol)));

        createUkazatel(centerX + kX,centerY - kY);
    }

    /**
     * Dispatches on figura to the matching draw method, which also creates the pointer; a value
     * outside 0 to 8 draws nothing and leaves ukazatel unset, null after the first layout.
     */
    public void figuri(Canvas canv){

        switch (figura){
            case 0:
                drawKrug(canv);
                Log.d(TAG, " krug ");
                break;
            case 1:
                drawKvadr(canv);
                Log.d(TAG, " kvadr ");
                break;
            case 2:
                drawPrymoug(canv);
                Log.d(TAG, " prymoug ");
                break;
            case 3:
                drawTreug(canv);
                Log.d(TAG, " treug ");
                break;
            case 4:
                drawRomb(canv);
                Log.d(TAG, " romb ");
                break;
            case 5:
                drawDuga(canv);
                Log.d(TAG, " duga ");
                break;
            case 6:
                drawZvezda(canv);
                Log.d(TAG, " zvezda ");
                break;
            case 7:
                drawPytiug(canv);
                Log.d(TAG, " pytiug ");
                break;
            case 8:
                drawHren(canv);
                Log.d(TAG, " hren ");
                break;
        }
    }

    /**
     * Snaps a touch onto the arch in its own frame: angles in (335, 360) or (0, 205) go to the
     * arc, whose center lies smallRadius below the view center, and angles in (205, 335) go to the
     * chord. If the touch is close enough and the turn check passes, the pointer moves to the
     * snapped point, turned back into screen space, and true is returned.
     */
    public boolean getKoordDuga(float x, float y, int u, float radiusTacki){
        float[] koordI = new float[2];
        boolean vypolnen = false;
        boolean drawUkazat = false;
        // For a rotated figure the touch is rebuilt at its figure-frame angle u with the same
        // distance, putting it in the unrotated shape's frame where the formulas below apply.
        if (ugol!=0){
            float[] massXY = getKoordPravka(x,y, radiusTacki, u);
            x = massXY[0];
            y = massXY[1];
        }
        // At exactly 205 or 335 vypolnen stays false and the turn check is not run, so such
        // touches neither move the pointer nor add progress.
        if (u == 205){ // стандартное положение
            drawUkazat = false;
            koordI[0] = centerX + radius;
            koordI[1] = centerY+smallRadius;
        }else if (u==335){  // стандартное положение
            drawUkazat = false;
            koordI[0] = centerX - radius;
            koordI[1] = centerY+smallRadius;
        }else if (u>335 & u < 360 | u>0 & u <205 ){ // вверхняя дуга
            // The arc's own angle uI is measured about its center (centerX, centerY+smallRadius),
            // not the view center, and the arc point at that angle is the nearest one to the
            // touch. E.g. radius 120, arc center (180, 360) and a touch at (180, 250) give uI 90
            // and the snap point (180, 240).
            float radI = (float) Math.sqrt(Math.pow(x-centerX,2) + Math.pow(y-(centerY+smallRadius),2));
            int uI;
            // Points below the arc center get 360 minus the acos, since acos alone covers only 0
            // to 180.
            if (y<=centerY+smallRadius) {
                uI = (int) Math.toDegrees(Math.acos((x - centerX) / radI));
            }else{
                uI = 360 - (int) Math.toDegrees(Math.acos((x - centerX) / radI));
            }
            koordI[0] = centerX + (float) (radius*Math.cos(Math.toRadians(uI)));
            koordI[1] = centerY+smallRadius - (float) (radius*Math.sin(Math.toRadians(uI)));

            float rX = Math.abs(koordI[0]-x);
            float rY = Math.abs(koordI[1]-y);
            // Closeness on either axis alone is enough to accept the point.
            drawUkazat = rX<=rashojdenie | rY<=rashojdenie;
            boolean dray = proverkaPovorota(u)&drawUkazat;
            if (dray){
                vypolnen = true;
            }
        }else if (u>205&u<335){  // нижняя дуга
            // The chord is horizontal in the figure frame, so only the y gap is tested and x is
            // clamped to the chord's ends.
            drawUkazat = Math.abs(Math.abs(y)-(centerY+smallRadius))<=rashojdenie;
            boolean draw = proverkaPovorota(u)&drawUkazat;
            if (draw){
                vypolnen = true;
                boolean i = x>centerX - radius & x<centerX + radius;
                if (!i){
                    koordI[0] = x>=centerX + radius?centerX + radius:centerX - radius;
                }else{
                    koordI[0] = x;
                }
                koordI[1] = centerY+smallRadius;
            }
        }
        // Snapped points are in the figure frame, so for a rotated figure getKoordPravka turns
        // them back by ugol before the pointer takes them.
        if (vypolnen) {
            if (ugol != 0) {
                float[] k = getKoordPravka(koordI[0], koordI[1]);
                ukazatel.x = k[0];
                ukazatel.y = k[1];
            } else {
                ukazatel.x = koordI[0];
                ukazatel.y = koordI[1];
            }
        }
        return vypolnen;
    }

    /**
     * Snaps a touch onto the outline drawn by drawHren: an angle equal to a vertex angle takes
     * that vertex, and any other angle takes the foot of the perpendicular on the edge between its
     * two neighbouring vertex angles, clamped to that edge's bounding box. proverkaUkazat then
     * applies the tolerance and the turn check and moves the pointer.
     */
    public boolean getKoordHren(float x, float y, int u, float radiusTacki){
        int radH = radius/2;
        int[] mX = new int[]{centerX + halfDiagonal,
                centerX + radH,
                centerX + halfDiagonal,
                centerX,
                centerX - halfDiagonal,
                centerX - radH,
                centerX - halfDiagonal,
                centerX};
        int[] mY = new int[]{centerY + halfDiagonal,
                centerY,
                centerY - halfDiagonal,
                centerY - radH,
                centerY - halfDiagonal,
                centerY,
                centerY + halfDiagonal,
                centerY + radH};

        float[] koordI = new float[2];
        if (ugol != 0){
            float[] massXY = getKoordPravka(x,y,radiusTacki, u);
            x = massXY[0];
            y = massXY[1];
        }

        // Exact vertex angles come first because the edge ranges below use strict bounds and would
        // miss them.
        if (u == 315){
            koordI[0] = mX[0];
            koordI[1] = mY[0];
        }else if (u == 0){
            koordI[0] = mX[1];
            koordI[1] = mY[1];
        }else if (u == 45){
            koordI[0] = mX[2];
            koordI[1] = mY[2];
        }else if (u == 90){
            koordI[0] = mX[3];
            koordI[1] = mY[3];
        }else if (u == 135){
            koordI[0] = mX[4];
            koordI[1] = mY[4];
        }else if (u == 180){
            koordI[0] = mX[5];
            koordI[1] = mY[5];
        }else if (u == 225){
            koordI[0] = mX[6];
            koordI[1] = mY[6];
        }else if (u == 270){
            koordI[0] = mX[7];
            koordI[1] = mY[7];
        }else if (u<315&u>270){
            koordI = tochkaKPrym(x, y, mX[7], mY[7], mX[0], mY[0]);
            // Clamping each coordinate into the edge's box keeps a foot that lands past an end on
            // that end's vertex; here x stays between mX[7] and mX[0] and y between mY[7] and
            // mY[0].
            koordI[0] = koordI[0]<mX[7]?mX[7]:koordI[0]>mX[0]?mX[0]:koordI[0];
            koordI[1] = koordI[1]<mY[7]?mY[7]:koordI[1]>mY[0]?mY[0]:koordI[1];
        }else if (u>315&u<360){
            koordI = tochkaKPrym(x, y, mX[0], mY[0], mX[1], mY[1]);
            koordI[0] = koordI[0]<mX[1]?mX[1]:koordI[0]>mX[0]?mX[0]:koordI[0];
            koordI[1] = koordI[1]<mY[1]?mY[1]:koordI[1]>mY[0]?mY[0]:koordI[1];
        }else if (u>0&u<45){
            koordI = tochkaKPrym(x, y, mX[1], mY[1], mX[2], mY[2]);
            koordI[0] = koordI[0]<mX[1]?mX[1]:koordI[0]>mX[2]?mX[2]:koordI[0];
            koordI[1] = koordI[1]<mY[2]?mY[2]:koordI[1]>mY[1]?mY[1]:koordI[1];
        }else if (u>45&u<90){
            koordI = tochkaKPrym(x, y, mX[2], mY[2], mX[3], mY[3]);
            koordI[0] = koordI[0]<mX[3]?mX[3]:koordI[0]>mX[2]?mX[2]:koordI[0];
            koordI[1] = koordI[1]<mY[2]?mY[2]:koordI[1]>mY[3]?mY[3]:koordI[1];
        }else if (u>90&u<135){
            koordI = tochkaKPrym(x, y, mX[3], mY[3], mX[4], mY[4]);
            koordI[0] = koordI[0]<mX[4]?mX[4]:koordI[0]>mX[3]?mX[3]:koordI[0];
            koordI[1] = koordI[1]<mY[4]?mY[4]:koordI[1]>mY[3]?mY[3]:koordI[1];
        }else if (u>135&u<180){
            koordI = tochkaKPrym(x, y, mX[4], mY[4], mX[5], mY[5]);
            koordI[0] = koordI[0]<mX[4]?mX[4]:koordI[0]>mX[5]?mX[5]:koordI[0];
            koordI[1] = koordI[1]<mY[4]?mY[4]:koordI[1]>mY[5]?mY[5]:koordI[1];
        }else if (u>180&u<225){
            koordI = tochkaKPrym(x, y, mX[5], mY[5], mX[6], mY[6]);
            koordI[0] = koordI[0]<mX[6]?mX[6]:koordI[0]>mX[5]?mX[5]:koordI[0];
            koordI[1] = koordI[1]<mY[5]?mY[5]:koordI[1]>mY[6]?mY[6]:koordI[1];
        }else if (u>225&u<270){
            koordI = tochkaKPrym(x, y, mX[6], mY[6], mX[7], mY[7]);
            koordI[0] = koordI[0]<mX[6]?mX[6]:koordI[0]>mX[7]?mX[7]:koordI[0];
            koordI[1] = koordI[1]<mY[7]?mY[7]:koordI[1]>mY[6]?mY[6]:koordI[1];
        }

        float rX = Math.abs(koordI[0]-x);
        float rY = Math.abs(koordI[1]-y);
        boolean vypolnen = proverkaUkazat(rX, rY, koordI, proverkaPovorota(u));
        return vypolnen;
    }

    /**
     * Works in screen coordinates and does not read radiusTacki: the snap point lies on the circle
     * at the touch's own angle u, so it differs from the touch only along the radius. E.g. radius
     * 120, center (180, 300) and a touch at (180, 170) give u 90 and the snap point (180, 180).
     */
    public boolean getKoordKrug(float x, float y, int u, float radiusTacki){

        boolean drawUkazat = false;
        boolean vypolnen = false;
        float[] koordI = new float[2];
        koordI[0] = centerX + (float) (radius * Math.cos(Math.toRadians(u)));
        koordI[1] = centerY - (float) (radius * Math.sin(Math.toRadians(u)));

        float rX = Math.abs(koordI[0]-x);
        float rY = Math.abs(koordI[1]-y);
        drawUkazat = rX<=rashojdenie | rY<=rashojdenie;
        boolean dray = proverkaPovorota(u)&drawUkazat;
        if (dray){
            ukazatel.x = koordI[0];
            ukazatel.y = koordI[1];
            vypolnen = true;
        }
        return vypolnen;
    }

    /**
     * Snaps onto the square in its unrotated frame: near only a horizontal side the touch drops
     * onto that side, near only a vertical side onto that one, and near both onto the closer side,
     * with the corner on a tie; coordinates are clamped to the side's ends. E.g. halfDiagonal 90,
     * center (180, 300), tolerance 9 and a touch at (200, 214) give rY 4 and rX 70, so the point
     * snaps to (200, 210) on the top side.
     */
    public boolean getKoordKvadr(float x, float y, int u, float radiusTacki){

        float[] koordI = new float[2];
        float rX;
        float rY;
        boolean drawUkazat = false;
        if (ugol!=0){
            float[] massXY = getKoordPravka(x,y, radiusTacki, u);
            x = massXY[0];
            y = massXY[1];
        }

        // rY is the gap between |y−centerY| and the half side, i.e. the distance to the nearer
        // horizontal side line; rX is the same for the vertical sides.
        rY = Math.abs(Math.abs(y-centerY)-halfDiagonal);
        rX = Math.abs(Math.abs(x-centerX)-halfDiagonal);

        if (rY<=rashojdenie&rX>rashojdenie){
            boolean i = x>=centerX - halfDiagonal&x<=centerX + halfDiagonal;
            if (!i){
                koordI[0] = x>centerX + halfDiagonal?centerX + halfDiagonal:centerX - halfDiagonal;
            }else{
                koordI[0] = x;
            }
            // A screen y below the center picks the bottom side, otherwise the top.
            koordI[1] = y>centerY?centerY+halfDiagonal:centerY-halfDiagonal;
            drawUkazat = true;

        }else if (rX<=rashojdenie&rY>rashojdenie){
            koordI[0] = x>centerX?centerX + halfDiagonal:centerX - halfDiagonal;
            boolean i = y>=centerY - halfDiagonal&y<=centerY + halfDiagonal;
            if (!i){
                koordI[1] = y>centerY + halfDiagonal?centerY + halfDiagonal:centerY - halfDiagonal;
            }else{
                koordI[1] = y;
            }
            drawUkazat = true;
        }else if (rX<=rashojdenie&rY<=rashojdenie){
            // Near a corner the side with the smaller gap wins, and an exact tie snaps to the
            // corner itself.
            if (rX<rY){
                koordI[0] = x>centerX?centerX + halfDiagonal:centerX - halfDiagonal;
                boolean i = y>=centerY - halfDiagonal&y<=centerY + halfDiagonal;
                if (!i){
                    koordI[1] = y>centerY + halfDiagonal?centerY + halfDiagonal:centerY - halfDiagonal;
                }else{
                    koordI[1] = y;
                }
            }else if (rY<rX){
                boolean i = x>=centerX - halfDiagonal&x<=centerX + halfDiagonal;
                if (!i){
                    koordI[0] = x>centerX + halfDiagonal?centerX + halfDiagonal:centerX - halfDiagonal;
                }else{
                    koordI[0] = x;
                }
                koordI[1] = y>centerY?centerY+halfDiagonal:centerY-halfDiagonal;
            }else{
                koordI[0] = x>centerX?centerX + halfDiagonal:centerX - halfDiagonal;
                koordI[1] = y>centerY?centerY + halfDiagonal:centerY - halfDiagonal;
            }
            drawUkazat = true;
        }
        // The turn check runs even when no side is near, so a jump of 15° or more still resets the
        // pointer's stored angle.
        boolean dray = proverkaPovorota(u)&drawUkazat;
        if (dray){
            if (ugol != 0) {
                float[] k = getKoordPravka(koordI[0], koordI[1]);
                ukazatel.x = k[0];
                ukazatel.y = k[1];
            } else {
                ukazatel.x = koordI[0];
                ukazatel.y = koordI[1];
            }
        }
        // Returns whether the pointer moved, which needs a touch near the outline and a passed
        // turn check.
        return dray;
    }

    /**
     * Rotates a point about the view center clockwise on screen by ugol, mapping a figure-frame
     * point to where the drawn figure shows it. The angle is found as in getUgol, ugol is
     * subtracted and the offsets are truncated to whole pixels. E.g. ugol 90 turns (centerX+100,
     * centerY) into (centerX, centerY+100).
     */
    public float[] getKoordPravka(float x, float y){

        float[] koordI = new float[2];
        float rad = (float) Math.sqrt(Math.pow(x-centerX,2)+Math.pow(y-centerY,2));
        int u;
        if (y<=centerY){
            u = (int) Math.toDegrees(Math.acos((x-centerX)/rad)) - ugol;
        }else{
            u = 360 - (int) Math.toDegrees(Math.acos((x-centerX)/rad)) - ugol;
        }
        koordI[0] = centerX + (int) (rad * Math.cos(Math.toRadians(u)));
        koordI[1] = centerY - (int) (rad * Math.sin(Math.toRadians(u)));

        return koordI;
    }

    /**
     * Rebuilds a point from a distance and a figure-frame angle; x and y are not read. touchFiguri
     * supplies the touch's distance and its angle plus ugol, which yields where the touch sits on
     * the unrotated figure.
     */
    public float[] getKoordPravka(float x, float y, float rad, int u){

        float[] koordI = new float[2];
        koordI[0] = centerX + (int) (rad * Math.cos(Math.toRadians(u)));
        koordI[1] = centerY - (int) (rad * Math.sin(Math.toRadians(u)));

        return koordI;
    }

    /**
     * Same side snapping as getKoordKvadr, with half-width radius and half-height smallRadius in
     * place of halfDiagonal.
     */
    public boolean getKoordPrymoug(float x, float y, int u, float radiusTacki){

        boolean drawUkazat = false;
        float[] koordI = new float[2];
        float rX;
        float rY;
        if (ugol!=0){
            float[] massXY = getKoordPravka(x,y, radiusTacki, u);
            x = massXY[0];
            y = massXY[1];
        }

        rY = Math.abs(Math.abs(y-centerY)-smallRadius);
        rX = Math.abs(Math.abs(x-centerX)-radius);

        if (rY<=rashojdenie&rX>rashojdenie){
            boolean i = x>=centerX - radius&x<=centerX + radius;
            if (!i){
                koordI[0] = x>centerX + radius?centerX + radius:centerX - radius;
            }else{
                koordI[0] = x;
            }
            koordI[1] = y>centerY?centerY+smallRadius:centerY-smallRadius;
            drawUkazat = true;

        }else if (rX<=rashojdenie&rY>rashojdenie){
            koordI[0] = x>centerX?centerX + radius:centerX - radius;
            boolean i = y>=centerY - smallRadius&y<=centerY + smallRadius;
            if (!i){
                koordI[1] = y>centerY + smallRadius?centerY + smallRadius:centerY - smallRadius;
            }else{
                koordI[1] = y;
            }
            drawUkazat = true;
        }else if (rX<=rashojdenie&rY<=rashojdenie){
            if (rX<rY){
                koordI[0] = x>centerX?centerX + radius:centerX - radius;
                boolean i = y>=centerY - smallRadius&y<=centerY + smallRadius;
                if (!i){
                    koordI[1] = y>centerY + smallRadius?centerY + smallRadius:centerY - smallRadius;
                }else{
                    koordI[1] = y;
                }
            }else if (rY<rX){
                boolean i = x>=centerX - radius&x<=centerX + radius;
                if (!i){
                    koordI[0] = x>centerX + radius?centerX + radius:centerX - radius;
                }else{
                    koordI[0] = x;
                }
                koordI[1] = y>centerY?centerY+smallRadius:centerY-smallRadius;
            }else{
                koordI[0] = x>centerX?centerX + radius:centerX - radius;
                koordI[1] = y>centerY?centerY + smallRadius:centerY - smallRadius;
            }
            drawUkazat = true;
        }
        boolean dray = proverkaPovorota(u)&drawUkazat;
        if (dray){
            if (ugol != 0) {
                float[] k = getKoordPravka(koordI[0], koordI[1]);
                ukazatel.x = k[0];
                ukazatel.y = k[1];
            } else {
                ukazatel.x = koordI[0];
                ukazatel.y = koordI[1];
            }
        }
        return dray;
    }

    /**
     * Returns the foot of the perpendicular from (x, y) onto the line through (x1, y1) and (x2,
     * y2), written as Ax + By + C = 0: y is (A²y − ABx − BC)/(A² + B²) with A factored out, and x
     * then follows from the line equation. Both steps divide by A = y1 − y2, so the line must not
     * be horizontal; the callers here handle horizontal edges by direct clamping instead. E.g.
     * line (0,0)–(10,10) and point (10,0) give A −10, B 10, C 0 and the foot (5, 5).
     */
    public float[] tochkaKPrym(
            float x, float y, float x1, float y1, float x2, float y2){
        float[] k = new float[2];
        float A = y1 - y2;
        float B = x2 - x1;
        float C = x1*y2 - x2*y1;

        k[1] = (B*C/A + x*B - y*A)/(-(float)Math.pow(B,2)/A - A);
        k[0] = -(B/A)*k[1] - C/A;
        return k;
    }

    /**
     * Snaps onto the pentagon through the star's outer vertices: angles 18, 90, 162, 234 and 306
     * take the vertex, the slanted edges use tochkaKPrym with box clamping, and the bottom edge is
     * treated as horizontal at vertex 6's height, with x clamped between vertices 6 and 8.
     */
    public boolean getKoordPytiug(float x, float y, int u, float radiusTacki){

        float[] koordI = new float[2];
        if (ugol!=0){
            float[] massXY = getKoordPravka(x,y, radiusTacki, u);
            x = massXY[0];
            y = massXY[1];
        }

        if (u == 18){
            koordI[0] = centerX + massX[0];
            koordI[1] = centerY - massY[0];
        }else if (u == 90){
            koordI[0] = centerX + massX[2];
            koordI[1] = centerY - massY[2];
        }else if (u == 162){
            koordI[0] = centerX + massX[4];
            koordI[1] = centerY - massY[4];
        }else if (u == 234){
            koordI[0] = centerX + massX[6];
            koordI[1] = centerY - massY[6];
        }else if (u == 306){
            koordI[0] = centerX + massX[8];
            koordI[1] = centerY - massY[8];
        }else if(u<18&u>=0|u<360&u>306){
            koordI = tochkaKPrym(x, y, centerX+massX[8], centerY-massY[8],
                    centerX+massX[0], centerY-massY[0]);

            koordI[0] = koordI[0]<centerX+massX[8]?centerX+massX[8]:koordI[0]>centerX+massX[0]?centerX+massX[0]:koordI[0];
            koordI[1] = koordI[1]<centerY-massY[0]?centerY-massY[0]:koordI[1]>centerY-massY[8]?centerY-massY[8]:koordI[1];

        }else if(u>18&u<90) {
            koordI = tochkaKPrym(x, y, centerX+massX[0], centerY-massY[0],
                    centerX+massX[2], centerY-massY[2]);

            koordI[0] = koordI[0]<centerX+massX[2]?centerX+massX[2]:koordI[0]>centerX+massX[0]?centerX+massX[0]:koordI[0];
            koordI[1] = koordI[1]<centerY-massY[2]?centerY-massY[2]:koordI[1]>centerY-massY[0]?centerY-massY[0]:koordI[1];

        }else if(u>90&u<162) {
            koordI = tochkaKPrym(x, y, centerX+massX[2], centerY-massY[2],
                    centerX+massX[4], centerY-massY[4]);

            koordI[0] = koordI[0]<centerX+massX[4]?centerX+massX[4]:koordI[0]>centerX+massX[2]?centerX+massX[2]:koordI[0];
            koordI[1] = koordI[1]<centerY-massY[2]?centerY-massY[2]:koordI[1]>centerY-massY[4]?centerY-massY[4]:koordI[1];

        }else if(u>162&u<234){
            koordI = tochkaKPrym(x, y, centerX+massX[4], centerY-massY[4],
                    centerX+massX[6], centerY-massY[6]);

            koordI[0] = koordI[0]<centerX+massX[4]?centerX+massX[4]:koordI[0]>centerX+massX[6]?centerX+massX[6]:koordI[0];
            koordI[1] = koordI[1]<centerY-massY[4]?centerY-massY[4]:koordI[1]>centerY-massY[6]?centerY-massY[6]:koordI[1];

        }else if(u>234&u<306){
            boolean i = x>centerX+massX[6]&x<centerX+massX[8];
            koordI[0] = i?x:x>=centerX+massX[8]?centerX+massX[8]:centerX+massX[6];
            koordI[1] = centerY-massY[6];
        }

        float rX = Math.abs(koordI[0]-x);
        float rY = Math.abs(koordI[1]-y);
        boolean vypolnen = proverkaUkazat(rX, rY, koordI, proverkaPovorota(u));
        return vypolnen;
    }

    /**
     * Snaps onto the rhombus: 90, 180, 270 and 0 take the top, left, bottom and right vertices,
     * and each open quadrant projects onto its edge with tochkaKPrym, then clamps into that
     * quadrant's part of the shape.
     */
    public boolean getKoordRomb(float x, float y, int u, float radiusTacki){

        int[] mX = new int[]{centerX, centerX-diagonal/2, centerX, centerX+diagonal/2};
        int[] mY = new int[]{centerY-radius, centerY, centerY+radius, centerY};

        float[] koordI = new float[2];

        if (ugol != 0){
            float[] massXY = getKoordPravka(x,y,radiusTacki, u);
            x = massXY[0];
            y = massXY[1];
        }

        if (u == 90){
            koordI[0] = mX[0];
            koordI[1] = mY[0];
        }else if (u == 180){
            koordI[0] = mX[1];
            koordI[1] = mY[1];
        }else if (u == 270){
            koordI[0] = mX[2];
            koordI[1] = mY[2];
        }else if (u == 0){
            koordI[0] = mX[3];
            koordI[1] = mY[3];
        }else if (u<90&u>0){
            koordI = tochkaKPrym(x, y, mX[3], mY[3], mX[0], mY[0]);
            koordI[0] = koordI[0]<centerX?centerX:koordI[0]>centerX+diagonal/2?centerX+diagonal/2:koordI[0];
            koordI[1] = koordI[1]>centerY?centerY:koordI[1]<centerY-radius?centerY-radius:koordI[1];
        }else if (u>90&u<180){
            koordI = tochkaKPrym(x, y, mX[0], mY[0], mX[1], mY[1]);
            koordI[0] = koordI[0]>centerX?centerX:koordI[0]<centerX-diagonal/2?centerX-diagonal/2:koordI[0];
            koordI[1] = koordI[1]>centerY?centerY:koordI[1]<centerY-radius?centerY-radius:koordI[1];
        }else if (u>180&u<270){
            koordI = tochkaKPrym(x, y, mX[1], mY[1], mX[2], mY[2]);
            koordI[0] = koordI[0]>centerX?centerX:koordI[0]<centerX-diagonal/2?centerX-diagonal/2:koordI[0];
            koordI[1] = koordI[1]<centerY?centerY:koordI[1]>centerY+radius?centerY+radius:koordI[1];
        }else if (u>270&u<360){
            koordI = tochkaKPrym(x, y, mX[2], mY[2], mX[3], mY[3]);
            koordI[0] = koordI[0]<centerX?centerX:koordI[0]>centerX+diagonal/2?centerX+diagonal/2:koordI[0];
            koordI[1] = koordI[1]<centerY?centerY:koordI[1]>centerY+radius?centerY+radius:koordI[1];
        }

        float rX = Math.abs(koordI[0]-x);
        float rY = Math.abs(koordI[1]-y);
        boolean vypolnen = proverkaUkazat(rX, rY, koordI, proverkaPovorota(u));
        return vypolnen;
    }

    /**
     * Snaps onto the triangle: 90 is the apex and 225 and 315 are the base corners; the right edge
     * takes (315, 360) and (0, 90), the left edge (90, 225), and on the horizontal base, (225,
     * 315), x is clamped to its ends and y set to it.
     */
    public boolean getKoordTreug(float x, float y, int u, float radiusTacki){

        int[] mX = new int[]{centerX, centerX-radius, centerX+radius};
        int[] mY = new int[]{centerY-radius, centerY+radius, centerY+radius};

        float[] koordI = new float[2];
        if (ugol != 0){
            float[] massXY = getKoordPravka(x,y,radiusTacki, u);
            x = massXY[0];
            y = massXY[1];
        }

        if (u == 90){
            koordI[0] = mX[0];
            koordI[1] = mY[0];
        }else if (u == 225){
            koordI[0] = mX[1];
            koordI[1] = mY[1];
        }else if (u == 315){
            koordI[0] = mX[2];
            koordI[1] = mY[2];
        }else if (u<360&u>315|u<90&u>0){
            koordI = tochkaKPrym(x, y, mX[2], mY[2], mX[0], mY[0]);
            koordI[0] = koordI[0]<centerX?centerX:koordI[0]>centerX+radius?centerX+radius:koordI[0];
            koordI[1] = koordI[1]<centerY-radius?centerY-radius:koordI[1]>centerY+radius?centerY+radius:koordI[1];
        }else if (u>90&u<225){
            koordI = tochkaKPrym(x, y, mX[0], mY[0], mX[1], mY[1]);
            koordI[0] = koordI[0]>centerX?centerX:koordI[0]<centerX-radius?centerX-radius:koordI[0];
            koordI[1] = koordI[1]<centerY-radius?centerY-radius:koordI[1]>centerY+radius?centerY+radius:koordI[1];
        }else if (u>225&u<315){
            boolean i = x>centerX-radius&x<centerX+radius;
            koordI[0] = i?x:x>=centerX+radius?centerX+radius:centerX-radius;
            koordI[1] = centerY+radius;
        }

        float rX = Math.abs(koordI[0]-x);
        float rY = Math.abs(koordI[1]-y);
        boolean vypolnen = proverkaUkazat(rX, rY, koordI, proverkaPovorota(u));

        return vypolnen;
    }

    /**
     * Snaps onto the ten-vertex star: each angle 18 plus a multiple of 36, from 18 to 342, takes
     * its vertex, and every open range between two such angles projects onto the edge joining them
     * with tochkaKPrym and clamps into that edge's box.
     */
    public boolean getKoordZvezda(float x, float y, int u, float radiusTacki){

        float[] koordI = new float[2];
        if (ugol != 0){
            float[] massXY = getKoordPravka(x,y,radiusTacki, u);
            x = massXY[0];
            y = massXY[1];
        }

        if (u == 18){
            koordI[0] = centerX + massX[0];
            koordI[1] = centerY - massY[0];
        }else if (u == 54){
            koordI[0] = centerX + massX[1];
            koordI[1] = centerY - massY[1];
        }else if (u == 90){
            koordI[0] = centerX + massX[2];
            koordI[1] = centerY - massY[2];
        }else if (u == 126){
            koordI[0] = centerX + massX[3];
            koordI[1] = centerY - massY[3];
        }else if (u == 162){
            koordI[0] = centerX + massX[4];
            koordI[1] = centerY - massY[4];
        }else if (u == 198){
            koordI[0] = centerX + massX[5];
            koordI[1] = centerY - massY[5];
        }else if (u == 234){
            koordI[0] = centerX + massX[6];
            koordI[1] = centerY - massY[6];
        }else if (u == 270){
            koordI[0] = centerX + massX[7];
            koordI[1] = centerY - massY[7];
        }else if (u == 306){
            koordI[0] = centerX + massX[8];
            koordI[1] = centerY - massY[8];
        }else if (u == 342){
            koordI[0] = centerX + massX[9];
            koordI[1] = centerY - massY[9];


        }else if(u>342&u<360|u<18&u>=0){
            // The edge from vertex 9 to vertex 0 spans angle 0, hence the split range above.
            koordI = tochkaKPrym(x, y, centerX+massX[9], centerY-massY[9],
                    centerX+massX[0], centerY-massY[0]);

            if (koordI[0]<centerX+massX[9]){
                koordI[0] = centerX+massX[9];
            }else if (koordI[0]>centerX+massX[0]){
                koordI[0] = centerX+massX[0];
            }

            if (koordI[1]<centerY-massY[0]){
                koordI[1] = centerY-massY[0];
            }else if (koordI[1]>centerY-massY[9]){
                koordI[1] = centerY-massY[9];
            }


        }else if(u>18&u<54){
            koordI = tochkaKPrym(x, y, centerX+massX[0], centerY-massY[0],
                        centerX+massX[1], centerY-massY[1]);

            koordI[0] = koordI[0]<centerX+massX[1]?centerX+massX[1]:koordI[0]>centerX+massX[0]?centerX+massX[0]:koordI[0];
            koordI[1] = koordI[1]<centerY-massY[1]?centerY-massY[1]:koordI[1]>centerY-massY[0]?centerY-massY[0]:koordI[1];


        }else if(u>54&u<90){
            koordI = tochkaKPrym(x, y, centerX+massX[1], centerY-massY[1],
                        centerX+massX[2], centerY-massY[2]);

            koordI[0] = koordI[0]<centerX+massX[2]?centerX+massX[2]:koordI[0]>centerX+massX[1]?centerX+massX[1]:koordI[0];
            koordI[1] = koordI[1]<centerY-massY[2]?centerY-massY[2]:koordI[1]>centerY-massY[1]?centerY-massY[1]:koordI[1];


        }else if(u>90&u<126){
            koordI = tochkaKPrym(x, y, centerX+massX[2], centerY-massY[2],
                        centerX+massX[3], centerY-massY[3]);

            koordI[0] = koordI[0]<centerX+massX[3]?centerX+massX[3]:koordI[0]>centerX+massX[2]?centerX+massX[2]:koordI[0];
            koordI[1] = koordI[1]<centerY-massY[2]?centerY-massY[2]:koordI[1]>centerY-massY[3]?centerY-massY[3]:koordI[1];


        }else if(u>126&u<162){
            koordI = tochkaKPrym(x, y, centerX+massX[3], centerY-massY[3],
                        centerX+massX[4], centerY-massY[4]);

            koordI[0] = koordI[0]<centerX+massX[4]?centerX+massX[4]:koordI[0]>centerX+massX[3]?centerX+massX[3]:koordI[0];
            koordI[1] = koordI[1]<centerY-massY[3]?centerY-massY[3]:koordI[1]>centerY-massY[4]?centerY-massY[4]:koordI[1];


        }else if(u>162&u<198){
            koordI = tochkaKPrym(x, y, centerX+massX[4], centerY-massY[4],
                        centerX+massX[5], centerY-massY[5]);

            koordI[0] = koordI[0]<centerX+massX[4]?centerX+massX[4]:koordI[0]>centerX+massX[5]?centerX+massX[5]:koordI[0];
            koordI[1] = koordI[1]<centerY-massY[4]?centerY-massY[4]:koordI[1]>centerY-massY[5]?centerY-massY[5]:koordI[1];


        }else if(u>198&u<234){
            koordI = tochkaKPrym(x, y, centerX+massX[5], centerY-massY[5],
                        centerX+massX[6], centerY-massY[6]);

            koordI[0] = koordI[0]<centerX+massX[6]?centerX+massX[6]:koordI[0]>centerX+massX[5]?centerX+massX[5]:koordI[0];
            koordI[1] = koordI[1]<centerY-massY[5]?centerY-massY[5]:koordI[1]>centerY-massY[6]?centerY-massY[6]:koordI[1];


        }else if(u>234&u<270){
            koordI = tochkaKPrym(x, y, centerX+massX[6], centerY-massY[6],
                        centerX+massX[7], centerY-massY[7]);

            koordI[0] = koordI[0]<centerX+massX[6]?centerX+massX[6]:koordI[0]>centerX+massX[7]?centerX+massX[7]:koordI[0];
            koordI[1] = koordI[1]<centerY-massY[7]?centerY-massY[7]:koordI[1]>centerY-massY[6]?centerY-massY[6]:koordI[1];


        }else if(u>270&u<306){
            koordI = tochkaKPrym(x, y, centerX+massX[7], centerY-massY[7],
                        centerX+massX[8], centerY-massY[8]);

            koordI[0] = koordI[0]<centerX+massX[7]?centerX+massX[7]:koordI[0]>centerX+massX[8]?centerX+massX[8]:koordI[0];
            koordI[1] = koordI[1]<centerY-massY[7]?centerY-massY[7]:koordI[1]>centerY-massY[8]?centerY-massY[8]:koordI[1];


        }else if(u>306&u<342){
            koordI = tochkaKPrym(x, y, centerX+massX[8], centerY-massY[8],
                        centerX+massX[9], centerY-massY[9]);

            koordI[0] = koordI[0]<centerX+massX[9]?centerX+massX[9]:koordI[0]>centerX+massX[8]?centerX+massX[8]:koordI[0];
            koordI[1] = koordI[1]<centerY-massY[9]?centerY-massY[9]:koordI[1]>centerY-massY[8]?centerY-massY[8]:koordI[1];
        }

        float rX = Math.abs(koordI[0]-x);
        float rY = Math.abs(koordI[1]-y);
        boolean vypolnen = proverkaUkazat(rX, rY, koordI, proverkaPovorota(u));
        return vypolnen;
    }

    /**
     * Distance of (x, y) from the view center, also passed to the snappers as radiusTacki.
     */
    public float getRadius(float x, float y){
        float rad;

        rad = (float) Math.sqrt(Math.pow(x-centerX,2)+Math.pow(y-centerY,2));
        return rad;
    }

    /**
     * Angle of (x, y) about the view center in whole degrees with y pointing up, so 0 is right and
     * 90 straight above: acos gives 0 to 180 and points below the center get 360 minus it.
     * Truncation happens before the subtraction, so results run from 0 to 360 inclusive; e.g.
     * (centerX+50, centerY) gives 0 while (centerX+100, centerY+1), about 0.57° below the axis,
     * gives 360. At rad 0 the quotient is NaN, which the int cast turns into 0.
     */
    public int getUgol(float x, float y, float rad){
        int u;

        if (y<=centerY){
            u = (int) Math.toDegrees(Math.acos((x-centerX)/rad));
        }else{
            u = 360 - (int) Math.toDegrees(Math.acos((x-centerX)/rad));
        }
        return u;
    }

    /**
     * Public hook that only requests a redraw.
     */
    public void obn(){
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layers go back to front: white fill, arrow, outline layer, trail, pointer, so the
        // pointer stays on top.
        canvas.drawColor(Color.WHITE);
        if (drNapr){
            canvas.drawBitmap(bitmap_image, centerX - imageSizeKorr, centerY - imageSizeKorr, paintScreen);
        }
        if (drTraekt) {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paintScreen);
        }

        int t = list.size();
        if (t > 0) {
            // Reading stops at index 64, matching the 65-entry limit kept by touchMoved.
            if (t > 65) t = 65;
            for (int i = 0; i < t; i++) {
                // The eleven newest points are all drawn; older ones thin out with gaps growing
                // from 2 to 10 (12, 15, 19, 24 and so on up to 64), so the trail fades toward its
                // tail.
                if (i<=10){
                    canvas.drawPoint(list.get(i).x, list.get(i).y, paintLine);
                }
                boolean dr = i==12|i==15|i==19|
                        i==24|i==30|i==37|
                        i==45|i==54;
                if (dr|i==64){
                    canvas.drawPoint(list.get(i).x, list.get(i).y, paintLine);
                }
            }
        }
        // ukazatel is created by figuri during onSizeChanged, so this needs figura in 0 to 8.
        if (drUkaz){
            // размещаем рисунок
            canvas.drawBitmap(ukazatel.bit, ukazatel.x - ukazatel.popr, ukazatel.y - ukazatel.popr, paintScreen);
        }
    }



    @Override
    public void onSizeChanged(int w, int h, int pw, int ph) {

        // All geometry comes from the current size, so everything below is redone on each size
        // change; the pointer is rebuilt at the top but progress and isKonecOborot carry over.
        sizeX = this.getWidth();
        sizeY = this.getHeight();
        tolshinaLinePole = sizeY / 40;
        // Below 20 the tolerance is one stroke thickness; from 20 up it is tochn percent of five
        // thicknesses, so both rules meet at 20. E.g. a height of 800 gives thickness 20, and
        // tochn 50 then gives rashojdenie 50.
        int sussProcent = tochn;
        if (sussProcent<20){
            rashojdenie = tolshinaLinePole;
        }else{
            rashojdenie = (int) (tolshinaLinePole*5 * (sussProcent*0.01));
        }

        // создаем Paint для вывода содержимого
        paintScreen = new Paint();

        // создаем Paint, задающий параметры начерчивания
        paintLine = new Paint();
        paintLine.setAntiAlias(true);
            // задаем цвет линии
        paintLine.setColor(0xff00BFFF);
            // задаем стиль - линия
        paintLine.setStyle(Paint.Style.STROKE);
            // задаем толщину линии
        paintLine.setStrokeWidth(tolshinaLinePole);
        // Round caps make each drawPoint in onDraw a dot with this diameter.
        paintLine.setStrokeCap(Paint.Cap.ROUND);

        p.setAntiAlias(true);
        p.setColor(0xff3F51B5);
        // The outline is twice as thick as the trail dots, 40 pixels for an 800-pixel height.
        p.setStrokeWidth(tolshinaLinePole *2);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        // A corner radius of one thickness rounds the vertices of the polygon outlines.
        CornerPathEffect effect = new CornerPathEffect(tolshinaLinePole);
        p.setPathEffect(effect);
        p.setShadowLayer(tolshinaLinePole/2, 2, 2, 0xffABB7B7);

        // Shape sizes come from the width alone; the height only sets the stroke thickness and
        // centerY.
        radius = sizeX / 3;
        smallRadius = radius/2;
        diagonal = sizeX/2;
        halfDiagonal = diagonal/2;

        // Offsets are relative to the center with y up and truncated to whole pixels; e.g. radius
        // 120 gives massX[0] 114 and massY[0] 37, and massX[1] 35 and massY[1] 48.
        massX[0] = (int) (radius*Math.cos(Math.toRadians(18)));
        massX[1] = (int) (radius/2*Math.cos(Math.toRadians(54)));
        massX[2] = (int) (radius*Math.cos(Math.toRadians(90)));
        massX[3] = (int) (radius/2*Math.cos(Math.toRadians(126)));
        massX[4] = (int) (radius*Math.cos(Math.toRadians(162)));
        massX[5] = (int) (radius/2*Math.cos(Math.toRadians(198)));
        massX[6] = (int) (radius*Math.cos(Math.toRadians(234)));
        massX[7] = (int) (radius/2*Math.cos(Math.toRadians(270)));
        massX[8] = (int) (radius*Math.cos(Math.toRadians(306)));
        massX[9] = (int) (radius/2*Math.cos(Math.toRadians(342)));

        massY[0] = (int) (radius*Math.sin(Math.toRadians(18)));
        massY[1] = (int) (radius/2*Math.sin(Math.toRadians(54)));
        massY[2] = (int) (radius*Math.sin(Math.toRadians(90)));
        massY[3] = (int) (radius/2*Math.sin(Math.toRadians(126)));
        massY[4] = (int) (radius*Math.sin(Math.toRadians(162)));
        massY[5] = (int) (radius/2*Math.sin(Math.toRadians(198)));
        massY[6] = (int) (radius*Math.sin(Math.toRadians(234)));
        massY[7] = (int) (radius/2*Math.sin(Math.toRadians(270)));
        massY[8] = (int) (radius*Math.sin(Math.toRadians(306)));
        massY[9] = (int) (radius/2*Math.sin(Math.toRadians(342)));

        // The center must be set before figuri below, since every draw method places its path and
        // pointer from it.
        centerX = sizeX/2;
        centerY = sizeY/2;
        // создаем Bitmap, на котором рисуем
        bitmap = Bitmap.createBitmap(sizeX, sizeY, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);

        // задаем цвет фона для bitmapCanvas
        bitmap.eraseColor(Color.TRANSPARENT);//0x00000000

        // Draws the outline into the layer and also creates the pointer.
        figuri(bitmapCanvas);

    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // While isClicked is false nothing is traced or redrawn, though the event is still
        // consumed below. The local actionIndex shadows the field, reached as this.actionIndex,
        // which holds −1 while no pointer is tracked. Every other action, moves included, goes to
        // the last branch, and touchMoved reads getX and getY without an index, which gives the
        // first pointer's position.
        if (isClicked) {

            // получаем маску действия
            int action = event.getActionMasked();
            // получаем индекс указателя, вызвавшего событие
            int actionIndex = event.getActionIndex();

            // событие нажатия
            if (action == MotionEvent.ACTION_DOWN
                    || action == MotionEvent.ACTION_POINTER_DOWN) {
                // если индекс указателя не задан,
                // значит нажатие первое и оно нам и нужно
                if (this.actionIndex == -1) {
                    // запоминаем индекс
                    this.actionIndex = actionIndex;
                    // начинаем рисовать путь
                    touchStarted(event.getX(), event.getY());
                }

                // событие отпускания
            } else if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_POINTER_UP) {
                // если событие, отпустившее указатель => нужное нам
                if (actionIndex == this.actionIndex) {
                    // сбрасываем указатель
                    this.actionIndex = -1;
                    // Lifting the tracked pointer drops the trail; the pointer's position, stored
                    // angle and progress are kept.
                    list.clear();
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture is handled like a lift.
                this.actionIndex = -1;
                list.clear();
                // если это какое-то другое событие
            } else {
                // если переданный индекс совпадает с сохраненным при нажатии
                if (actionIndex == this.actionIndex) {
                    // рисуем
                    touchMoved(event);
                }
            }
            // Redrawn after each handled event so the trail and pointer follow the finger.
            invalidate();
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;

    }

    /**
     * Turn check against the pointer's stored angle. A difference of 355° or more is a wrap across
     * 0 and is brought back by 360. A step under 15° passes only in the direction napr asks for
     * and leaves the stored angle for summProgress to advance; a zero step fails. A step of 15° or
     * more fails and resets the stored angle to u, so the next small step is measured from there.
     * E.g. stored 358 and u 2: 356 becomes −4, which passes for napr 1.
     */
    public boolean proverkaPovorota(int u){
        boolean vyvod = false;
        int raznost = ukazatel.ugol - u;
        if (Math.abs(raznost)>=360-5){
            if (raznost<0){
                raznost += 360;
            }else{
                raznost -= 360;
            }
        }
        if (Math.abs(raznost)<15) {
            if (raznost > 0 & napr == 0 | raznost < 0 & napr == 1) {
                vyvod = true;
            }
        }else{
            ukazatel.ugol = u;
        }
        return vyvod;
    }

    /**
     * Shared tail of the polygon snappers: needs closeness on either axis and a passed turn check,
     * then moves the pointer to the snapped point, turned back to screen space when ugol is not 0.
     */
    public boolean proverkaUkazat(float rX, float rY, float[] koordI, boolean povorot){
        boolean vypolnen = false;

        if ((rX<=rashojdenie|rY<=rashojdenie)&povorot){
            if (ugol != 0) {
                float[] k = getKoordPravka(koordI[0], koordI[1]);
                ukazatel.x = k[0];
                ukazatel.y = k[1];
            } else {
                ukazatel.x = koordI[0];
                ukazatel.y = koordI[1];
            }
            vypolnen = true;
        }else{
            vypolnen = false;
        }

        return vypolnen;
    }

    /**
     * Pointer state: screen position of its center, its bitmap, popr as half the bitmap size so
     * drawing at (x − popr, y − popr) centers it, and ugol, the figure-frame angle that steps are
     * measured from, set on accepted steps and on resets.
     */
    public class Ukazatel{
        float x,y;
        Bitmap bit;
        float popr;
        int ugol;

        public Ukazatel(float x,float y,Bitmap b,float p,int ugol){
            this.x=x;
            this.y=y;
            this.bit=b;
            this.popr = p;
            this.ugol = ugol;
        }
    }

    public void setOnNarisuiListener(OnNarisuiListener onNarisuiListener){
        this.onNarisuiListener = onNarisuiListener;
    }

    /**
     * Adds the size of an accepted step to progress and moves the stored angle on, using the same
     * wrap as proverkaPovorota; since proverkaPovorota leaves the stored angle alone on a pass,
     * both see the same difference. A failed step adds nothing, and the finish check below runs
     * either way.
     */
    public void summProgress(int u, boolean povorot){

        int raznost = ukazatel.ugol - u;
        if (Math.abs(raznost)>=360-5){
            if (raznost<0){
                raznost += 360;
            }else{
                raznost -= 360;
            }
        }
            if (povorot) {
                progress += Math.abs(raznost);
                ukazatel.ugol = u;
            }

        // The turn end is the figure's top, at 90° in its own frame, where the pointer starts. For
        // napr 0 the finish is armed inside (90, 105] only after more than 15° of progress, so
        // wiggling at the start cannot end it. It then fires in (75, 90]. For napr 1 the arming
        // zone is [75, 90) and it fires in [90, 105). Each zone is as wide as the largest counted
        // step, so a traced outline can't step over it, even at a figure's inner top.
        if (((u>90&u<=105&napr==0)|(u<90&u>=75&napr==1))&isKonecOborot==false){
            if (progress>15) {
                isKonecOborot = true;
            }
        }else if (((u>75&u<=90&napr==0)|(u>=90&u<105&napr==1))&isKonecOborot==true){
            // The report carries the total including this step, and povorot from this step; the
            // finish check does not look at povorot, so a failed step in the zone still ends the
            // lap.
            onNarisuiListener.onOtvet(progress,index,povorot);
            isKonecOborot = false;
            progress = 0;
        }
    }

    /**
     * Callback for a finished lap: the degrees accepted, the index given to the constructor, and
     * whether the step that closed the lap passed.
     */
    public interface OnNarisuiListener {

        public void onOtvet(int progress, int i, boolean proverka);

    }

    /**
     * Measures the touch's distance and angle about the view center, moves the angle into the
     * figure's frame, lets the figure's snapper move the pointer when the point fits, and then
     * passes the result to summProgress.
     */
    public void touchFiguri(float x,float y){

        // радиус и угол точки при условии, что центр координат - узор
        float radiusTacki = getRadius(x,y);
        int u = getUgol(x,y,radiusTacki);
        // радиус и угол узора после поворота
        if (ugol!=0&figura!=0) {
            u += ugol;
            if (u >= 360) {
                u -= 360;
            }
        }
        boolean povorot = false;
        // проверка попадания карандаша в диапазон фигуры

        switch (figura){
            case 0:
                povorot = getKoordKrug(x,y,u,radiusTacki);
                break;
            case 1:
                povorot = getKoordKvadr(x,y,u,radiusTacki);
                break;
            case 2:
                povorot = getKoordPrymoug(x,y,u,radiusTacki);
                break;
            case 3:
                povorot = getKoordTreug(x,y,u,radiusTacki);
                break;
            case 4:
                povorot = getKoordRomb(x,y,u,radiusTacki);
                break;
            case 5:
                povorot = getKoordDuga(x,y,u,radiusTacki);
                break;
            case 6:
                povorot = getKoordZvezda(x,y,u,radiusTacki);
                break;
            case 7:
                povorot = getKoordPytiug(x,y,u,radiusTacki);
                break;
            case 8:
                povorot = getKoordHren(x,y,u,radiusTacki);
                break;
        }
        // Runs even when no snapper matched, so the finish zones are checked for every traced
        // point.
        summProgress(u,povorot);
    }
}
