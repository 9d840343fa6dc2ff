package com.selbedor.vnimanie_2.pamyt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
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

public class ZapomniFiguryView extends View{
	private final static String TAG = "myLogs";
	Long corrTime;		// время отсчёта для интервалов между правильными кликами
	
	
	final int STATUS_SEC = 0;
	final int STATUS_SEC_STOP = 1;
	
	private Bitmap bitmap; 	// полотно
 	private Canvas bitmapCanvas; 	// рисовалка

 	
 	Context context;
 	
 	int uroven, chisloFig, vsegoFig;		// для разных уровней
 	
 	
 	// ----------------------------------------------------
 	// ----------------------------------------------------
 	private Paint paintScreen;			// для конечной отрисовки (bitmap->view)
 	private Paint paint;				// для подрисовок внутри bitmap
 	private Paint paintKvadr;				// для отрисовки квадратов
 	Rect rect;
 	Rect rectIm;
 	float x, y;							// ширина и высота view
 	int counX, counY;					// количество квадратов по горизонтали и вертикали
 	float shag, sizeElem;	
 	float otstup, otstupY;
 	
 	int counSovp;			// количество правильных элементов в матрице
 	int counClickVerno, counClickNeVerno;
 	
 	Random r = new Random();
 	Handler handler;
 	
 	Boolean is_clicked = false; 			// используется для дрсейсвтвий с кликом после таймаута
 	Kvadr[][] matrica;
 	
 	/**
 	 * Index layout relied on by createElement: 0-9 shapes, 10-13 cursor, 14-23 digits, 24-33 color
 	 * resources, 34-59 letters. Entries in IndFig and the random picks index into this array.
 	 */
 	int[] mass_figur = new int[] {
 			// 10 фигур
 			 R.drawable.krug,
 			 R.drawable.oval,
 			 R.drawable.kvadrat,
 			 R.drawable.romb,
 			 R.drawable.treug,
 			 R.drawable.trapeciy,
 			 R.drawable.prymoug,
 			 R.drawable.pytiug,
 			 R.drawable.shestiug,
 			 R.drawable.zvazda,
 			 
 			 // курсор
 			 R.drawable.top_blue,				// 10
 			 R.drawable.bottom_blue,
 			 R.drawable.left_blue,
 			 R.drawable.right_blue,
 			 
 			 // 10 цифр
 			 R.drawable.namber_0,
 			 R.drawable.namber_1,
 			 R.drawable.namber_2,
 			 R.drawable.namber_3,
 			 R.drawable.namber_4,
 			 R.drawable.namber_5,
 			 R.drawable.namber_6,
 			 R.drawable.namber_7,
 			 R.drawable.namber_8,
 			 R.drawable.namber_9,
 			 
 			 // 10 цветов
 			 R.color.krasni,
 			 R.color.sini,
 			 R.color.zeleni,
 			 R.color.jelti,
 			 R.color.cherni,
 			 R.color.fioletovi,
 			 R.color.goluboi,
 			 R.color.seri,
 			 R.color.salatovi,
 			 R.color.rozovi,
 			 
 			 // 26 букв (A-Z)
 			 R.drawable.a,
 			 R.drawable.b,
 			 R.drawable.c,
 			 R.drawable.d,
 			 R.drawable.e,
 			 R.drawable.f,
 			 R.drawable.g,
 			 R.drawable.h,
 			 R.drawable.i,
 			 R.drawable.j,
 			 R.drawable.k,
 			 R.drawable.l,
 			 R.drawable.m,
 			 R.drawable.n,
 			 R.drawable.o,
 			 R.drawable.p,
 			 R.drawable.q,
 			 R.drawable.r,
 			 R.drawable.s,
 			 R.drawable.t,
 			 R.drawable.u,
 			 R.drawable.v,
 			 R.drawable.w,
 			 R.drawable.x,
 			 R.drawable.y,
 			 R.drawable.z,
 	};
 	
 	ArrayList<Integer> IndFig;
 	
