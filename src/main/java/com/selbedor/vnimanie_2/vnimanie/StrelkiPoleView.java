/*
 * A View that fills a grid with arrow sprites all pointing one random way except a single random
 * cell pointing another, and keeps that cell's direction in vernoe_napr. onSizeChanged sizes the
 * grid from var and builds four sprites by turning the drawable 90 degrees at a time. Each
 * obnovit() snapshots the current grid, deals a new one and slides the old picture off to the left
 * over 300 ms, driven by ticks from a background thread. A generation counter makes the handler
 * ignore ticks from earlier timers.
 */
package com.selbedor.vnimanie_2.vnimanie;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selbedor.vnimanie_2.R;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class StrelkiPoleView extends View{
	private static final String TAG = "myLogs";

	//Матрица
	float otstupX;
	float otstupY;
	int shag;
	int countX;
	int countY;
	
	int vernoe_napr = 0;
	int var = 0;

	/**
	 * Pixel position of each cell's top-left corner, indexed [row][column].
	 */
	float[][] posledovatX;
	float[][] posledovatY;
	
	/**
	 * Index into bitmap for each cell: 0 is the drawable as is, each higher value turned a further
	 * 90 degrees clockwise.
	 */
	int[][] napr;
	

	
	float x,y;//размеры view
	Paint paint;
	Random r;
	Context context;
	Handler handler;

	final int STATUS_NEXT = 0;
	/**
	 * Raised by each secundomer call; ticks carry it in arg2 so the Handler can drop those from
	 * older timers.
	 */
	int secGen = 0;

	Bitmap [] bitmap = new Bitmap [4];
	
	//Для анимации
	Bitmap bitmapZahvPole;
	int posXslidePravka = 0;
	boolean isAnimSlide = false;
	

	public StrelkiPoleView(Context context,int var){
		super(context);
		this.context = context;
		this.var = var;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		r = new Random();
		
		handler = new Handler() {
			
			@Override
			public void handleMessage(Message m) {
				int curTime = m.arg1;
				if (m.arg2 != secGen)
					return;
				switch (m.what){
					case STATUS_NEXT:
						nextAnimSlide(curTime);
						break;
				}
			}
		};
	}
	
	/**
	 * Unlike the maze view there are no margin cells: shag is capped so countX cells fit across
	 * and countY down. Example: 1080x1500 with 10 rows and 12 columns gives shag 90, otstupX 0,
	 * otstupY 300.
	 */
	public void createMatr1(int countY, int countX) {
		//размеры и отступы матрицы
		shag = (int) ((x)/10);
		if (shag>(int)x/countX)
			shag = (int) ((x)/countX);
		if (shag>(int)y/countY)
			shag = (int) ((y)/countY);
		this.countX = countX;
		this.countY = countY;
		
		otstupX = (x - shag*this.countX)/2;
		otstupY = (y - shag*this.countY)/2;
		
		posledovatX = new float [countY][countX];//координаты ячеек по X
		posledovatY = new float [countY][countX];//координаты ячеек по Y
		napr = new int [countY][countX];//направления стрелок
		
		//заполняем массивы 
		//с положением ячеек
		for (int i = 0;i<countY;i++)
			for (int j = 0;j<countX;j++){
				posledovatX[i][j] = otstupX+shag*j;
				posledovatY[i][j] = otstupY+shag*i;
		}
	}
	/**
	 * napravl1 and napravl2 are drawn independently, so one time in four they match and every cell
	 * points the same way.
	 */
	public void izmen_napr(){
		int napravl1 = r.nextInt(4);
		int napravl2 = r.nextInt(4);
		int iNew = r.nextInt(countY);
		int jNew = r.nextInt(countX);
		for (int i = 0;i<countY;i++)
			for (int j = 0;j<countX;j++)
				napr[i][j] = (i==iNew & j==jNew)?napravl1:napravl2;
		
		//Вывод верного направления
		vernoe_napr = napravl1;
	}
	
    /**
     * Offset goes from 0 to -width over 300 ms; e.g. tick 150 gives -width/2.
     */
    public void nextAnimSlide(int time){
    	float dolya;
    	if (time == 0)
    		dolya = 1;
    	else
    		dolya = time/300f;//коэфициент изменения

    	posXslidePravka = (int) (0+(-x+0)*dolya);
    	
    	if (time>=300){
    		if (isAnimSlide)
    		{
    			isAnimSlide = false;
    		}
    	}
    	
    	invalidate();
    }
    
    /**
     * The snapshot must be taken before izmen_napr so it shows the old grid.
     */
    public void obnovit(){
    	zahvatCanv();
    	izmen_napr();
    	
		isAnimSlide = true;
		secundomer(300);		
    	invalidate();
    }
	
    @Override
	protected void onDraw(Canvas canvas) {
    	canvas.drawColor(Color.TRANSPARENT);
    	//отрисовка матрицы
    	for (int i = 0;i<countY;i++)
			for (int j = 0;j<countX;j++){
				canvas.drawBitmap(bitmap[napr[i][j]], posledovatX[i][j], posledovatY[i][j], paint);
		}

		if (isAnimSlide)
			canvas.drawBitmap(bitmapZahvPole, posXslidePravka, 0, paint);
	}
    
    @Override
    public void onSizeChanged(int w, int h, int w_old, int h_old) {
        // Stash the current width and height for the draw method to use.
        this.x = getWidth();
        this.y = getHeight();
        viborMatr();
        
        // bitmap[0] is the drawable scaled to one cell.
        bitmap[0] = Bitmap.createBitmap(shag, shag, Bitmap.Config.ARGB_8888);
        Canvas bmCanv = new Canvas(bitmap[0]);//Холст отрисовки, связанный картинку
    	
    	Resources res = context.getResources();
    	Bitmap bt = BitmapFactory.decodeResource(res, R.drawable.top);
		
		bmCanv.drawBitmap(bt, new Rect(0, 0, bt.getWidth(), bt.getHeight()), new Rect(0, 0, shag, shag), paint);

		//Создаем остальные направления
		for (int k = 1;k<4;k++){
			bitmap[k] = Bitmap.createBitmap(shag, shag, Bitmap.Config.ARGB_8888);
			bmCanv = new Canvas(bitmap[k]);//Холст отрисовки, связанный картинку
	
			Matrix matrix = new Matrix(); 
			matrix.reset();//сброс
			// Rotating about the cell centre keeps the sprite inside the cell; bitmap[k] ends up
			// turned k*90 degrees.
			matrix.postRotate(90, shag/2.0F, shag/2.0F);// поворачиваем на заданный угол --- ugol, и ось вращения ---- cx, cy
			bmCanv.drawBitmap(bitmap[k-1], matrix, paint);

		}
      }
    
    public void secundomer(int time){
		// отсчитываем время
		final int gen = ++secGen;
		new Thread(new Runnable() {
				Message m;

				@Override
				public void run() {
					int cze = 0;
					while (cze < time){
						cze +=25;		
						try {
							TimeUnit.MILLISECONDS.sleep(25);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					
						m = handler.obtainMessage(STATUS_NEXT, cze, gen);
						handler.sendMessage(m);
					}
					
				}
			}).start();

		}
	
    /**
     * Maps var 0 to 19 to grid sizes given as rows, then columns; other values leave the sizes
     * unchanged.
     */
    public void viborMatr(){    	
    	switch (var){
    	case 0:
    		createMatr1(3,3);
    		break;
    	case 1:
    		createMatr1(4,4);
    		break;
    	case 2:
    		createMatr1(4,5);
    		break;
    	case 3:
    		createMatr1(5,4);
    		break;
    	case 4:
    		createMatr1(5,5);
    		break;
    	case 5:
    		createMatr1(5,6);
    		break;
    	case 6:
    		createMatr1(6,5);
    		break;
    	case 7:
    		createMatr1(6,6);
    		break;
    	case 8:
    		createMatr1(6,7);
    		break;
    	case 9:
    		createMatr1(6,8);
    		break;
    	case 10:
    		createMatr1(8,6);
     		break;
    	case 11:
    		createMatr1(8,7);
    		break;
    	case 12:
    		createMatr1(8,8);
    		break;
    	case 13:
    		createMatr1(8,9);
    		break;
    	case 14:
    		createMatr1(8,10);
    		break;
    	case 15:
    		createMatr1(10,8);
     		break;
    	case 16:
    		createMatr1(10,9);
    		break;
    	case 17:
    		createMatr1(10,10);
    		break;
    	case 18:
    		createMatr1(10,11);
    		break;
    	case 19:
    		createMatr1(10,12);
    		break;
    	}
    }
    
    /**
     * Same drawing as onDraw's grid loop, but into a view-sized bitmap used for the slide-out.
     */
    public void zahvatCanv(){
    	//Создаем холст из текущего кадра
    	bitmapZahvPole = Bitmap.createBitmap((int)x, (int)y, Bitmap.Config.ARGB_8888);//изображение из кадра
		Canvas bmCanv = new Canvas(bitmapZahvPole);//Холст отрисовки, связанный картинку
    	bmCanv.drawColor(Color.TRANSPARENT);
    	
    	//отрисовка матрицы
    	for (int i = 0;i<countY;i++)
			for (int j = 0;j<countX;j++){
				bmCanv.drawBitmap(bitmap[napr[i][j]], posledovatX[i][j], posledovatY[i][j], paint);
		}

    }
}
