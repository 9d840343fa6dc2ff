/*
 * A custom View that animates an arrow along a path of grid points and pauses at each turn so the
 * player can say which way it turns next. onSizeChanged sizes the grid from var, loads the step
 * lists for the level, scales the arrow sprite and draws the field; start() then plays the first
 * move. Threads started by secundomer post 25 ms ticks to the Handler, which drives nextAnim,
 * nextAnimOsh or nextAnimSlide while focus is set. At each pause vernoe_napr holds the expected
 * answer and isClicked gates next() and oshibka(); the listener hears when to time an answer, when
 * a slide changes and when the last slide ends.
 */
package com.selbedor.vnimanie_2.vnimanie;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selbedor.vnimanie_2.Matrica;
import com.selbedor.vnimanie_2.R;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class StrelkiLabirintView extends View{
	private static final String TAG = "myLogs";

	//Матрица
	int otstupX;
	int otstupY;
	int shag;
	int countX;
	int countY;
	
	//Слайды
	int tekushSlide = 0;
	/**
	 * Indexed [slide][step][0 = row, 1 = column]; grid point (row, col) is drawn at pixel (shag +
	 * col*shag, shag + row*shag) inside bitmapPole.
	 */
	int[][][] listHodi;
	
	//Ход в слайдах
	int tekushHod = 0;
	
	/**
	 * Top-left corner of the arrow sprite in field coordinates; x is shifted left by half a cell
	 * so the sprite's top centre sits on the grid point.
	 */
	float[] posStrelki = new float[2];
	int ugolStrelki = 0;
	/**
	 * Extra angle added only while the wrong-answer shake runs.
	 */
	int ugolStrelkiPravka = 0;
	
	/**
	 * Whole-field rotation; while isCanvasPreobr it goes from ugolCanvasStart to ugolCanvasStart +
	 * ugolCanvasHod.
	 */
	int ugolCanvas = 0;
	int ugolCanvasStart = 0;
	int ugolCanvasHod = 0;
	boolean isCanvasPreobr = false;
	
	Bitmap bitmap;
	Bitmap bitmapPole;
	
	/**
	 * Expected answer at the current pause: 1 means right, 3 means left.
	 */
	int vernoe_napr = 0;
	int var = 0;
	/**
	 * Handler ticks are dropped unless this is true; stop() clears it.
	 */
	boolean focus = false;
	/**
	 * True only while an answer is awaited; next() and oshibka() act only then and clear it, so
	 * each pause takes one answer.
	 */
	boolean isClicked = false;
	boolean drStrelka = true;
	boolean drPole = true;

	float x,y;//размеры view
	Paint paint;
	Random r;
	Context context;
	Handler handler;
	
	OnSecListener secListener;

	int uroven;
	int[] varHodi;

	/**
	 * Message codes for the Handler; arg1 carries the elapsed milliseconds.
	 */
	final int STATUS_NEXT = 0;
	final int STATUS_OSHIBKA = 1;
	final int STATUS_ANIM_SLIDE = 2;
	
	//Для анимации
	Bitmap bitmapZahvPole;
	int posXslidePravka = 0;
	boolean isAnimSlide = false;
	

	public StrelkiLabirintView(Context context,int var, int[] varHodi, int uroven){
		super(context);
		this.context = context;
		this.var = var;
		this.varHodi = varHodi;
		this.uroven = uroven;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		r = new Random();
		
		handler = new Handler() {
			
			@Override
			public void handleMessage(Message m) {
				int curTime = m.arg1;
				switch (m.what){
					case STATUS_NEXT:
						// The timer threads keep posting after stop(), so this check is what halts
						// the animation.
						if (focus & (curTime>0))
						 	nextAnim(curTime);
						break;
					case STATUS_OSHIBKA:
						if (focus & (curTime>0))
						 	nextAnimOsh(curTime);
						break;
					case STATUS_ANIM_SLIDE:
						if (focus & (curTime>0))
						 	nextAnimSlide(curTime);
						break;
				}
			}
		};
	}
	
	public void createMatr1(int countY, int countX) {
		//размеры и отступы матрицы
		shag = (int) ((x)/10);
		if (shag>(int)x/(countX+4))
			shag = (int) ((x)/(countX+4));
		if (shag>(int)y/(countX+4))
			shag = (int) ((y)/(countX+4));
		// Counts are stored one higher, so createPole's bitmap spans (argument+2)*shag, the same
		// size the otstup values centre.
		this.countX = countX+1;
		this.countY = countY+1;
		
		otstupX = (int)((x - shag*(countX+2))/2);
		otstupY = (int)((y - shag*(countY+2))/2);
	}
	
	/**
	 * Redraws the field for tekushSlide: a yellow rounded rectangle, round dots for the path
	 * points and lines joining them. It also puts the arrow back on the first point, so listHodi
	 * and shag must be set first.
	 */
	public void createPole (){
		int colX = (countX+1)*shag ;
		int colY = (countY+1)*shag ;
		
		int shagDelta = shag/2;
		//Создаем поле
		bitmapPole = Bitmap.createBitmap(colX, colY, Bitmap.Config.ARGB_8888);
		Canvas bmCanv = new Canvas(bitmapPole);//Холст отрисовки, связанный картинку
		
		bitmapPole.eraseColor(Color.TRANSPARENT);
		//закрашиваю в указаный цвет
		
    	Paint paintPole = new Paint();
    	paintPole.setAntiAlias(true);
    	paintPole.setColor(Color.YELLOW);
    	paintPole.setStyle(Paint.Style.FILL);
    	paintPole.setStrokeCap(Paint.Cap.ROUND);
    	
    	Path pathPole = new Path();
    	// Inset by half a cell so the outermost points, one cell from the edge, keep a margin.
    	pathPole.addRect(shagDelta, shagDelta, colX-shagDelta, colY-shagDelta, Path.Direction.CW);
    	paintPole.setPathEffect(new CornerPathEffect(shagDelta));
    	paintPole.setShadowLayer(3, 2, 2, Color.LTGRAY);
		
		bmCanv.drawPath(pathPole, paintPole); //рисуем путь на битмапе
		
    	Paint paintPoint = new Paint();
    	paintPoint.setAntiAlias(true);
    	paintPoint.setColor(0xFF00CCFF);
    	paintPoint.setStrokeWidth(20);
    	paintPoint.setStyle(Paint.Style.STROKE);
    	paintPoint.setStrokeCap(Paint.Cap.ROUND);
		
		Path path = new Path();
		
		//путь слайдов ***** ход
		for (int i = 0;i<listHodi[tekushSlide].length;i++){
			int j = shag + listHodi[tekushSlide][i][1]*shag;
			int k = shag + listHodi[tekushSlide][i][0]*shag;
			bmCanv.drawPoint(j, k, paintPoint);
			if (i==0){
				path.moveTo(j, k);;
				// The arrow starts on the first point with angle 180.
				posStrelki[0] = j-shagDelta;
				posStrelki[1] = k;
				ugolStrelki = 180;
			}
			else
				path.lineTo(j, k);
		}
		
		paintPoint.setStrokeWidth(10);
		bmCanv.drawPath(path, paintPoint);
	}
	
	//Вычисление правильного направления
	public void getNapr(int x1 ,int y1 ,int x2 ,int y2, int x3, int y3) {
		//1 - направо, 3 - налево
		if (((y2 == y3) & (x1 == x2))) {
			if (x2>x3){
				if (y1 < y2)
					vernoe_napr = 1;
				else
					vernoe_napr = 3;
			}
			else
			{
				if (y1 < y2)
					vernoe_napr = 3;
				else
					vernoe_napr = 1;
			}

		} else {
			if (y2 > y3) {
				if (x1 < x2) {
					vernoe_napr = 3;
				} else {
					vernoe_napr = 1;
				}

			} else {
				if (x1 < x2) {
					vernoe_napr =1;
				} else {
					vernoe_napr = 3;
				}
			}
		}
	}
	
    /**
     * Accepts a correct answer. For var above 3 from slide index 3 on, one time in five a random
     * field turn of 90, 180, -90 or -180 is queued to play during the next move.
     */
    public void next(){   	
    	if (isClicked) {
    		if (var>3 & tekushSlide>2 & r.nextInt(5)==0){
    			//поворачиваем всё поле
        			switch (r.nextInt(4)){
	        			case 0:
	        				ugolCanvasHod = 90;
	        				break;
	        			case 1:
	        				ugolCanvasHod = 180;
	        				break;
	        			case 2:
	        				ugolCanvasHod =-90;
	        				break;
	        			case 3:
	        				ugolCanvasHod =-180;
	        				break;
        			}
        			
        			ugolCanvasStart = ugolCanvas;
        			isCanvasPreobr = true;
    			}
        	
    		isClicked = false;
    		++tekushHod;
    		secundomer(500, STATUS_NEXT);	
    	}
    }
    /**
     * dolya is the fraction of the 500 ms move, e.g. tick 250 gives 0.5. It moves the arrow from
     * the previous point to point tekushHod, turns the field if queued and, once the move ends,
     * either sets up the next answer or changes slides.
     */
    public void nextAnim(int time){
    	float dolya;
    	if (time == 0)
    		dolya = 1;
    	else
    		dolya = ((float)time/500);//коэфициент изменения
    	
    	if (isCanvasPreobr){
    		ugolCanvas = (int) (ugolCanvasStart+ugolCanvasHod*dolya);
    		if (dolya==1){
    			isCanvasPreobr = false;
    			// A full turn of 360 is folded back to 0.
    			if (ugolCanvas==0 | ugolCanvas==360)
    				ugolCanvas = 0;
    		}
    	}
	//и перемещение стрелки по слайду
		int x1 = shag + listHodi[tekushSlide][tekushHod-1][1]*shag;
		int y1 = shag + listHodi[tekushSlide][tekushHod-1][0]*shag;
		
		int x2 = shag + listHodi[tekushSlide][tekushHod][1]*shag;
		int y2 = shag + listHodi[tekushSlide][tekushHod][0]*shag;
		
		// Linear interpolation from point tekushHod-1 to point tekushHod, minus half a cell as in
		// createPole.
		posStrelki[0] = x1 + (x2-x1)*dolya - shag/2;
		posStrelki[1] = y1 + (y2-y1)*dolya;
		
    	if (tekushHod != 1){
    		int x0 = shag + listHodi[tekushSlide][tekushHod-2][1]*shag;
    		int y0 = shag + listHodi[tekushSlide][tekushHod-2][0]*shag;
    		//смена угла, анимация поворота
    		float dlinaX = Math.abs(posStrelki[0]-(x1 - shag/2));
    		float dlinaY = Math.abs(posStrelki[1]-(y1));
    		
    		// While less than one cell has been covered, the arrow turns gradually; asin(d/shag)
    		// gives 30 degrees at half a cell and reaches 90 at a full cell.
    		if(((dlinaX<shag) & (y1==y2)) | ((x1==x2) & (dlinaY<shag))){
    			// The previous move was vertical (x0 == x1) and this one is horizontal.
    			if ((((x0==x1) & (y1==y2)))){
    				int ugol = (int) Math.toDegrees(Math.asin(dlinaX/shag));
    				if (x1>x2){
    					if (y0<y1)
    						ugolStrelki = ugol-180;
    					else
    						ugolStrelki = 0 - ugol;
    				}
    				else{
    					if (y0<y1)
    						ugolStrelki = 180 - ugol;
    					else
    						ugolStrelki = 0 + ugol;
    				}
    			}
    			else {
    				int ugol = (int) Math.toDegrees(Math.asin(dlinaY/shag));
    				if (y1>y2){
    					if (x0<x1)
    						ugolStrelki = 90 - ugol;
    					else
    						ugolStrelki = ugol - 90;
    				}
    				else{
    					if (x0<x1)
    						ugolStrelki = 90 + ugol;
    					else
    						ugolStrelki = -90 - ugol;
    				}
    			}
    		}
    		else {
    			// After a full cell, snap to the exact heading: 180 down, 0 up, 90 right, -90
    			// left.
    			if (x1==x2){
    			//шаг вертикально или горизонтально
    				if (y1<y2){
    					ugolStrelki = 180;
    				}
    				else{
    					ugolStrelki = 0;
    				}
    			}
    			else
    			{
    				if (x1<x2){
    					ugolStrelki = 90;
    				}
    				else{
    					ugolStrelki = -90;
    				}
    			}
    		}
    		
    		//ждём ответа игрока
    		if (dolya == 1 & tekushHod < listHodi[tekushSlide].length-1 ) {
    			int x3 = shag + listHodi[tekushSlide][tekushHod+1][1]*shag;
    			int y3 = shag + listHodi[tekushSlide][tekushHod+1][0]*shag;
    			getNapr(x1, y1, x2, y2, x3, y3);
    			isClicked = true;
    			secListener.onZasecTime();
    		} else {
    			//сменить слайд
	    		if (dolya == 1 & tekushHod == listHodi[tekushSlide].length-1 ){
	    			if (tekushSlide < listHodi.length-1){
	    				secListener.onNextSlide();
    					// The snapshot is taken before the field rotation and slide index reset,
    					// so it shows the finished slide as it was on screen.
    					zahvatCanv();
	    				ugolCanvas = 0;
	    				ugolCanvasStart = 0;
	    				ugolCanvasHod = 0;
	    				isCanvasPreobr = false;
	    				
	    				++tekushSlide;
	    				tekushHod = 0;
	    				createPole();
	    				isAnimSlide = true;
	    				// nextAnimSlide calls start() when this 500 ms slide-out ends.
	    				secundomer(500, STATUS_ANIM_SLIDE);
	    			} else {
	    				secListener.onFinSlide();
	    			}
	    					
	    		}
    		}
    	}//если начальный hod
    	else
	    	if (dolya == 1)
	    	{
	    		// On the first move no turn is animated; the answer is 1 when the next point lies
	    		// left of the current one, otherwise 3.
	    		if (shag + listHodi[tekushSlide][tekushHod+1][1]*shag < x2)
	    			vernoe_napr = 1;
	    		else
	    			vernoe_napr = 3;
    			isClicked = true;
    			secListener.onZasecTime();
	    	}
    	invalidate();
    }
    
    /**
     * Shake after a wrong answer over 300 ms, ticks every 25 ms so dolya runs 1 to 12: angle 5,
     * 10, 15, back through 0 to -15 at 9, and 0 at 12, when input is accepted again.
     */
    public void nextAnimOsh(int time){
    	
    	int dolya = time/25;
    	if (dolya<=3)
    		ugolStrelkiPravka = dolya*5;
    	else
    		if (dolya>3 & dolya<=9)
    			{
    				ugolStrelkiPravka = (6-dolya)*5;
    			}
    	else
    		if (dolya>9 & dolya<=12)
    			{
    				ugolStrelkiPravka = (dolya-12)*5;
    				if (dolya == 12)
    					isClicked = true;
    			}
    	
    	invalidate();
    }

    /**
     * Slides the snapshot of the old slide from x 0 to -width over 500 ms; e.g. tick 250 gives
     * -width/2.
     */
    public void nextAnimSlide(int time){
    	
    	float dolya;
    	if (time == 0)
    		dolya = 1;
    	else
    		dolya = time/500f;//коэфициент изменения

    	posXslidePravka = (int) (0+(-x+0)*dolya);
    	
    	if (time>=500){
    		// The isAnimSlide check makes start() run once for the new slide.
    		if (isAnimSlide)
    		{
    			isAnimSlide = false;
    			start();
    		}
    	}
    	

    	invalidate();
    }
    
    public void obn(){
    	invalidate();
    }
	
    @Override
	protected void onDraw(Canvas canvas) {
		//Доворот холста при варианте сложности
    	if (ugolCanvas!=0){
    		// Rotating the canvas first turns the field and the arrow together around the view
    		// centre.
    		canvas.rotate(ugolCanvas, x/2, y/2);
    	}
    	
    	canvas.drawColor(Color.TRANSPARENT);

    	if (drPole)
    		canvas.drawBitmap(bitmapPole, otstupX, otstupY, paint);

		if(drStrelka){
    		Matrix matrix = new Matrix(); 
    		matrix.reset();//сброс
			// The pivot (shag/2, 0) is the sprite's top centre, which the translate puts exactly
			// on the grid point.
			matrix.postRotate(ugolStrelki+ugolStrelkiPravka, shag/2, 0);// поворачиваем на заданный угол --- ugol, и ось вращения ---- cx, cy
			matrix.postTranslate(otstupX+posStrelki[0], otstupY+posStrelki[1]);
    		
			canvas.drawBitmap(bitmap, matrix, paint);
		}
		
		// The snapshot is drawn last so it covers the new slide while it slides away.
		if (isAnimSlide)
			canvas.drawBitmap(bitmapZahvPole, posXslidePravka, 0, paint);
	}
    
    @Override
    public void onSizeChanged(int w, int h, int w_old, int h_old) {
        // Stash the current width and height for the draw method to use.
        this.x = getWidth();
        this.y = getHeight();
        
        // Order matters: viborMatr sets shag, the sprite is made at that size, and createPole
        // needs listHodi.
        viborMatr();
        
        listHodi = MatricaLab.getHodi(Matrica.slediZaStr[uroven][1], Matrica.slediZaStr[uroven][2], varHodi);
        
        
        bitmap = Bitmap.createBitmap(shag, shag, Bitmap.Config.ARGB_8888);
        Canvas bmCanv = new Canvas(bitmap);//Холст отрисовки, связанный картинку
    	
    	Resources res = context.getResources();
    	Bitmap bt = BitmapFactory.decodeResource(res, R.drawable.top);
		
		// Scales the drawable to one cell.
		bmCanv.drawBitmap(bt, new Rect(0, 0, bt.getWidth(), bt.getHeight()), new Rect(0, 0, shag, shag), paint);


    	createPole();

      }
    
    public void oshibka(){
    	if (isClicked)
    	{
    		isClicked = false;
    		secundomer(300, STATUS_OSHIBKA);
    	}
    }
    
    /**
     * Posts a tick every 25 ms until time is reached; for 500 that is 20 messages with arg1 25,
     * 50, ... 500. Threads are never cancelled.
     */
    public void secundomer(int time, final int STATUS){
		// отсчитываем время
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
					
						m = handler.obtainMessage(STATUS, cze, 0);
						handler.sendMessage(m);
					}
					
				}
			}).start();

		}
    
    public interface OnSecListener {
		  void onZasecTime();
		  void onNextSlide();
		  void onFinSlide();
    }
    
    public void setOnSecListener(OnSecListener listener)
    {
		this.secListener = listener;
	}

	/**
	 * Sets focus and plays the move from point 0 to point 1; also called after each slide change.
	 */
	public void start(){
    	focus = true;
    	++tekushHod;
		secundomer(500, STATUS_NEXT);
    }
    
    public void stop(){
    	focus = false;
    	isClicked = false;
    }
    
    /**
     * var 0 to 6 maps to grids 2x2 to 8x8; any other value leaves the sizes unchanged.
     */
    public void viborMatr(){
    	switch (var){
    	case 0:
    		createMatr1(2,2);
    		break;
    	case 1:
    		createMatr1(3,3);
    		break;
    	case 2:
    		createMatr1(4,4);
    		break;
    	case 3:
    		createMatr1(5,5);
    		break;
    	case 4:
    		createMatr1(6,6);
    		break;
    	case 5:
    		createMatr1(7,7);
    		break;
    	case 6:
    		createMatr1(8,8);
    		break;
    	}
    }
    
    /**
     * Draws the field and arrow as onDraw does, but into a view-sized bitmap and without the slide
     * overlay.
     */
    public void zahvatCanv(){
    	//Создаем холст из текущего кадра
    	bitmapZahvPole = Bitmap.createBitmap((int)x, (int)y, Bitmap.Config.ARGB_8888);//изображение из кадра
		Canvas bmCanv = new Canvas(bitmapZahvPole);//Холст отрисовки, связанный картинку

		//Доворот холста при варианте сложности
    	if (ugolCanvas!=0){
    		bmCanv.rotate(ugolCanvas, x/2, y/2);
    	}
    	
    	bmCanv.drawColor(Color.TRANSPARENT);
    	
    	bmCanv.drawBitmap(bitmapPole, otstupX, otstupY, paint);
    	
		Matrix matrix = new Matrix(); 
		matrix.reset();//сброс
		matrix.postRotate(ugolStrelki+ugolStrelkiPravka, shag/2, 0);// поворачиваем на заданный угол --- ugol, и ось вращения ---- cx, cy
		matrix.postTranslate(otstupX+posStrelki[0], otstupY+posStrelki[1]);
		bmCanv.drawBitmap(bitmap, matrix, paint);
    }
}