 	/**
 	 * mas_index holds indices into mass_figur and must not be empty, since r.nextInt(chisloFig)
 	 * throws on zero. The list is kept by reference, not copied.
 	 */
 	public ZapomniFiguryView(Context context, ArrayList<Integer> mas_index, int level) {		// конструктор
 		super(context, null);
 		
 		this.context = context;
 		IndFig = mas_index;
 		uroven = level;
 		chisloFig = mas_index.size();
 		vsegoFig = mass_figur.length;
 		
 		paintScreen = new Paint ();
 		paint = new Paint ();
 		
 		paintKvadr = new Paint ();
 		paintKvadr. setAntiAlias ( true); // Вкл Сглаживание
 		paintKvadr. setStrokeWidth ( 1); // толщина линии/контура/обводки
 		paintKvadr. setStyle (Paint . Style. FILL); // стиль - заливка
 		paintKvadr. setStrokeCap (Paint . Cap. ROUND); // форма окончания линии закругл
 		paintKvadr. setPathEffect (new CornerPathEffect (10) ); // закругление углов
 		  
 		paintKvadr. setShadowLayer ( 3, 2, 2, 0xFFABB7B7);	// тень
 	}
 	
 	
 	// ---------------------------------------------------------------------------------------
 	// ---------------------------------------------------------------------------------------
 	// ---------------------------------------------------------------------------------------
    // создание элемента 
 	public Bitmap createElement(int col) {
 			// Cell bitmaps are shag px square, and rect and rectIm are in cell-local coordinates.
 			Bitmap bit = Bitmap.createBitmap( (int)shag, (int)shag, Bitmap.Config.ARGB_8888);
 			Canvas buf = new Canvas (bit);
 			// Corners outside the square stay transparent.
 			bit.eraseColor(Color. TRANSPARENT);
 				
 			
 			Log.d(TAG , "col = " + col);
 			// рисуем квадрат:
 			int cvet;
 				// Indices 24..33 are color resources, not drawables, so they are filled as a
 				// colored square instead of being decoded as a bitmap.
 				if (  (col >= 24) & ( col < 34 ) ) {		// случай для десяти цветов
 					cvet = context.getResources().getColor(mass_figur[col]);
 					
 					paintKvadr.setColor(cvet);
 					buf.drawRect(rect, paintKvadr);
 				}
 				else {
 					
 				// рисуем квадрат:
 				cvet = Color.WHITE;							// на остальных случаях бэкграунд белый
 				paintKvadr.setColor(cvet);
 				buf.drawRect(rect, paintKvadr);
 					
 				// рисуем поверх фигуру из ресурсов:
 				// копируем картинку в bitmap
 		 		Bitmap figure_set = BitmapFactory.decodeResource(context.getResources(),
 		 				mass_figur[col]);
 		 		
 		 		// вписываем её в уменьшенный квадрат rectIm:
 		 		Rect src = new Rect(0, 0, figure_set.getWidth(), figure_set.getHeight() );
 		 		buf.drawBitmap(figure_set, src, rectIm, paintScreen);
 				}
			return bit;		
 	}
 	// ---------------------------------------------------------------------------------------
 	// ---------------------------------------------------------------------------------------
 	// ---------------------------------------------------------------------------------------
 	
 	
 	public void drawPole ( int col_for_empty, int roww_for_empty, float scale_for_empty) {
 		
 			// рисуем поле из bitmap'ов матрицы
 			for ( int col = 0; col < counY; col++ )	{
 				// Rows are offset by otstupY so the grid is centered vertically.
 				int currentY = (int)(otstupY + 0 + col * shag);				// координата в полотне для этой картинки
 				for (int roww = 0; roww < counX; roww++ ) {
 					int currentX = (int)(0 + 0 + roww * shag );			// координата в полотне для этой картинки
 					
 					// проверяем условие DRAW:
 					// если false, то рисоваться не будет
 					if ( matrica[col][roww].uslDraw ) {
 						// выбранный элемент рисуем уменьшенным
 						if ( (col_for_empty == col) & (roww_for_empty == roww) ) {
							// слегка уменьшим элемент:
 							int ot = (int)(shag * scale_for_empty);
 							Rect src = new Rect(0 , 0 , (int)shag , (int)shag);			// откуда взять
							// Destination box inset by ot on each side, so the cell shrinks about
							// its center.
							Rect dst = new Rect(currentX + ot, currentY + ot, (int) (currentX + (shag) - (ot) ), (int) (currentY + (shag) - (ot) ));
 							bitmapCanvas.drawBitmap(matrica[col][roww].bit, src, dst, paint);
 						}
 						else {
 							bitmapCanvas.drawBitmap(matrica[col][roww].bit, currentX, currentY, paint);
 						}
 					}
 				}
 			}

 	}
 	
 		// ---------------------------------------------------------------------------------------
 		// ---------------------------------------------------------------------------------------
 	 	
