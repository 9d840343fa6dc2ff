package com.selbedor.vnimanie_2.vnimanie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;

import com.selbedor.vnimanie_2.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Animated background of coloured circles in a staggered grid. createElementy must run before
 * start, because the handler picks a random element of list and Random.nextInt(0) throws.
 * setOnStopListener must also come first, because next() calls the listener unconditionally.
 */
public class FonKrugiView { // отдельный класс для создания фона

    private Paint paintScreen, paintGradient, paintKrugi; // парамметры для рисования, первый для рисования битмапа на холсте, остальные для отдельных элементов фона


    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    private static final String TAG = "myLogs";

    float x,y, radius_krug, radius_grad, koordXY, sizeElem, otstup, otstupY, otstupX, shag, shagAnimY;
    /**
     * Here secKorr is the milliseconds since the last attempt to start an animation. timeOtmetka
     * is the next threshold: 500 the first time, then 1..1000.
     */
    int countAnim = 0, secKorr = 0, timeOtmetka = 500; // счетчик анимаций, прошедшее время и момент следующей попытки запуска анимации

    final int STATUS_NEXT = 0;

    boolean isStart = false;

    int varView, uroven, maxCountAnim, countX, countY; // тип фона, уровень повышения сложности и максимум одновременно отображаемых на поле елементов
    Handler handler;
    Context context;
    Random r = new Random(); // рандомайзер для выбора кругов, анимаций, цветов и времени обновления фона
    OnStopListener onStopListener; // интерфейсная пременная для передачи отрисованного фона

    ArrayList<Krug> list = new ArrayList<>(); // массив кругов

    /**
     * These are colour resource ids, resolved through context when drawn. The loop that picks a
     * new colour needs at least two entries to end.
     */
    int[] color = {
            R.color.col1,
            R.color.col2,
            R.color.col3,
            R.color.col4,
            R.color.col5,
            R.color.col6,
            R.color.col7,
            R.color.col8,
            R.color.col9,
            R.color.col10,
            R.color.col11,
            R.color.col12,
            R.color.col13,
            R.color.col14,
            R.color.col15,
            R.color.col16,
            R.color.col17,
            R.color.col18,
            R.color.col19,
            R.color.col20,
            R.color.col21,
            R.color.col22,
            R.color.col23,
            R.color.col24,
            R.color.col25,
            R.color.col26,
            R.color.col27,
            R.color.col28,
            R.color.col29,
            R.color.col30,
            R.color.col31,
            R.color.col32,
            R.color.col33,
            R.color.col34,
            R.color.col35,
            R.color.col36,
            R.color.col37,
            R.color.col38,
            R.color.col39,
            R.color.col40,
            R.color.col41,
            R.color.col42,
            R.color.col43,
            R.color.col44,
            R.color.col45,
            R.color.col46,
            R.color.col47,
            R.color.col48,
            R.color.col49,
            R.color.col50,
            R.color.col51,
            R.color.col52,
            R.color.col53,
    }; // палитра цветов

