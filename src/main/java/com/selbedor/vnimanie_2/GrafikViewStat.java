package com.selbedor.vnimanie_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Line chart of up to 18 values from intervaly, drawn over a 20×12 grid of cells and scrolled
 * sideways by dragging. The grid and the graph are kept on two separate bitmaps.
 */
public class GrafikViewStat extends View {

    private static final String TAG = "myLogs";

    private Bitmap bitmap, bitmap_graf;

    private Canvas bitmapCanvas, bitmapCanvas_graf;



    private Paint paintScreen;//Паинт для прорисовки
    private Paint paintPole;//Паинт для краски
    private Paint paintPolosa; //Паинт для полосы
    private Paint pText; //Паинт для вывода чисел


    float x, y; //Размер view
    float shag; //Размер клетки сетки
    float otstup;
    float shagInterval; //Сколько пикселей по вертикали приходится на единицу значения
    int col; //Цвет клетки (светлый, голубой)
    int textSize;
    int tolshinaLinePole; //Толщина полосы
    ArrayList<Integer> intervaly= new ArrayList<Integer>();
    /**
     * Starts on the last 18 values, so the newest part of the data is shown first.
     */
    int indexStart=0; //index в интервалах, с которого беру значения (на экране всегда до 18 значений)
    RectF [][] rectF=new RectF[20][12]; //Массив клеток
    int [][] color_null=new int[20][12];
    float min, max, hodExtem; //Минимум и максимум, график бежит в диапазоне. hodExtem - разница между мин. и макс
    int tipe=0;
    int size=0; // Количество значений в intervaly
    float otstupX=0; //Сдвиг графика по X


    float lastX; //Последняя координата касания по X




    public GrafikViewStat(Context context, ArrayList<Integer> intervaly, int tipe) {
        super(context);
        this.intervaly = intervaly;
        this.tipe=tipe;
        size=intervaly.size();
        // Example: 25 values give indexStart 7, so indexes 7..24 are visible.
        if(size>18) indexStart=size-18;
        else indexStart=0;
        paintScreen = new Paint();
        paintPole = new Paint();
        paintPole.setAntiAlias(true); // ANTI - ALIAS



    }


    /**
     * Fills rectF and color_null for every cell. Columns alternate between two colours, and each
     * column's lower half swaps them.
     */
    public void createPole(Canvas canvas){ //метод для создание сетки
        canvas.drawColor(Color.BLACK);//окрашиваем полотно в черный

        for(int i=0; i<20; i++) { //Поехали рисовать каждый столбик сетки



            // The 2 px left margin plus 1 px per preceding column leaves a black gap between
            // cells.
            float x1=shag*i+2+i*1; //координата X левого края клеток столбика

            if(i%2==0) {paintPole.setColor(0xffccffff); col=0xffccffff;} //каждая чет берется одна краска, каждая нечет - другая.
            else {paintPole.setColor(0xff00bfff); col=0xff00bfff;}

            for(int j=0; j<12; j++){ //клетки столбика сверху вниз
                float y1=shag*j+2+j*1;

                if(j==6 ){ //нижняя половина столбика рисуется другим цветом
                    if(i%2==0) {paintPole.setColor(0xff00bfff); col=0xff00bfff;}
                    else {paintPole.setColor(0xffccffff); col=0xffccffff;}}
                if(j>5) y1=y1+2;//нижнюю половину сдвигаем, чтобы между половинами была дополнительная черная полоса
                rectF[i][j]=new RectF(x1, y1, x1+shag, y1+shag);
                color_null[i][j]= col;

                canvas.drawRect(rectF[i][j], paintPole); //рисуем
            }
        }
    }


