/*
 * Shows a timed attention-training screen built from three full-size bitmap layers that onDraw
 * stacks: the background in slot 2, an optional effect in slot 1, and digits or lines in slot 0.
 * The constructor picks the layout from the level. onSizeChanged then sizes and builds the child
 * views through setPole, and the first onDraw after that calls start, which starts the children.
 * Each child gets this view as its listener, so it pushes new layers through onDrawTime and
 * reports the end through onStopTime, which is forwarded to the listener set by setOnStopListener.
 */
package com.selbedor.vnimanie_2.vnimanie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.selbedor.vnimanie_2.Matrica;

public class TrenVnimanieView extends View implements OnStopListener
{
    private static final String TAG = "myLogs";
    private Paint paintScreen;
    float sizeX, sizeY;
    /**
     * Indexed by layer: 0 is the foreground, 1 the effect and 2 the background; onDraw draws slots
     * 0 and 2 on every frame, and setPole fills them before the first one.
     */
    Bitmap[] bitmapEl = new Bitmap[3];
    OnStopListener onStopListener;
    /**
     * var_pole comes from the level's parity: level 4 gives 0 (ChasiView) and level 3 gives 1
     * (LiniyView). varFon, podVarFon and varEffect are columns 0 to 2 of the level's
     * Matrica.vnimanie row.
     */
    int time, uroven, var_pole, varFon, podVarFon, varEffect;
    ChasiView chasiView;
    LiniyView liniyView;
    FonPrimerView fonPrimerView;
    FonKvadrView fonKvadrView;
    FonKrugiView fonKrugiView;
    FonRyabView fonRyabView;

    EffektView effektView;
    Context context;
    /**
     * True once start has run; it keeps onDraw from restarting the children on every redraw and
     * tells onSizeChanged whether running views must be stopped first.
     */
    boolean isStart = false;
    //конструктор
    public TrenVnimanieView(Context context, int time, int uroven)
    {
        super(context);

        Log.d(TAG, "TrenVnimanieView create");
        this.time = time;    //время тренировки
        this.uroven = uroven; //уровень тренировки
        this.context = context;
        paintScreen= new Paint();

        //выбор типа карты
        if (uroven%2==0) var_pole = 0;
        else var_pole = 1;

        //считаем варианты с помощью матрицы Matrica.vnimanie
        // 0 тип фона
        // 1 вариант наполнения фона (цвет, ориентация, размер)
        // 2 включение эффекта (финтифлюшек)
        varFon = Matrica.vnimanie[uroven][0];
        // Column 1 is passed only to the square, circle and illusion backgrounds; column 2 equal
        // to 1 turns the effect layer on.
        podVarFon = Matrica.vnimanie[uroven][1];
        varEffect = Matrica.vnimanie[uroven][2];
    }

    // остановка всех видов
    public void Stop()
    {

        //линии или цифры
        switch (var_pole)
        {
            // Stop only clears isStart on the running children and calls releaseMP on the effect;
            // this view's own isStart is left for the caller to reset, as onSizeChanged does.
            case 0: chasiView.isStart = false; break;
            case 1: liniyView.isStart = false; break;
        }

        //выключение фона
        switch (varFon)
        {
            // Backgrounds 4, 6 and 7 have no case here because setPole builds them as fixed
            // bitmaps with no start or listener.
            case 0: break; //без фона
            case 1: fonKvadrView.isStart = false; break;
            case 2: fonKrugiView.isStart = false; break;
            case 3: fonPrimerView.isStart = false; break;
            case 5: fonRyabView.isStart = false; break;
        }

        //если был включен эффект - остановка его видов
        if (varEffect==1)
        {
            effektView.isStart = false;
            effektView.releaseMP();
        }

    }

@Override
protected void onDraw (Canvas canvas)
{
    //рисуем фон
    canvas.drawBitmap(bitmapEl[2], 0,0, paintScreen);

    //если был включен эффект - рисуем его
    if(varEffect==1) canvas.drawBitmap(bitmapEl[1],0,0,paintScreen);

    //рисуем цифры или линии
    canvas.drawBitmap(bitmapEl[0], 0, 0, paintScreen);

    // The first frame drawn after setPole starts the children, so training begins only once the
    // view has a size and its layers.
    if (!isStart) start();

}

/**
 * Children call this with j naming the slot to replace; invalidate schedules onDraw so the new
 * layer shows. For example, j equal to 0 replaces the digits or lines drawn over the background
 * and effect.
 */
public void onDrawTime(int j, Bitmap bitmap)
{
    bitmapEl[j]= bitmap;
    invalidate();
}

