package com.selbedor.vnimanie_2.pamyt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.selbedor.vnimanie_2.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MishenView extends View {

	// константы для статуса анимации
	final int STATUS_ANIM_ROST = 1; // рост
	final int STATUS_ANIM_UNROST = 2; // уменьшение
	final int STATUS_ANIM_DVIGEN = 3; // движение перекрестия
	final int STATUS_ANIM_NEVERNO = 4; // неверный щелчок
	final int STATUS_START = 0; // старт анимации
	final int STATUS_ANIM_ROST_CL = 6; // рост на клик
	final int STATUS_ANIM_UNROST_CL = 7; // уменьшение на клик
	final int STATUS_ANIM_DVIGEN_CL = 8; // движение перекрестия на клик
	

	private static final String TAG = "myLogs";
	
	private Paint paintScreen;// для отрисовки на экране
	private Bitmap bitmapPricel;// изображение перекрестия
	private Canvas bitmapCanvas;


	private Paint paint; // для отрисовки растрового изображения на холсте

	
	int chisloMishen, chisloHodov, chisloSlidov, timeShag;
	
	
	float x, y; // ширина и высота отрисовки мишеней
	OnMishenViewListener onMishenViewListener;
	
	int chisloMishenBig, chisloMishenSmall; // количество больших и маленьких мишеней

	// параметры для отрисовки одной БОЛЬШОЙ мишени:
	float shagBig; // шаг между мишенями, он же размер одной мишени
	float otstupXBig; // отступ поля 3*2 от края по горизонтали
	float otstupYBig; // отступ поля 3*2 от края по вертикали
	float sizeElemBig; // размер БОЛЬШОЙ  мишени без хитбокса
	float otstupBig;// отступ хитбокса

	// параметры для отрисовки одной маленькой мишени:
	float shagSmall; // шаг между маленькими мишенями, он же размер одной мишени
	float poprSmall; // поправка между БОЛЬШИМИ и маленькими мишенями
	float otstupXSmall; // отступ поля 6*4 от края по горизонтали
	float otstupYSmall; // отступ поля 6*4 от края по вертикали
	float sizeElemSmall; // размер маленькой мишени
	float otstupSmall;// отступ хитбокса
	
	
	float[] posPricel = new float[2];
	int indexPricel = 0;
	float mashtabPricel = 0;
	boolean isDrawPricel = false; // нужно ли отрисовывать перекрестие
	
	int indexAnimNeVerno = -1;
	int indexSlide = 0; // индекс участка
	int indexLast = -1; // индекс мишени, на которой последним был фокус
	
	Random r = new Random();

	Boolean is_clicked = false;   // можно ли обрабатывать нажатия
	Context context;
	
	ArrayList<Mishen> misheni = new ArrayList<Mishen>(); // массив мешений
	ArrayList<Posic> traektor = new ArrayList<Posic>(); // траектория перекрестия

	/**
	 * Indexed as matrica[column][row]: 4 columns along x and 6 rows along y, one cell per
	 * small-target step. A big target fills a 2*2 block of cells.
	 */
	int[][] matrica; // матрица 4*6, в каждой клетке которой хранится индекс занимающей ее мишени (-1 - место свободно)
	boolean focus = false;
	
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			int arg = msg.arg1; // переданное время

			switch (msg.what) {
			case STATUS_START:
				// Acts only on the final tick of the 300 ms start timer. Every branch checks
				// focus, so messages still queued after stopMashen do nothing.
				if (focus & arg >= 300) {
					
					createTraector(); // здесь создается траектория перекрестия
					mashtabPricel = 1;
					isDrawPricel = true;
					indexPricel = 0;
					posPricel[0] = traektor.get(indexPricel).x;
					posPricel[1] = traektor.get(indexPricel).y;
					secundomerTime(timeShag, STATUS_ANIM_ROST);
					
				}
				break;
			case STATUS_ANIM_ROST:
				if (focus & arg > 0) {
					nextAnimRost(arg); // рост изображения перекрестия
				}
				break;
			case STATUS_ANIM_UNROST:
				if (focus & arg > 0) {
					nextAnimUnRost(arg); // уменьшение изображения
											// перекрестия
				}
				break;
			case STATUS_ANIM_DVIGEN:
				if (focus & arg > 0) {
					nextAnimDvigen(arg); // движение перекрестия
				}
				break;
			case STATUS_ANIM_NEVERNO:
				if (focus & arg > 0) {
					nextAnimOsh(arg); // анимация нажатия не на ту мишень
				}
				break;
			case STATUS_ANIM_ROST_CL:
				if (focus & arg > 0) {
					nextAnimRostClick(arg); // рост изображения перекрестия
				}
				break;
			case STATUS_ANIM_UNROST_CL:
				if (focus & arg > 0) {
					nextAnimUnRostClick(arg); // уменьшение изображения
											// перекрестия
				}
				break;
			case STATUS_ANIM_DVIGEN_CL:
				if (focus & arg > 0) {
					nextAnimDvigenClick(arg); // движение перекрестия
				}
				break;

			}
		};
	};

	public MishenView(Context context, int chisloMishen, int chisloHodov,
			int chisloSlidov, int timeShag) {
		super(context, null);
		this.context = context;
		this.chisloMishen = chisloMishen;
		this.chisloHodov = chisloHodov;
		this.chisloSlidov = chisloSlidov;
		this.timeShag = timeShag;

		// Integer division makes a third of the targets big, rounded down: 10 gives 3 big and 7
		// small.
		chisloMishenBig = (int) (chisloMishen / 3);
		chisloMishenSmall = chisloMishen - chisloMishenBig;

		paintScreen = new Paint(); // обеспечивает семейство стилей и
										// информацию о цвете для прорисовки
										// геометрических фигур и текста на
										// экране
		paintScreen.setAntiAlias(true);

		paint = new Paint(); // обеспечивает семейство стилей и информацию о
								// цвете для прорисовки геометрических фигур и
								// текста на экране
		paint.setAntiAlias(true); // сглаживание для прорисовки геометрических
									// фигур и текста

	}

	public void createPole() // функция создает исходное поле
	{
		// ниже определяются исходные параметры для отрисовки
		if ((x / 2) < (y / 3)) {
			// The cell is the largest square that fits a 2*3 grid, truncated to whole pixels. On
			// 1080*1920, min(540, 640) = 540, so otstupXBig is 0 and otstupYBig is 150. The 4*6
			// small grid then covers exactly the same area with shagSmall 270.
			shagBig = (int) (x / 2);
		} else {
			shagBig = (int) (y / 3);
		}

		// параметры для БОЛЬШИХ мишеней
		otstupXBig = (x - shagBig * 2) / 2;
		otstupYBig = (y - shagBig * 3) / 2;
		sizeElemBig = shagBig * 0.8f;
		// The image fills 80% of the cell. The transparent margin still belongs to the touch cell;
		// for a 540 px cell otstupBig is 54.
		otstupBig = (shagBig - sizeElemBig) / 2;

		// параметры для маленьких мишеней
		shagSmall = shagBig / 2;
		poprSmall = shagSmall / 2;
		otstupXSmall = (x - shagSmall * 4) / 2;
		otstupYSmall = (y - shagSmall * 6) / 2;
		sizeElemSmall = shagSmall * 0.8f;
		otstupSmall = (shagSmall - sizeElemSmall) / 2;

		// ниже отрисовываются сами мишени
		Bitmap image_mishen = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.mishen);
				
		// создаем картинку для большой мишени;
		Bitmap bit_big = Bitmap.createBitmap((int) shagBig, (int) shagBig, Bitmap.Config.ARGB_8888); // создаем битмап,по которому и будем рисовать большую мишень
		Canvas bitmanimageCanvas = new Canvas(bit_big);
		bit_big.eraseColor(0x00000000);
		bitmanimageCanvas.drawBitmap(image_mishen, 
				new Rect(0, 0, image_mishen.getWidth(),image_mishen.getHeight()),
				new Rect((int) otstupBig, (int) otstupBig,(int) (shagBig - otstupBig), (int) (shagBig - otstupBig)),
				paint);
		
		// создаем картинку для маленькой мишени
		Bitmap bit_small = Bitmap.createBitmap((int) shagSmall, (int) shagSmall, Bitmap.Config.ARGB_8888);
		bitmanimageCanvas = new Canvas(bit_small);
		bit_small.eraseColor(0x00000000);
		bitmanimageCanvas.drawBitmap(image_mishen, 
				new Rect(0, 0, image_mishen.getWidth(),image_mishen.getHeight()),
				new Rect((int) otstupSmall, (int) otstupSmall, (int) (shagSmall - otstupSmall), (int) (shagSmall - otstupSmall)),
				paint);
		

		
		
		ArrayList<Index> svobodhod = opred_svob_hod(); // определение свободных мест, куда можно расположить большую мишень (это места массива 3*2)

		// расположение БОЛЬШИХ мишеней
	
		// расположение БОЛЬШИХ мишеней происходит путем случайного выбора
		// свободного места на поле 3*2. Во время размещения мишени четыре
		// соответствующие ей клетки матрицы заполняются индексом этой мишени
		int r_ind;
		int mishen_index;
		// Precondition: chisloMishenBig <= 6 and chisloMishenSmall <= 4 * (6 - chisloMishenBig).
		// Otherwise svobodhod runs empty and nextInt(0) throws IllegalArgumentException. For
		// example, 9 targets give 3 big and 6 small, with 12 free small cells.
		for (int i = 0; i < chisloMishenBig; i++) {
			r_ind = r.nextInt(svobodhod.size());
			int i1 = svobodhod.get(r_ind).index1;
			int i2 = svobodhod.get(r_ind).index2;
			float[] pos = { i1 * shagBig + otstupXBig,
					i2 * shagBig + otstupYBig };
			
			
			mishen_index = misheni.size(); // получение индекса для записи в массив мишеней
			misheni.add(new Mishen(bit_big, pos, shagBig)); // создаем большую мишень, далее заносим ее в массив
			matrica[i1 * 2][i2 * 2] = mishen_index;
			matrica[i1 * 2][i2 * 2 + 1] = mishen_index;
			matrica[i1 * 2 + 1][i2 * 2] = mishen_index;
			matrica[i1 * 2 + 1][i2 * 2 + 1] = mishen_index;
			
			
			svobodhod.remove(r_ind);
		}

		svobodhod = opred_svob_hod(svobodhod); // функция определяет свободные места, куда можно разместить маленькие мишени

		// расположение маленьких мишеней
		for (int i = 0; i < chisloMishenSmall; i++) {
			r_ind = r.nextInt(svobodhod.size());
			int i1 = svobodhod.get(r_ind).index1;
			int i2 = svobodhod.get(r_ind).index2;
			float[] pos = { i1 * shagSmall + otstupXSmall,
					i2 * shagSmall + otstupYSmall };
			mishen_index = misheni.size();
			misheni.add(new Mishen(bit_small, pos, shagSmall)); // создаем маленькую мишень, далее заносим ее в массив
			matrica[i1][i2] = mishen_index;
			svobodhod.remove(r_ind);
		}

	}

	public void createTraector() // функция создает массив траектории перекрестия
	{

		traektor.clear();
		ArrayList<Posic> traektorAll = new ArrayList<Posic>();
		for (int i = 0; i < misheni.size(); i++) {
			Mishen tt = misheni.get(i);
			// Exact float comparison holds because small targets store shagSmall itself. Big
			// targets get poprSmall added, so the shagSmall-sized crosshair sits centred on a
			// target 2*shagSmall wide.
			if (tt.shag == shagSmall) {
				traektorAll.add(new Posic(tt.pos[0], tt.pos[1], i));
			} else {
				traektorAll.add(new Posic(tt.pos[0] + poprSmall,
						tt.pos[1] + poprSmall, i));
			}
		}

		int r_ind;
		// Picks chisloHodov + 1 distinct targets in random order. Element 0 is the start point and
		// each further one is one move, so misheni must hold at least chisloHodov + 1 targets.
		for (int i = 0; i < chisloHodov + 1; i++) {
			r_ind = r.nextInt(traektorAll.size());
			traektor.add(traektorAll.get(r_ind));
			traektorAll.remove(r_ind);
		}

	}

	public void nextAnimDvigen(int arg) {

		float p = (float) arg / timeShag;
		float curX = traektor.get(indexPricel).x;
		float curY = traektor.get(indexPricel).y;

		float nextX = traektor.get(indexPricel + 1).x;
		float nextY = traektor.get(indexPricel + 1).y;

		// The final tick has p >= 1, so the position is snapped to the point below rather than
		// interpolated.
		if (p < 1) {

			posPricel[0] = curX + p * (nextX - curX);
			posPricel[1] = curY + p * (nextY - curY);
		}

		// Each move runs from traektor[indexPricel] to traektor[indexPricel + 1]. After
		// chisloHodov moves, indexPricel equals chisloHodov, the last element, and the crosshair
		// shrinks instead. chisloHodov must be at least 1, since get(indexPricel + 1) is read
		// before this check.
		if (arg >= timeShag) {
			if (indexPricel + 1 < chisloHodov) {
				indexPricel++;
				posPricel[0] = traektor.get(indexPricel).x;
				posPricel[1] = traektor.get(indexPricel).y;
				secundomerTime(timeShag, STATUS_ANIM_DVIGEN);
			} else {
				indexPricel++;
				posPricel[0] = traektor.get(indexPricel).x;
				posPricel[1] = traektor.get(indexPricel).y;
				secundomerTime(timeShag, STATUS_ANIM_UNROST);
			}

		}

		invalidate();
	}

	public void nextAnimDvigenClick(int arg) {

		float p = (float) arg / 400;
		float curX = traektor.get(indexPricel - 1).x;
		float curY = traektor.get(indexPricel - 1).y;

		float nextX = traektor.get(indexPricel).x;
		float nextY = traektor.get(indexPricel).y;

		if (p < 1) {

			posPricel[0] = curX + p * (nextX - curX);
			posPricel[1] = curY + p * (nextY - curY);
		}

		if (arg >= 400) {
			// While targets remain, indexPricel advances and input is unlocked. After the target
			// at chisloHodov, the crosshair shrinks and the slide ends.
			if (indexPricel < chisloHodov) {
				posPricel[0] = traektor.get(indexPricel).x;
				posPricel[1] = traektor.get(indexPricel).y;
				indexPricel++;
				is_clicked = true;
			} else {
				posPricel[0] = traektor.get(indexPricel).x;
				posPricel[1] = traektor.get(indexPricel).y;
				secundomerTime(400, STATUS_ANIM_UNROST_CL);
			}

		}

		invalidate();
	}

	public void nextAnimOsh(int arg) {

		// The shake is a triangle wave over 400 ms: p goes 0→1 (0–100), 1→0 (100–200), 0→-1
		// (200–300) and -1→0 (300–400). The peak offset is shagSmall/8, so a 270 px step gives
		// 33.75 px.
		float p = (float) arg / 100;

		if (arg > 100 && arg <= 200) {
			p = 1 - (float) (arg - 100) / 100;
		} else if (arg > 200 && arg <= 300) {
			p = -(float) (arg - 200) / 100;
		} else if (arg > 300) {
			p = -1 + (float) (arg - 300) / 100;
		}
		misheni.get(indexAnimNeVerno).poprX = p * (shagSmall / 8);

		if (arg >= 400) {
			is_clicked = true;
			misheni.get(indexAnimNeVerno).poprX = 0;
			indexAnimNeVerno = -1;
		}

		invalidate();
	}

	public void nextAnimRost(int arg) // создание анимации на увеличение
											// перекрестия
	{
		// mashtabPricel is the inset per side as a fraction of shagSmall: 1 hides the crosshair
		// and 0 draws it at full size. Growth runs from 1 to 0.
		mashtabPricel = 1 - (float) arg / timeShag;
		if (arg >= timeShag) {
			mashtabPricel = 0;
			secundomerTime(timeShag, STATUS_ANIM_DVIGEN);// движение
																// перекрестия
		}
		invalidate();
	}

	public void nextAnimRostClick(int arg) // создание анимации на увеличение
											// перекрестия
	{
		mashtabPricel = 1 - (float) arg / 400;
		if (arg >= 400) {
			
			// Advancing makes indexPricel point at the next expected target. nextAnimDvigenClick
			// then moves from indexPricel - 1 to indexPricel.
			indexPricel++;
			mashtabPricel = 0;
			is_clicked = true;
		}
		invalidate();
	}

	public void nextAnimUnRost(int arg) // создание анимации на уменьшисение
											// перекрестия
	{
		mashtabPricel = (float) arg / timeShag;
		if (arg >= timeShag) {
			mashtabPricel = 1;
			isDrawPricel = false;
			onMishenViewListener.startSec();
		}
		invalidate();
	}

	public void nextAnimUnRostClick(int arg) // создание анимации на уменьшисение
												// перекрестия
	{
		mashtabPricel = (float) arg / 400;
		if (arg >= 400) {
			mashtabPricel = 1;
			isDrawPricel = false;
			indexSlide++;
			// The next slide keeps the same field; STATUS_START after 300 ms builds a new
			// trajectory on it.
			if (indexSlide < chisloSlidov) {
				onMishenViewListener.nextSlide();
				secundomerTime(300, STATUS_START);
			} else {
				onMishenViewListener.onFin();
			}

		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// ниже отрисовываются все мишени на экране
		for (Mishen mishen : misheni) {
			if (mishen.focus) {
				// A pressed target is drawn 10% inset on each side, i.e. at 80% of its step: a 540
				// px step gives 432 px.
				float no = mishen.shag * 0.1f;
				Rect rect = new Rect(0, 0, (int) mishen.shag, (int) mishen.shag);
				Rect r2 = new Rect((int) (mishen.pos[0] + mishen.poprX + no),
						(int) (mishen.pos[1] + no),
						(int) (mishen.pos[0] + mishen.poprX + mishen.shag - no),
						(int) (mishen.pos[1] + mishen.shag - no));
				canvas.drawBitmap(mishen.bit, rect, r2, paint);
			} else {
				canvas.drawBitmap(mishen.bit, mishen.pos[0] + mishen.poprX,
						mishen.pos[1], paint);
			}

		}
		
		// ниже отрисовываетя перекрестие
		if (isDrawPricel) {
			if (mashtabPricel != 0) {
				// With shagSmall 270 and mashtab 0.25, no is 67.5 and the drawn square is 135 px;
				// at 0.5 it is zero wide.
				float no = shagSmall * mashtabPricel;
				Rect rect = new Rect(0, 0, (int) shagSmall, (int) shagSmall);
				Rect r2 = new Rect((int) (posPricel[0] + no),
						(int) (posPricel[1] + no),
						(int) (posPricel[0] + shagSmall - no),
						(int) (posPricel[1] + shagSmall - no));
				canvas.drawBitmap(bitmapPricel, rect, r2,
						paint);
			} else {
				canvas.drawBitmap(bitmapPricel,
						posPricel[0], posPricel[1], paint);
			}

		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {

		x = getWidth();
		y = getHeight();

		// Reset to all -1 before createPole, which writes only occupied cells.
		matrica = new int[][] { { -1, -1, -1, -1, -1, -1},
				{ -1, -1, -1, -1, -1, -1},
				{ -1, -1, -1, -1, -1, -1},
				{ -1, -1, -1, -1, -1, -1} };

		misheni.clear();
		createPole(); // первоначальная отрисовка поля

		// ниже создается изображение перекрестия
		bitmapPricel = Bitmap.createBitmap((int) shagSmall, (int) shagSmall,
				Bitmap.Config.ARGB_8888); // создаем битмаф
		bitmapCanvas = new Canvas(bitmapPricel); // холст для рисования
		bitmapPricel.eraseColor(0x00000000); // заливка фона прозрачной

		Bitmap image_pricel = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.pricel); // загрузка изображения
															// перекрестия
		Rect r1 = new Rect(0, 0, image_pricel.getWidth(),
				image_pricel.getHeight());
		Rect r2 = new Rect((int) otstupSmall, (int) otstupSmall,
				(int) (shagSmall - otstupSmall),
				(int) (shagSmall - otstupSmall));
		bitmapCanvas.drawBitmap(image_pricel, r1, r2, paint); // рисуем
																// изображение
																// перекрестия
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if(is_clicked)
		{
			float x1 = event.getX();
			float y1 = event.getY();

			// ниже определяется по координатам место на поле 6*4, то есть
			// определяет к какой области относятся координаты
			boolean is_indexy = false, is_indexx = false;
			int index1 = -1, index2 = -1, s1;

			// index1 is the row (from y) and index2 the column (from x), hence
			// matrica[index2][index1]. The cast truncates toward zero, so points just left of or
			// above the grid also give 0; the checks below reject them.
			index1 = (int) ((y1 - otstupYSmall) / shagSmall);
			index2 = (int) ((x1 - otstupXSmall) / shagSmall);

			if (index1 < 6) {
				is_indexy = true;
			}

			if (index2 < 4) {
				is_indexx = true;
			}

			is_indexy &= y1 > otstupYSmall; // проверка на нахождение в нужном
											// диапазоне по y
			is_indexx &= x1 > otstupXSmall; // проверка на нахождение в нужном
											// диапазоне по x
			if (is_indexx & is_indexy) { // если в нужных диапазонах, то
											// продолжаем обработку нажатия
				s1 = matrica[index2][index1]; // индекс мишени, куда была
												// совершена нажатие (если
												// стоит -1, то там нет мишени,
												// если другое число, то там
												// находится соответсвующая
												// мишень)
				if (s1 != -1) { // есля там была мишень
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: // если нажатие

						misheni.get(s1).focus = true;
					
						indexLast = s1;
						invalidate();
						break;

					case MotionEvent.ACTION_MOVE: // если было движение и
													// перемещение по экрану
													// произошло с нажатием
						if ((indexLast != s1) & (indexLast != -1)) { // если
																		// индекс
																		// мишени,
																		// на
																		// которой
																		// ранее
																		// была
																		// нажатие,
																		// отличается
																		// от
																		// индекса
																		// мишени,
																		// на
																		// которой
																		// нажатие
																		// только
																		// совершили,
																		// то
																		// изменяем
																		// фокус
																		// на
																		// нажатие
							misheni.get(indexLast).focus = false;
							misheni.get(s1).focus = true;
							indexLast = s1;
						} else {
							misheni.get(s1).focus = true;
							indexLast = s1;
						}
						invalidate();
						break;
					case MotionEvent.ACTION_CANCEL: // если жест был отменен
					// CANCEL falls through to UP to clear the focus, and gives no answer. Only a
					// release over a target counts; a release over an empty cell or outside the
					// grid gives no answer.
					case MotionEvent.ACTION_UP: // если нажатие закончено

						if (indexLast == -1) { // если фокуса на предыдущей
												// мишени нет
							misheni.get(s1).focus = false;
						} else { // если есть, то очищаем фокусы на мишенях
							misheni.get(indexLast).focus = false;
							misheni.get(s1).focus = false;
							indexLast = -1;
						}
						invalidate();
						if (event.getAction() == MotionEvent.ACTION_CANCEL) break;
						// In the answer phase indexPricel is the target the player must hit next;
						// stopSec resets it to 0.
						if (s1 == traektor.get(indexPricel).ind) {// правильный выстрел!!!
							
							
							onMishenViewListener.onOtvet(true);
							// A value of 1 means the crosshair is hidden, which holds for the
							// first correct answer after stopSec. Later answers slide it on from
							// the previous target.
							if (mashtabPricel == 1) {// перекрестие не
														// отображается, показываем
														// его на мишени
								isDrawPricel = true;
								posPricel[0] = traektor.get(indexPricel).x;
								posPricel[1] = traektor.get(indexPricel).y;

								secundomerTime(400, STATUS_ANIM_ROST_CL);
							} else {
								secundomerTime(400, STATUS_ANIM_DVIGEN_CL);
							}

						} else {// неправильная мишень
							onMishenViewListener.onOtvet(false);
							
							indexAnimNeVerno = s1;
							secundomerTime(400, STATUS_ANIM_NEVERNO);

						}
						// Input stays locked until the feedback animation ends. nextAnimOsh,
						// nextAnimRostClick and nextAnimDvigenClick set it back.
						is_clicked = false;
						break;

					}

				}
			} else if (indexLast != -1 & (event.getAction() == MotionEvent.ACTION_UP | event.getAction() == MotionEvent.ACTION_CANCEL)) {
				misheni.get(indexLast).focus = false;
				indexLast = -1;
				invalidate();
			}
		}
		

		return (true);
	}

	public class Index // класс для представления места на поле
	{
		int index1;
		int index2;

		public Index(int i1, int i2) {
			index1 = i1;
			index2 = i2;
		}
	}

	/**
	 * ind is the position in misheni, compared with the matrica value of the tapped cell.
	 */
	public class Posic // класс для представления точки на экране с индексой, нужен только
						// для траектории
	{
		float x;
		float y;
		int ind;

		public Posic(float x, float y, int i) {
			this.x = x;
			this.y = y;
			ind = i;
		}
	}

	public class Mishen // класс для представления мишени
	{
		float[] pos; // исходная позиция
		float poprX = 0; // смещение при нажатии на неверную мишень
		boolean focus = false;
		Bitmap bit; // изображение мишени
		float shag;

		public Mishen(Bitmap bit, float[] pos, float shag) {
			this.pos = pos;
			this.bit = bit;
			this.shag = shag;
		}
	}

	public ArrayList<Index> opred_svob_hod() {

		// массив, в котором будут содержаться все свободные места
		ArrayList<Index> res = new ArrayList<Index>();

		for (int i1 = 0; i1 < 3; i1++) {
			for (int i2 = 0; i2 < 2; i2++) {
				// Index is (column, row): two columns by three rows.
				res.add(new Index(i2, i1));

			}
		}
		return res;
	}

	public ArrayList<Index> opred_svob_hod(ArrayList<Index> ind) {

		ArrayList<Index> res = new ArrayList<Index>();
		int kol = ind.size();
		for (int i = 0; i < kol; i++) {
			// Each free big cell (c, r) expands to its four small cells (2c..2c+1, 2r..2r+1).
			// Cells under placed big targets were already removed from the list.
			res.add(new Index(ind.get(i).index1 * 2, ind.get(i).index2 * 2));
			res.add(new Index(ind.get(i).index1 * 2,
					ind.get(i).index2 * 2 + 1));
			res.add(new Index(ind.get(i).index1 * 2 + 1,
					ind.get(i).index2 * 2));
			res.add(new Index(ind.get(i).index1 * 2 + 1,
					ind.get(i).index2 * 2 + 1));

		}
		return res;
	}

	
	/**
	 * Posts arg = 25, 50, 75... ms to the handler. The last message has arg >= time, so a time not
	 * divisible by 25 ends above it (310 ends at 325). Clearing focus ends the loop and keeps the
	 * pending message from being sent.
	 */
	public void secundomerTime(final int time, final int status) {

		// таймер: каждые 25 мс отправляет обработчику сообщение с прошедшим временем
		new Thread(new Runnable() {// создается новый поток
					public void run() {
						int arg = 0;
						while ((arg < time) & focus) {

							arg += 25;
							try {
								TimeUnit.MILLISECONDS.sleep(25);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							android.os.Message msg = handler
									.obtainMessage(status, arg, 0);
							if (focus) {
								handler.sendMessage(msg);
							}

						}

					}
				}).start(); // запускаем поток
	}

	public interface OnMishenViewListener {

		public void onFin();

		public void startSec();

		public void onOtvet(boolean is_right);
		
		public void nextSlide();
		
	}
	
	public void setOnMishenViewListener(OnMishenViewListener onMishenViewListener)
	{
		this.onMishenViewListener = onMishenViewListener;
	}
	
	public void start() 
	{
		focus = true;
		// 0 is STATUS_START.
		secundomerTime(300,0);
    }
	
	public void stopMashen()
					 {
		// Clearing focus ends the timer loops and makes the handler ignore queued messages, so
		// none of them reaches the cleared listener.
		onMishenViewListener = null;
		focus = false;      
    }
	
	public void stopSec()
	{
		is_clicked = true;
		indexPricel = 0;// перекрестие вернулось в свое исходное положение
		// 1 marks the crosshair as hidden; onTouchEvent checks this to choose between showing it
		// and moving it.
		mashtabPricel = 1;
		
	}
	
	
}