    public FonKrugiView(Context context, int varView, int uroven, float x, float y) { // конструктор, перебиваем все необходимые параметры
        this.context = context;
        this.varView = varView; // тип фона
        this.uroven = uroven; // уровень сложности, меньше уровень- меньше максимально отображаемых кругов на экране
        // The cast truncates: uroven 0 gives 5, 4 gives 6, 10 gives 7.
        maxCountAnim = (int) ((double) this.uroven * 0.25 + 5); // формула для этого

        paintScreen = new Paint();

        paintGradient = new Paint();
        paintGradient.setAntiAlias(true);
        paintGradient.setDither(true);


        paintKrugi = new Paint();
        paintKrugi.setAntiAlias(true);
        paintKrugi.setStrokeWidth(1);
        paintKrugi.setStyle(Paint.Style.FILL);
        paintKrugi.setStrokeCap(Paint.Cap.ROUND);
        paintKrugi.setPathEffect(new CornerPathEffect(10));
        paintKrugi.setShadowLayer(3, 2, 2, 0xFFABB7B7);

        // Created without a Looper, so it runs on the constructing thread. Every change to list
        // and the bitmaps happens there.
        handler = new Handler() { // обработчик сообщений от потока анимации
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == STATUS_NEXT && isStart) {
                    // This step must match the 50 ms sleep in start().
                    secKorr = secKorr + 50; // добавляем прошедшие миллисекунды, как и скорость таймера
                    if (secKorr >= timeOtmetka) {
                        timeOtmetka = r.nextInt(1000) + 1;
                        secKorr = 0;
                        // Each attempt tries one random circle. If that circle is already
                        // animating or countAnim has reached maxCountAnim, nothing starts until
                        // the next threshold.
                        if (r.nextInt(2) == 1) { // рандомно решаем, запускать ли анимацию, один из двух
                            Krug kr = list.get(r.nextInt(list.size()));
                            boolean isCount = kr.statusAnim == -1;
                            isCount = isCount & (countAnim < maxCountAnim);
                            if (isCount) {
                                countAnim++;
                                kr.statusAnim = 0;
                                // 0..3 select a slide from one side and 4 selects scaling; see the
                                // switch in next().
                                kr.varAnim = r.nextInt(5);

                                // выбираем новый цвет, отличный от текущего

                                kr.newColor = r.nextInt(color.length);
                                // Repicks until the colour differs, so every animation visibly
                                // changes the circle.
                                while (kr.newColor == kr.colorInd) {
                                    kr.newColor = r.nextInt(color.length);
                                }
                            }
                        }
                    }

                    next(); // анимируем кружки
                }
            }
        };

        this.x = x;
        this.y = y;
        bitmap = Bitmap.createBitmap((int) this.x, (int) this.y, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        bitmap.eraseColor(255 * 0x00000000); // стираем с канвы все цвета до прозрачного
    }

    public Bitmap createElementy() { // создаем элемнты фона

        // Only 0, 1 and 2 set countY. Any other value keeps the previous countY, which is 0 on the
        // first call.
        switch (varView) { // рассчитываем количество кругов в зависимости от интерфейса
            case 0:
                countY = 4;
                break;
            case 1:
                countY = 5;
                break;
            case 2:
                countY = 8;
                break;
        }

        // Example with y = 800, varView 1: shag 160, sizeElem 152, radius_krug 68.4, radius_grad
        // 76, koordXY 80, shagAnimY 7.6. With x = 1300, countX is 8 and otstupX is (1300 - 1280)/2
        // = 10.
        shag = y / countY;
        countX = (int) ((float) x / shag); // расчитываем количество кругов в строчке, при делении будет остаток, исходя из которого решим отступ
        otstupX = (float) ((x - (shag * countX)) / 2); // отступ слева и справа
        sizeElem = shag * 0.95f; // рассчитываем 95 процентов шага
        otstup = (shag - sizeElem) / 2; // поделив ее поплам получаем отступ от края
        otstupY = sizeElem / 2;
        radius_krug = (float) (sizeElem * 0.45);
        radius_grad = (float) (sizeElem * 0.5);
        koordXY = shag / 2;
        shagAnimY = sizeElem / 20;
        for (int i = 0; i < countX; i++) {

            float kol = otstupX + (shag * i); // определяем точку Х столбца

            int kolElem = countY; // определяем сколько элементов должно быть в колонке
            float koorYotstup = 0; // начало координат Y которая является и отступом для расчета в цикле внутреннем координаты точки рисования
            // Odd columns drop by half a circle and hold one circle fewer, which staggers the
            // grid.
            if (i % 2 != 0) { // нечетные столбцы смещаем вниз на половину элемента и уменьшаем на один элемент
                koorYotstup = otstupY;
                kolElem = kolElem - 1;
            }
            for (int j = 0; j < kolElem; j++) {
                // координаты элемента
                float x = kol;
                float y = koorYotstup + (shag * j);
                int indColor = r.nextInt(color.length);
                Bitmap bit = createKrug(indColor);
                Krug krug = new Krug(x, y, bit, indColor);
                list.add(krug);
                // x and y are the top-left corner of the shag-by-shag circle bitmap, not the
                // circle centre.
                bitmapCanvas.drawBitmap(bit, x, y, paintScreen);
            }
        }

        return bitmap;
    }

    public Bitmap createKrug(int ind) {
        // создаем отдельный битмап
        Bitmap bitmap = Bitmap.createBitmap((int) shag, (int) shag, Bitmap.Config.ARGB_8888); // создаем битмап и канву для него
        Canvas bitmapCanvas = new Canvas(bitmap);
        bitmap.eraseColor(255 * 0x00000000); // стираем с канвы все цвета до прозрачного

        // The gradient is centred at (sizeElem, sizeElem), below and right of the circle centre
        // koordXY, and runs black to white. Only the ring between radius_krug and radius_grad
        // shows, e.g. 68.4 to 76.
        RadialGradient gradient = new RadialGradient(sizeElem, sizeElem, koordXY, 0xFF000000, 0xFFFFFFFF,
                Shader.TileMode.CLAMP);
        // paintGradient and paintKrugi are shared, so every draw sets the shader or colour just
        // before using it.
        paintGradient.setShader(gradient);
        bitmapCanvas.drawCircle(koordXY, koordXY, radius_grad, paintGradient); // рисуем грдиент

        paintKrugi.setColor(context.getResources().getColor(color[ind]));
        bitmapCanvas.drawCircle(koordXY, koordXY, radius_krug, paintKrugi); // рисуем круг

        return bitmap; // возвращаем битмап
    }

    // масштабируем круг

    public void mashtab(FonKrugiView.Krug kr) {

        // Lifecycle: statusAnim 0 builds the new bitmap, 1..19 draw the frames, 20 commits the new
        // colour. That is 21 ticks, about 1.05 s at 50 ms.
        if (kr.statusAnim == 0) { // если анимация находится в стадии запуска, то есть только вошла в очередь на отрисовку
            // готовим круг для масштабирования, переводим в изначальное положение
            kr.statusAnim = kr.statusAnim + 1; // добавляем единицу статусу анимации, так как это будет первый запущенный кадр
            kr.newBit = createKrug(kr.newColor); // создаем уже в этом кадре новый битмап
            bitmapCanvas.drawBitmap(kr.bit, kr.x, kr.y, paintScreen); // прорисовываем его на основной карте
        } else if ((kr.statusAnim > 0) & (kr.statusAnim < 20)) {
            //запускаем масштабирование
            kr.statusAnim = kr.statusAnim + 1; // добавляем единицу статусу анимации, так как это последующий кадр
            Rect src = new Rect(0, 0, (int) shag, (int) shag); // обрабатываемый преобразованием участок начального битмапа
            // For status 2 the old bitmap is inset by 0.1*shag on each side. At 10 the inset
            // reaches half of shag and the target rectangle has no size.
            if (kr.statusAnim < 11) { // в первые десять кадров уменьшается начальный битмап, после этого увеличивается новый битмап
                float celaya = kr.statusAnim * 0.05f;
                float xInt = (int) ((float) shag * celaya);
                float yInt = (int) ((float) shag * celaya);
                RectF dst = new RectF(kr.x + xInt, kr.y + yInt, kr.x + shag - xInt, kr.y + shag - yInt); // участок нового битмапа в который он попадет по окончании преобразований
                bitmapCanvas.drawBitmap(kr.bit, src, dst, paintScreen);
            } else { // если сейчас вторая половина, где происходит увеличение масштаба
                // The new bitmap grows back: status 11 gives an inset of 0.45*shag, and status 20
                // gives inset 0, full size.
                float celaya = 0.5f - ((float) (kr.statusAnim - 10) * 0.05f);
                float xInt = (int) ((float) shag * celaya);
                float yInt = (int) ((float) shag * celaya);
                RectF dst = new RectF(kr.x + xInt, kr.y + yInt, kr.x + shag - xInt, kr.y + shag - yInt); // участок нового битмапа в который он попадет по окончании преобразований
                bitmapCanvas.drawBitmap(kr.newBit, src, dst, paintScreen);
            }
        } else if (kr.statusAnim == 20) { // если анимация закончилась на двадцатом кадре, сбрасываем ее состояние и принимаем новый цвет
            // Back to idle (-1 and null), so the handler may pick this circle again.
            countAnim--;
            kr.statusAnim = -1;
            kr.varAnim = -1;
            kr.colorInd = kr.newColor;
            kr.bit = kr.newBit;
            kr.newBit = null;
            kr.newColor = -1;

            bitmapCanvas.drawBitmap(kr.bit, kr.x, kr.y, paintScreen); // прорисовываем анимацию
        }

    }

    public void next() {
        bitmap.eraseColor(255 * 0x00000000); // стираем с канвы все цвета до прозрачного
        for (int i = 0; i < list.size(); i++) {
            Krug krug = list.get(i);

            // varAnim -1 is idle. 0..3 slide the new colour in from the right, left, bottom or
            // top, and 4 scales.
            switch (krug.varAnim) {
                case -1: {
                    bitmapCanvas.drawBitmap(krug.bit, krug.x, krug.y, paintScreen);
                    // рисуем круг без анимации

                    break;
                }
                case 0: {
                    // смещаем новый круг к центру по оси Х
                    float koordXpre = koordXY + sizeElem - (float) (krug.statusAnim * shagAnimY);
                    smeshen(koordXpre, koordXY, krug); // в нашем случае меняющая координату Х
                    break;
                }
                case 1: {
                    float koordXpre = koordXY - sizeElem + (float) (krug.statusAnim * shagAnimY);
                    smeshen(koordXpre, koordXY, krug); // в нашем случае меняющая координату Х
                    break;
                }
                case 2: {
                    float koordYpre = koordXY + sizeElem - (float) (krug.statusAnim * shagAnimY);
                    smeshen(koordXY, koordYpre, krug); // в нашем случае меняющая координату у
                    break;
                }
                case 3: {
                    float koordYpre = koordXY - sizeElem + (float) (krug.statusAnim * shagAnimY);
                    smeshen(koordXY, koordYpre, krug); // в нашем случае меняющая координату у
                    break;
                }
                case 4: {
                    mashtab(krug); // масштабирование круга
                    break;
                }
            }
        }

        // Sends 2 rather than STATUS_NEXT for the background frame.
        onStopListener.onDrawTime(2, bitmap);
    }

    public void setOnStopListener(OnStopListener onStopListener) {
        this.onStopListener = onStopListener;
    }

    /**
     * x and y are the centre of the incoming circle inside the shag-sized bitmap. The old colour
     * is redrawn each frame, and the new one slides over it.
     */
    public void smeshen(float x, float y, Krug kr) {
        if (kr.statusAnim == 0) { // если анимация находится в стадии запуска, то есть только вошла в очередь на отрисовку
            // готовим круг для смещения, переводим в изначальное положение
            kr.statusAnim = kr.statusAnim + 1; // добавляем единицу статусу анимации, так как это будет первый запущенный кадр
            kr.newBit = createKrug(kr.newColor); // создаем уже в этом кадре новый битмап
            bitmapCanvas.drawBitmap(kr.bit, kr.x, kr.y, paintScreen); // прорисовываем его на основной карте
        } else if ((kr.statusAnim > 0) & (kr.statusAnim < 20)) {
            //запускаем смещение
            kr.statusAnim = kr.statusAnim + 1; // добавляем единицу статусу анимации, так как это последующий кадр
            Bitmap bit = Bitmap.createBitmap((int) shag, (int) shag, Bitmap.Config.ARGB_8888); // создаем битмап и канву для него
            Canvas canz = new Canvas(bit);
            bit.eraseColor(255 * 0x00000000); // стираем с канвы все цвета до прозрачного


            RadialGradient gradient = new RadialGradient(sizeElem, sizeElem, koordXY, 0xFF000000, 0xFFFFFFFF,
                    Shader.TileMode.CLAMP);
            paintGradient.setShader(gradient);
            canz.drawCircle(koordXY, koordXY, radius_grad, paintGradient); // рисуем грдиент

            paintKrugi.setColor(context.getResources().getColor(color[kr.colorInd]));
            canz.drawCircle(koordXY, koordXY, radius_krug, paintKrugi); // рисуем круг


            // создаем путь для клипа
            Path kp = new Path();
            kp.reset();
            kp.addCircle(koordXY, koordXY, radius_krug, Path.Direction.CW);
            // обрезаем канвас
            canz.save();
            canz.clipPath(kp);
            paintKrugi.setColor(context.getResources().getColor(color[kr.newColor]));
            canz.drawCircle(x, y, radius_krug, paintKrugi); // рисуем круг
            canz.restore();
            bitmapCanvas.drawBitmap(bit, kr.x, kr.y, paintScreen);
        } else if (kr.statusAnim == 20) { // если анимация закончилась на двадцатом кадре, сбрасываем ее состояние и принимаем новый цвет
            kr.statusAnim = -1;
            kr.varAnim = -1;
            kr.colorInd = kr.newColor;
            kr.bit = kr.newBit;
            kr.newBit = null;
            kr.newColor = -1;

            countAnim--;
            bitmapCanvas.drawBitmap(kr.bit, kr.x, kr.y, paintScreen); // рисуем установившийся круг
        }
    }

    public void start() {
        if (!isStart) {
            isStart = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isStart) {
                        try {
                            TimeUnit.MILLISECONDS.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(STATUS_NEXT); //отправляем хендлеру события
                    }
                }
            }).start();
        }
    }

    /**
     * statusAnim -1 means idle, 0 means queued, and 1..20 count frames. newColor -1 and newBit
     * null are kept whenever the circle is idle.
     */
    public class Krug { // круг фона

        // необходимые переменные
        float x, y; // координаты
        Bitmap newBit, bit; // новый битмап, текущий битмап
        int colorInd, newColor;
        int statusAnim = -1, varAnim = -1;


        public Krug(float x, float y, Bitmap bit, int colorInd) {
            newColor = -1;
            newBit = null;
            this.x = x;
            this.y = y;
            this.bit = bit;
            this.colorInd = colorInd;
        }
    }
}