    public void onSizeChanged(int w, int h, int olw, int olh)
{
    sizeX = getWidth();
    sizeY = getHeight();
    // On a resize during training, the running children are stopped and isStart is reset. setPole
    // can then build fresh children at the new size, and the next onDraw starts them.
    if (isStart)
    {
        Stop();
        isStart = false;
    }
    setPole();
}

    public void onStopTime()
    {
        // The outer listener is told first, then the background and effect children are stopped as
        // in Stop; the foreground child is not touched here.
        onStopListener.onStopTime();

        //выключение фона
        switch (varFon)
        {
            case 0: break; //без фона
            case 1: fonKvadrView.isStart = false; break;
            case 2: fonKrugiView.isStart = false; break;
            case 3: fonPrimerView.isStart = false; break;
            case 5: fonRyabView.isStart = false; break;
        }

        //если был включен эффект - остановка его видов
        if (varEffect==1)
        {
            effektView.isStart = false;
            effektView.releaseMP();
        }
    }
public void setOnStopListener(OnStopListener listener)
{
    onStopListener = listener;
}

public void setPole()
{
    //выбор финтифлюшек вокруг цифр
    switch(varFon)
    {
        case 0: //без фона
            // With no background, the slot is a plain white bitmap the size of the view.
            bitmapEl[2] = Bitmap.createBitmap((int) sizeX, (int) sizeY, Bitmap.Config.ARGB_8888);
            bitmapEl[2].eraseColor(Color.WHITE);
            break;
        case 1: //квадраты

            fonKvadrView = new FonKvadrView(context, podVarFon, uroven, sizeX, sizeY);
            bitmapEl[2] = fonKvadrView.createElementy();
            fonKvadrView.setOnStopListener(this);
            break;

        case 2: //круги

            fonKrugiView = new FonKrugiView(context, podVarFon, uroven, sizeX, sizeY);
            bitmapEl[2] = fonKrugiView.createElementy();
            fonKrugiView.setOnStopListener(this);
            break;

        case 3: //цвет

            fonPrimerView = new FonPrimerView(context, uroven, sizeX, sizeY);
            // This background also starts as plain white, but unlike cases 4, 6 and 7 its
            // FonPrimerView is registered as a listener and started in start.
            bitmapEl[2] = Bitmap.createBitmap((int) sizeX, (int) sizeY, Bitmap.Config.ARGB_8888);
            bitmapEl[2].eraseColor(Color.WHITE);
            fonPrimerView.setOnStopListener(this);
            break;

        case 4: //случайные точки

                FonRazmitView fonRazmitView = new FonRazmitView( sizeX, sizeY);
                bitmapEl[2] = fonRazmitView.createPole();
            break;

        case 5: //рябь

                // The ripple background is the only one that is given the training time.
                fonRyabView = new FonRyabView(time, sizeX, sizeY);
                bitmapEl[2] = fonRyabView.createPole();;
                fonRyabView.setOnStopListener(this);
            break;

        case 6: //негатив

                FonNegativView fonNegativView = new FonNegativView(sizeX,sizeY);
                bitmapEl[2] = fonNegativView.createPole();;
            break;

        case 7: //обман зрения

                FonObmanView fonObmanView = new FonObmanView(context, podVarFon, sizeX, sizeY);
                bitmapEl[2] = fonObmanView.getBitmap();
            break;

    }

    //линии или цифры
    switch (var_pole)
    {
        case 0:
            // Each foreground child gets the training time and the view size, and its first bitmap
            // fills slot 0.
            chasiView = new ChasiView(time, sizeX, sizeY);
            bitmapEl[0] = chasiView.drawPole();
            chasiView.setOnStopListener(this);
            break;
        case 1:
            liniyView = new LiniyView(time, sizeX, sizeY);
            bitmapEl[0] = liniyView.getBitmap();
            liniyView.setOnStopListener(this);
            break;
    }

    //если был включен эффект - выбираем его вид
    if (varEffect==1)
    {
        // Slot 1 is filled only when varEffect is 1, which matches the check in onDraw that skips
        // this layer otherwise.
        effektView = new EffektView(context, sizeX, sizeY, time);
        bitmapEl[1]= effektView.getBitmap();
        effektView.setOnStopListener(this);
    }
}

public void start()
{
    // The flag is set before the children start, so a redraw triggered while they start does not
    // call start a second time.
    isStart = true;
    switch (var_pole)
    {
        case 0: chasiView.start(); break;
        case 1: liniyView.start(); break;
    }

    switch (varFon)
    {
        case 0: break; //без фона
        case 1: fonKvadrView.start(); break;
        case 2: fonKrugiView.start(); break;
        case 3: fonPrimerView.start(); break;
        case 5: fonRyabView.start(); break;
    }

    //если был включен эффект - начинаем его
    if (varEffect==1) effektView.start();
}
}