    public void drawPole(){ //Метод для нанесения графика поверх сетки
        bitmap_graf.eraseColor(Color.TRANSPARENT);
        if(size>0) {
            Path path = new Path();
            path.reset();
            // Values map so that min sits one cell above the bottom and min+hodExtem sits 10 cells
            // higher. otstupX shifts the whole line sideways while dragging.
            path.moveTo(otstup + 2 + otstupX, y - shag - (intervaly.get(indexStart) - min) * shagInterval);

            //задаем отступ от левой границы экрана наносимого графика do otstupX

            if(indexStart==0 | (indexStart+1)%5==0)
                bitmapCanvas_graf.drawText(Integer.toString(indexStart+1), otstup+2+otstupX, y-textSize*0.1f, pText);

            int acc;
            if(size>18) acc=18;
            else acc=size;

            for(int i=1; i<acc; i++){

                float stepiX =otstup+ shag*i+2+i*1+otstupX;

                path.lineTo(stepiX, y - shag - (intervaly.get(indexStart+i) - min) * shagInterval);
                if(((indexStart+i+1)%5)==0)
                    bitmapCanvas_graf.drawText(Integer.toString(indexStart+i+1), stepiX, y-textSize*0.1f, pText);
            }

            bitmapCanvas_graf.drawPath(path, paintPolosa);

            //Выводим числа по вертикали у левого края
                for (int i = 0; i < 11; i++) {
                    float stepi;
                    if(tipe==0)
                    stepi = hodExtem / 10000f* i;
                    else
                        stepi=hodExtem / 10f* i;
                    float cifra;
                    if(tipe==0)
                     cifra = (min/1000) + stepi;
                    else
                        cifra=min+stepi;
                    if (i == 0) {
                        if(tipe==0)
                            cifra=min/1000;
                        else
                        cifra=min;
                    }
                    // The first and last labels are set to exactly min and max, avoiding the
                    // rounding of the stepped sum.
                    if (i == 10) {
                        if(tipe==0)
                            cifra=max/1000;
                        else
                        cifra= max;
                    }

                    float res = shag + shag * i+2+i*1;
                    // Rows 5 and up skip the extra 2 px band between the grid halves.
                    if(i>4) res=res+2;
                    if(tipe==0)
                        bitmapCanvas_graf.drawText(String.format("%(.2f ", cifra), textSize*0.1f, y - (res+ (textSize*0.1f)) , pText);
                    else if(tipe==1)
                    bitmapCanvas_graf.drawText(getTextTime((int)(cifra)), textSize*0.1f, y - (res+ (textSize*0.1f)) , pText);
                    else
                        if(cifra%1==0) bitmapCanvas_graf.drawText(Integer.toString((int) cifra), textSize*0.1f, y - (res+ (textSize*0.1f)) , pText);
                }
            }
        }


    /**
     * Examples: 75 gives "01:15" and 605 gives "10:05". Minutes are never capped, so 6000 gives
     * "100:00".
     */
    public String getTextTime(int time){ //Переводим секунды в минуты:секунды

        String out;
        int min=time/60;
        int sec=time-min*60;
        if(sec>9) {
            if(min>9)
                out=min+":"+sec;
            else out="0"+min+":"+sec;
        }
        else{
            if(min>9)
                out=min+":0"+sec;
            else out="0"+min+":0"+sec;
        }
        return out;
    }









    /**
     * Needs onSizeChanged to have run first, because bitmap_graf and the paints are created there.
     * indexStart is kept from the previous data; only the horizontal offset is reset.
     */
    public void obnovit(ArrayList<Integer> intervaly, int tipe){ //Обновляем данные графика и перерисовываем
        this.intervaly = intervaly;
        this.tipe=tipe;
        size=intervaly.size();
        otstupX=0;
        if(size>0) perebExtrem();
        bitmap_graf.eraseColor(Color.TRANSPARENT);
        drawPole();
        invalidate();
    }



    protected void onDraw(Canvas canvas) //Рисуем
    {

        canvas.drawBitmap(bitmap, 0, 0, paintScreen); //Сетку
        canvas.drawBitmap(bitmap_graf, 0, 0, paintScreen);//Graphics

    }


    /**
     * Height follows width. Example: width 443 gives shag 21, height 21*12+16 = 268 and otstup 42.
     * The 23 px covers 2 px margins at each side and 19 gaps of 1 px.
     */
    public void onSizeChanged(int w, int h, int oldw, int oldh){


        x=this.getWidth();
        y=x/2f;
        shag=(x-23f)/20f; //20 клеток по ширине, остальное - промежутки между клетками и края
        y=shag*12+16; //Смена координаты Y на размер соответствующий шагу
        otstup=shag*2f; //График начинается на 2 клетки правее левого края (место под подписи)

        if(size>0) {
            perebExtrem(); //2 Пределы (мин и макс)+ шаг (сколько пикселей на одну единицу data)
        }

        // Assumes the view already has layout params when its size is first set.
        ViewGroup.LayoutParams param = this.getLayoutParams(); //Устанавливаем высоту view
        param.height=(int)y;
        textSize=(int)(shag);
        tolshinaLinePole=(int) x /60;

        paintPolosa =new Paint();
        paintPolosa.setAntiAlias(true);
        paintPolosa.setStrokeWidth(tolshinaLinePole);
        paintPolosa.setColor(0xff3f51b5); //синий

        paintPolosa.setStyle(Paint.Style.STROKE);
        paintPolosa.setStrokeCap(Paint.Cap.ROUND);

        pText=new Paint();
        pText.setAntiAlias(true);
        pText.setColor(0xff3f51b5); //синий
        pText.setTextSize((int) (textSize*0.9));
        pText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        pText.setShadowLayer(tolshinaLinePole/2, 2, 2, 0xffabb7b7);



        //Bitmap и Canvas сетки
        bitmap=Bitmap.createBitmap((int)x, (int)y, Bitmap.Config.ARGB_8888);
        bitmapCanvas= new Canvas(bitmap);
        bitmap.eraseColor(Color.BLACK);

        //Bitmap и Canvas графика
        bitmap_graf=Bitmap.createBitmap((int)x, (int)y, Bitmap.Config.ARGB_8888);
        bitmapCanvas_graf= new Canvas(bitmap_graf);
        bitmap_graf.eraseColor(Color.TRANSPARENT);

        createPole(bitmapCanvas); //Рисуем сетку
        drawPole();

    }



    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Every action other than a press, including moves, scrolls by the distance since lastX.
        int pointer=e.getActionMasked();
        int event_x=(int)e.getX(); //Позиция касания экрана по оси x