 	int[] koordLast = new int[2];		// координаты последней картинки, которую нажимали
	/**
	 * Draws every visible cell at full size. With empty = true it also clears the last selected
	 * cell.
	 */
	public void drawPole ( boolean empty) {
 		
		// рисуем поле из bitmap'ов матрицы
			for ( int col = 0; col < counY; col++ )	{
				int currentY = (int)(otstupY + 0 + col * shag);				// координата в полотне для этой картинки
				for (int roww = 0; roww < counX; roww++ ) {
					int currentX = (int)(0 + 0 + roww * shag );			// координата в полотне для этой картинки
					
					// проверяем условие DRAW:
					// если false, то рисоваться не будет
					if ( matrica[col][roww].uslDraw ) {
							bitmapCanvas.drawBitmap(matrica[col][roww].bit, currentX, currentY, paint);
						}
					}
				}
			if ( empty ) {
				// обнулить последнюю выбранную
				koordLast[0] = -1; koordLast[1] = -1;
			}
		}	
 		// ---------------------------------------------------------------------------------------
 		// ---------------------------------------------------------------------------------------
 	
		@Override
		protected void onDraw(Canvas canvas) {
		 	
			// рисуем результат на экране из Bitmap:
				canvas.drawBitmap(bitmap, 0, 0, paintScreen);
			}
		
		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) {
			// ---------------------------------------------------------------------------------------
	 		// ---------------------------------------------------------------------------------------
			// ---------------------------------------------------------------------------------------
			// ---------------------------------------------------------------------------------------
	 		// создание элементов перед стартом:
			
		 	// нужно получить размеры view:
				x = getWidth();	y = getHeight();			
			
		 		// первоначальное задание размеров Bitmap и поле всегда одно и то же:			
					bitmap = Bitmap.createBitmap((int) x, (int) y, Bitmap.Config.ARGB_8888);	// формирую полотно Bitmap
					bitmapCanvas = new Canvas(bitmap);		// передаю его Canvas'у
					bitmap.eraseColor(Color.TRANSPARENT);	// контейнер заполняю сначала чем-то
			
				// количество квадратов по горизонтали зависит от уровня:
				
				if ( uroven < 10 ) {
					counX = 3;
				}
				else if ( (uroven >= 10) & (uroven < 30) ) {
					counX = 5;
				}
				else if ( (uroven >= 30) & (uroven < 60) ) {
					counX = 6;
				}
				else if ( (uroven >= 60) & (uroven < 80) ) {
					counX = 7;
				}
				else {
					counX = 8;
				}
				
				
				// общие размеры для разных уровней:
				shag = x / counX;				// шаг - расстояние от левого угла элемента до левого угла другого
				// Rows are whole cells that fit the height, rounded down. With 1080x1920 and counX
				// = 6: shag = 180, counY = 10, otstupY = (1920 - 1800) / 2 = 60. The height must
				// hold at least one cell, or r.nextInt(counY) throws.
				counY = (int) ( (float) ( y / shag) );
				// поправка на высоту ( если мешает):
				otstupY = (y - (counY * shag) ) / 2.0f;
																
									// РАЗМЕРЫ И КОЛИЧЕСТВА ЭЕЛМЕНТОВ:
				
					sizeElem = shag * 0.80f;		// 0.8 = 80% от размера квадрата
					otstup = ( shag - sizeElem ) / 2.0f;
					matrica  = new Kvadr[counY][counX];    		// матрица для хранения данных об элементах
					// The square is 80% of the cell and is later shifted by 10% so it is centered.
					// With shag = 180 it becomes (18,18,162,162).
					rect = new Rect(0, 0, (int)sizeElem, (int)sizeElem);
					
					// уменьшенный квадрат:
					float size_im = shag * 0.65f;			// 65% от размера квадрата
					// The image box is 65% of the cell, shifted by 17.5%. With shag = 180 it
					// becomes (31,31,148,148).
					rectIm = new Rect(0, 0, (int)size_im, (int)size_im);
					float otstup_im = ( shag - size_im ) / 2.0f;
					rectIm.offset((int)otstup_im, (int)otstup_im);		// смещение маленького копию элемента в центр большого квадрата
					
					// квадрат с углом в (0, 0), двигаем его в координаты будущего квадрата:
					rect.offset((int)otstup, (int)otstup);
					
		 		// ---------------------------------------------------------------------------------------
		 		// ---------------------------------------------------------------------------------------
		 		// ---------------------------------------------------------------------------------------
				// заполняем матрицу случайными картинками:
				// вначале заполним матрицу выбранными картинками в случайных местах (до counX штук)
				     counSovp = 0;
				     counClickVerno = 0;
				     for (int kk = 0; kk < counX; kk++) {
				    	 // Up to counX seeding tries. A try that lands on an occupied cell is
				    	 // skipped, so fewer than counX targets may be placed.
				    	 int rws = r.nextInt( counY );		// чтоб не выходить за границы
				    	 int cls = r.nextInt( counX );
				    	 if ( matrica[rws][cls] == null ) {
				    		 // выбираем рисунок из ЧИСЛА ФИГУР, данных юзером
				    		 int figInd = (r.nextInt(chisloFig) );
				    		 figInd = IndFig.get(figInd);
				    		 matrica[rws][cls] = new Kvadr ( true, true,   createElement( figInd)  );
				    		 counSovp++;
				    	 }
				     }
				     
					// теперь пробежимся по всей матрице и заполним оставшиеся клетки случайными картинками
					  for (int i1 = 0; i1 < counY; i1++) {
						  		for (int j1 = 0; j1 < counX; j1++) {
						  			
						  			if ( matrica[i1][j1] == null ) {
						  				// ФИГУРА РАНДОМ:
						  				int figIndrandom = r.nextInt( mass_figur.length);
						  				// проверка - если есть такая фигура, то выбираем ее как правильный ответ!
						  				// дополнительные проверки на повторы не нужны так как совпадение не входит в
						  				// выбранные, а после его появления фигура используется как правильная!!!
						  				boolean uslo = proverka( figIndrandom );
						  				// A random fill that happens to be a chosen figure also
						  				// counts as a correct answer, so counSovp covers every
						  				// matching cell.
						  				if ( uslo ) {
						  					counSovp++;		// увеличиваем размер счетчика правильных ответов
						  				}
						  				
						  				matrica[i1][j1] = new Kvadr( uslo, true,  createElement( figIndrandom ) );
						  			 }
						  		  }
						     }
					  
		 		// ---------------------------------------------------------------------------------------
		 		// ---------------------------------------------------------------------------------------
		 		// ---------------------------------------------------------------------------------------
		 	 // 3) получаем полностью прорисованный Bitmap:
    			 	 	
    			drawPole(false);
		 	 // Handler перерисовывает поле по сигналам таймера смены
		    	handler = new Handler() {
		    		@Override
		    		public void handleMessage(Message msg) {
		    			switch (msg.what) {
						case STATUS_SEC :	// ключевая строка
							// !!!!! ключевой момент !!!!!
							// выбираем не кнопку, с которой идде работаем, а ту, которую выбрали

							
							bitmap.eraseColor(Color.TRANSPARENT);			// чистим bitmap
				    		// The cell to shrink comes from koordLast, not from a touch, because
				    		// input is blocked during removal. Each tick raises the inset by 10%
				    		// of a cell: ticks 1..6 give 0.2..0.7. With shag = 180, tick 1 insets
				    		// 36 px per side (108 px square), and by tick 4 the inset is half the
				    		// cell, leaving no area.
				    		drawPole( koordLast[1], koordLast[0], (float)(timeShet*0.1f + 0.1f) );
				    		invalidate();
							
							break;
						case STATUS_SEC_STOP :
							
							// таймер сбросить
							isPereb = false;
							
							// обнуляем DRAW фигуры
							matrica[koordLast[1]][koordLast[0]].setDraw(false);
							
							
				    		bitmap.eraseColor(Color.TRANSPARENT);			// чистим bitmap
				    		drawPole( true );
				    		invalidate();
				    		
				    		is_clicked = true;		// клики снова разрешены
				    			
				    			// важно только то, что fig скрыта и .uslDraw == false
				    			
				    			corrTime = System.currentTimeMillis();		// следующее по времени событие сработает после этого
				    					    			
				    			// Resets the tick counter so the next removeElement animates from
				    			// the first frame again.
				    			timeShet = 0;
								is_clicked = true;
				    			
				    			// проверка: уровень пройден
				    			if ( counClickVerno == counSovp ) {
				    				// onFigViewListener must already be set, or this call throws
				    				// NullPointerException.
				    				onFigViewListener.onStop(intervaly);
				    			}
				    			
				    			
								break;
		    			}
		    		}
				};
					
    }
    
    
    // для записи времени нажатий:
    ArrayList<Integer> intervaly;  {
    	// Runs before the constructor body, so the list exists before any touch.
    	intervaly = new ArrayList<Integer>();
    }


    OnFigViewListener onFigViewListener;
	public interface OnFigViewListener {
		void onOtvet ( boolean otvet);
		void onStop ( ArrayList<Integer>  intervaly );
		}
    public void setOnFigViewListener(OnFigViewListener fragment){
    		this.onFigViewListener = fragment;
    }
    
    // -----------------------------------------------------------------------------------
    // -----------------------------------------------------------------------------------
    // -----------------------------------------------------------------------------------
	public class Kvadr { 	// класс для экземпляра квадратика
		Bitmap bit;
		boolean usl; 		// доменное условие для элемента
		boolean uslDraw;		// условие для рисования
		
		public Kvadr(boolean usl, boolean uslDraw,  Bitmap bit) {
			super();
			this.usl = usl;
			this.uslDraw = uslDraw;
			this.bit = bit;
		}
		
		public void setDraw(boolean uslDraw) {
			this.uslDraw = uslDraw;
		}
  }
    
    // -----------------------------------------------------------------------------------
    // -----------------------------------------------------------------------------------
    // -----------------------------------------------------------------------------------
   
    // проверка: входит ли картинка в число выбранных фигур
    public boolean proverka(int indFig) {
    	boolean res = false;
    	for (int jn : IndFig) {
			if ( indFig == jn ) {
				res = true;
			}
		}
    	return res;
    }
    
	// ---------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------
	// ------------------------------------ ТАЙМЕР СМЕНЫ ------------------------------------------
    int timeShet = 0;		// время переброски фигуры (начинается с 0)
    int timeKorr = 6;		// число шагов анимации до удаления фигуры
	 boolean isPereb;   								// флаг работы таймера смены
	 	/**
	 	 * Drives the removal animation on a background thread. Drawing happens only in handler,
	 	 * which runs on the thread that created it in onSizeChanged.
	 	 */
	 	public void removeElement() {
	 		isPereb = true;  
	 					
	 		new Thread(new Runnable()  {
	 				@Override
	 				public void run() {  
	 					while (isPereb) { 
	 						try {  
	 							TimeUnit.MILLISECONDS.sleep(25);
	 						} catch (InterruptedException e) { 
	 							e.printStackTrace(); 
	 						}
	 					    // Checked again after the sleep, so a stop() during the 25 ms wait
	 					    // sends no further message.
	 					    if (!isPereb) 
	 					    			return;
	 					       
	 					     // СПУСТЯ ОПРЕДЕЛЕННОЕ ВРЕМЯ фигура удаляется
		 					timeShet++; 
		 					
		 					// With timeKorr = 6, ticks 1..6 (about 150 ms) send redraw frames.
		 					// Tick 7 sends the stop message and ends the loop.
		 					if ( timeKorr >= timeShet  ) {
			 					// тут идет перерисовка
		 						handler.sendEmptyMessage(STATUS_SEC);
		 					}
		 					else {
		 						handler.sendEmptyMessage(STATUS_SEC_STOP);
		 						// эта fig становится невидимой с DRAW
		 						isPereb = false;
		 					}
	 					} 
	 				} 
	 			}
	 		).start();
	 	}
		// ---------------------------------------------------------------------------------------
		// ---------------------------------------------------------------------------------------
		// ---------------------------------------------------------------------------------------
		// ---------------------------------------------------------------------------------------
		// ---------------------------------------------------------------------------------------
	 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		
		// когда нажимаем КАЮ-ЛИБО:
			if (is_clicked == true) {
				float clickX = event.getX();
				float clickY = event.getY();
				// Row comes from Y minus the centering margin. Column needs no offset because the
				// cells span the full width.
				int roww = (int)( (clickY - (float)otstupY) / shag );
				int col = (int)( clickX / shag);
				boolean usl = (roww < counY) & (col < counX);
				// Needed because a touch in the top margin gives a small negative value that int
				// truncates to 0. With otstupY = 60 and shag = 180, clickY = 30 gives -0.17, which
				// becomes row 0.
				usl = usl & (clickY > otstupY) & (clickX >= 0);
				
				if ( usl ) {
					
					switch (event.getAction()) {
		   			case MotionEvent.ACTION_MOVE:			
		   				
		   				// Redraws only when the finger enters a different cell, not on every move
		   				// event.
		   				if ( ( (col != koordLast[0]) | (roww != koordLast[1] ) ) ) {

			   				// если мышка сместилась =>
			   				
			   				// перерисовываем картинку
		
			   				bitmap.eraseColor(Color.TRANSPARENT);			// чистим bitmap
				    		drawPole(roww, col, 0.1f);
				    		invalidate();
				    		
							// записываем эту кнопку как последнюю
							koordLast[0] = col;
							koordLast[1] = roww;
				   			}
		   				break;
		   				
		   			case MotionEvent.ACTION_CANCEL:
		   				bitmap.eraseColor(Color.TRANSPARENT);			// чистим bitmap
		   				drawPole( true );
		   				invalidate();
		   				break;

		   			case MotionEvent.ACTION_UP:
		   				
		   				// Uses the cell under the finger at release, which may differ from the one
		   				// pressed on ACTION_DOWN.
		   				if ( matrica[roww][col].uslDraw ) {
		   					// элемент ещё отображается (выбрали и нажали на него)
		   				
			   				if ( matrica[roww][col].usl == true ) {
		   						// счетчик интервалов
		   						long timeNow = System.currentTimeMillis();
		   						// Elapsed ms since start() or since the last figure vanished.
		   						// corrTime must be set first, or unboxing the null Long throws.
		   						timeNow = timeNow - corrTime;
		   						intervaly.add( (int)timeNow );
		   						// правильный отттво:
				   				onFigViewListener.onOtvet(true);	// в фрагменте задаем действие - для отрисовки правильный
				   				    // отображение зеленым
				   				counClickVerno++;				// увеличиваем счетчик правильных отетов
		   						// Blocks all touches until STATUS_SEC_STOP. This keeps ACTION_MOVE
		   						// from overwriting koordLast while the animation and the hide step
		   						// still target it.
		   						is_clicked = false;				// закрываем от двойных кликов
		   						
					   				// ПРАВИЛЬНЫЕ ДВИЖЕНИЯ ДЕЛАЮТ ФИГУРУ НЕВИДИМОЙ!	
				   				// прорисовка с уменьшенной нажатой картинкой:
					   				bitmap.eraseColor(Color.TRANSPARENT);			// чистим bitmap
						    		drawPole(roww, col, 0.1f);
						    		invalidate();
							    		
						   		// записываем эту кнопку как последнюю
									koordLast[0] = col;
									koordLast[1] = roww;
				   
									removeElement();				// запускаем таймер смены элемента
			   				}
			   				else {
			   					// неправильный ответ:
			   					onFigViewListener.onOtvet(false);		// в фрагменте задаем действие - отображение красным
			   					counClickNeVerno++;				// увеличиваем счетчик неправильных отетов

			   					// возвращаем все в исходное
			   					is_clicked = true;
			   					bitmap.eraseColor(Color.TRANSPARENT);			// чистим bitmap
					    		// drawPole(true) sets koordLast to -1, so the next move into any
					    		// cell counts as a change and redraws.
					    		drawPole( true );
					    		invalidate();
					    		
			   				}
		   				}
		   				else {
		   					// если кнопка уже стерта:
		   					is_clicked = true;
		   					bitmap.eraseColor(Color.TRANSPARENT);			// чистим bitmap
				    		drawPole( true );
				    	    invalidate();
		   				}
							
		   				break;
		   				
		   			case MotionEvent.ACTION_DOWN:
			   			bitmap.eraseColor(Color.TRANSPARENT);			// чистим bitmap
				    		drawPole( roww, col, 0.1f );
				    		invalidate();
				    				
		   						// записываем эту кнопку в координаты последнй:
		   						koordLast[0] = col;
		   						koordLast[1] = roww;
		   					break;			
		   				}  
					} else if (event.getAction() == MotionEvent.ACTION_UP | event.getAction() == MotionEvent.ACTION_CANCEL) {
						bitmap.eraseColor(Color.TRANSPARENT);			// чистим bitmap
						drawPole( true );
						invalidate();
					}
				}
		// Returning true keeps MOVE and UP events coming for this gesture.
		return true;
	}
	
	// ---------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------
	// ------------------------------------ КОНТРОЛЬ -------------------------------------------
	public void start () {
		corrTime = System.currentTimeMillis();
		is_clicked = true;
	}
	
	public void stop () {
		// Only clears the flag. The worker notices it within one 25 ms sleep.
		if ( isPereb ) {
			isPereb = false;
		}
	}
	
	// ===========================================================================================
	// ===========================================================================================
	// ===========================================================================================
}