        switch (pointer) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                lastX = event_x;
                break;
            default:
                smashen(event_x);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                smashen(event_x);
                break;
        }
        invalidate();

        return true;
    }


    /**
     * Computes min and max over the visible window only, so the vertical scale refits each time
     * indexStart changes. Requires size > 0.
     */
    public void perebExtrem(){
        min=intervaly.get(indexStart);
        max=intervaly.get(indexStart);
        int acc;
        if(size<18) acc=size;
        else acc=18;
        for(int i=0; i< acc; i++) {
            float temp=intervaly.get(indexStart+i);
            if(temp<min)
                min=temp;
            if(temp>max)
                max=temp;
        }
        // A flat window uses the value itself as the span, or 1 when the value is 0.
        if(min==max){
           hodExtem=max;
           if(hodExtem==0) hodExtem=1;
        }
        else hodExtem=max-min; //РАЗНИЦА между минимальным и максимальным элементом

        if(size>0) {
            // Example: min 100, max 300 and shag 21 give 21*10/200 = 1.05 px per unit.
            shagInterval = shag * 10 / hodExtem;
        }
    }

    /**
     * Moves the graph by the finger's shift. When the offset passes a whole cell, indexStart moves
     * by one value and the offset is reduced by shag.
     */
    public void smashen(float x){

        float shiftX=x-lastX; //Смещение пальца с прошлого касания
        lastX=x;
        if(shiftX>0){ //palec ========>
            if(indexStart>0) {
                if (otstupX == 0) { //палец тянет вправо, показываем предыдущее значение
                    // The previous value enters from the left. Example: shift 5 with shag 21 gives
                    // otstupX -16.
                    otstupX = shiftX - shag;
                    indexStart--;

                    perebExtrem();
                    drawPole();
                } else if ((otstupX + shiftX) <= 0) {
                    otstupX = otstupX + shiftX;
                    drawPole();
                } else if ((otstupX + shiftX) > shag) {
                    // Example: otstupX -5, shift 50 and shag 21 give shag2 2, so the view steps
                    // back two values with otstupX 3.
                    int shag2 = (int) ((otstupX + shiftX) / shag);
                    if ((indexStart - shag2) >= 0) {
                        otstupX = otstupX + shiftX - shag * shag2;
                        indexStart = indexStart - shag2;

                        perebExtrem();
                        drawPole();
                    } else {
                        otstupX = 0;
                        indexStart = 0;

                        perebExtrem();
                        drawPole();
                    }
                } else { //0<(otstupX+shiftX)<=shag
                    otstupX = otstupX + shiftX - shag;
                    indexStart--;

                    perebExtrem();
                    drawPole();
                }
            }else{
                // At the first value, a right drag only brings a negative offset back to 0.
                if(otstupX<0){
                    if ((otstupX + shiftX) <= 0) {
                        otstupX = otstupX + shiftX;
                        drawPole();
                    } else {
                        otstupX = 0;
                        drawPole();
                    }
                }
            }
        }

        else if(shiftX<0){
            if(indexStart<size-18) {
                if (otstupX == 0 && shiftX >= -shag) { //палец тянет влево, показываем следующее значение
                    otstupX = shiftX;
                    drawPole();
                } else if ((otstupX + shiftX) >= -shag) {
                    otstupX = otstupX + shiftX;
                    drawPole();
                } else if ((otstupX + shiftX) < -shag) {
                    // Example: otstupX -5, shift -30 and shag 21 give shag2 1, indexStart +1 and
                    // otstupX -14.
                    int shag2 = Math.abs((int) ((otstupX + shiftX) / shag));
                    if ((indexStart + shag2) < (size-18)) {
                        otstupX = otstupX + shiftX + shag2 * shag;
                        indexStart = indexStart + shag2;

                        perebExtrem();
                        drawPole();
                    } else {
                        otstupX = 0;
                        // The window is clamped so that its last value is the last element.
                        indexStart = size-18;

                        perebExtrem();
                        drawPole();
                    }
                } else {
                    otstupX = shag + otstupX + shiftX;
                    indexStart++;



                    perebExtrem();
                    drawPole();
                }
            }else{
                // At the last window, the line may still slide up to one cell left, and it snaps
                // back to 0 past that.
                if(otstupX>-shag){
                    if ((otstupX + shiftX) >= -shag) {
                        otstupX = otstupX + shiftX;
                        drawPole();
                    } else {
                        otstupX = 0;
                        drawPole();
                    }
                }
            }
        }

    }
}
