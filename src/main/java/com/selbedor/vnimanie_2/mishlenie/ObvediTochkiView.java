/*
 * Draws a random route of up to five kinds of moves (straight, arc, bent, zigzag and sine) between
 * grid vertices, and scores how closely a single finger traces it, one move at a time.
 * onSizeChanged does all the setup: it measures the view, places the vertices with sozdanMatr,
 * fills listHodov through sozdatHodi and zapolnitHodi, paints the first move into the off-screen
 * bitmap and creates the pointer. Each down or move event goes through touchFiguri to a
 * shape-specific getKoord method. That method projects the touch onto the current move and,
 * through proverkaUkazat and summProgress, snaps the pointer and adds to the shared progress
 * score. The touch handlers then repaint the bitmap with the untraced rest of the current move and
 * the next move drawn up to the same fraction. When perehod finds the finger nearer the next move,
 * they report the score to the listener and advance tekushIndex; onDraw only composes the bitmap,
 * a thinning trail of recent touches and the pointer.
 */
package com.selbedor.vnimanie_2.mishlenie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

//#Область_ОбъявлениеКлассовОбъявление
public class ObvediTochkiView extends View {

	final static private String TAG = "myLogs";


	//id различной раскладки рисунков
	int var_ur;
	// колличество ходов, которое нужно нарисовать
	int chisloHodov;
	// id игры, передаётся в слушатель и задаёт начальную вершину
	int index;
	// точность
	int tochn;

	/**
	 * Off-screen layer holding the drawn route; it is cleared and redrawn on each accepted touch
	 * and copied to the screen in onDraw while drTraekt is set.
	 */
	private Bitmap bitmap;//холст
	private Canvas bitmapCanvas;
	/**
	 * paintScreen copies bitmaps unchanged; paintLine draws the touch trail with a round cap, so
	 * each point shows as a dot as wide as tolshinaLinePole.
	 */
	private Paint paintScreen;
	private Paint paintLine;

	//списки точек куда и откуда идти
	int[]massX;
	/**
	 * Vertex coordinates indexed by vertex number, filled by sozdanMatr; the matrVibora tables and
	 * zapolnitHodi use the same indices.
	 */
	int[]massY;
	//список точек следа касания
	ArrayList<Point> list = new ArrayList<>();
	//список всех ходов
	ArrayList<Hodi> listHodov = new ArrayList<>();

	// минимальное смещение касания относительно указателя
	private static final float TOUCH_MIN = 5;
	/**
	 * Shared random source for choosing target vertices and line types in zapolnitHodi.
	 */
	Random r;
	/**
	 * Set to a tenth of the width in onSizeChanged; it is the sine amplitude and, halved, the
	 * radius within which perehod lets both moves count as reached.
	 */
	int amplitude;
	/**
	 * Per-axis inner tolerance in pixels, derived from tochn in onSizeChanged; rashojdenieLimit is
	 * the fixed outer band of 50 pixels.
	 */
	int rashojdenie;
	int rashojdenieLimit;
	/**
	 * Pointer that follows the traced shape; it is created only in createUkazatel, so touch
	 * handling and onDraw depend on onSizeChanged having run.
	 */
	Ukazatel ukazatel;
	/**
	 * Score for the current move in percentage points, grown by summProgress and reset to zero
	 * each time the move is reported and tekushIndex advances.
	 */
	float progress;
	/**
	 * True only while a down event is being handled, which makes summProgress apply its stricter
	 * down rules.
	 */
	boolean touchStarted;
	Paint paintCurve = new Paint();//Рисование пути/дуги/синусоиды
	/**
	 * Offset of bend points from the chord, an eighth of the width; PrymUgol and Zigzag read it,
	 * so it must be set before moves are built.
	 */
	int arrowSize;
	/**
	 * Line thickness, a fortieth of the height; base of both stroke widths and of rashojdenie.
	 */
	int tolshinaLinePole;
	/**
	 * View size captured in onSizeChanged; every vertex position and pixel size derives from it.
	 */
	int sizeX, sizeY;
	/**
	 * Index in listHodov of the move being traced; the next move is tekushIndex + 1, which only
	 * exists while tekushIndex < chisloHodov - 1.
	 */
	int tekushIndex;

	// индекс пальца, ведущего линию
	int actionIndex;
	//обрабатываются ли касания
	boolean isClicked;

	// рисовать указатель и траекторию
	boolean drUkaz;
	/**
	 * drUkaz and drTraekt only gate the pointer and route layers in onDraw; touch handling and
	 * scoring run either way.
	 */
	boolean drTraekt;
	//#Область_ИнтерфейсДляПередачи
	//интерфейс для передачи значений в активити
	public interface OnNarisuiListener
	{
		/**
		 * Receives the finished move's score as whole percentage points, the view's index and
		 * endEffect; every call in this view passes true for endEffect.
		 */
		public void onOtvet(int procent, int index, boolean endEffect);
	}

	OnNarisuiListener onNarisuiListener;

	//#Область_Координаты ходов
	/**
	 * 0  ----X----  1
	 * <p>
	 * |             |
	 * Y             Y
	 * |             |
	 * <p>
	 * 2  ----X----  3
	 */
	int[][] matrVibora1 = new int[][]{
			{2, 3, 1},//0 вершина 0
			{2, 3, 0},//1 вершина 1
			{0, 1, 3},//2 вершина 2
			{2, 0, 1} //3 вершина 3
	};
	/**
	 * Each row of a matrVibora table lists the vertices a move may go to from the vertex with that
	 * row index, using the numbering of massX and massY. matrVibora1 serves the 4-point layout,
	 * matrVibora2 and matrVibora3 the 6-point one and matrVibora4 the 8-point one. No row contains
	 * its own index, and every row has at least three entries, so excluding the previous vertex
	 * always leaves a choice.
	 */
	int[][] matrVibora2 = new int[][]{
			{3, 4, 2},//0 вершина 0
			{3, 4, 5},//1 вершина 1
			{4, 5, 0},//2 вершина 2
			{0, 1, 5},//3 вершина 3
			{0, 1, 2},//4 вершина 4
			{1, 2, 3} //5 вершина 5
	};

	int[][] matrVibora3 = new int[][]{
			{4, 5, 2, 3},//0 вершина 0
			{4, 5, 3},   //1 вершина 1
			{0, 5, 4, 3},//2 вершина 2
			{0, 1, 2, 5},//3 вершина 3
			{0, 1, 2},   //4 вершина 4
			{0, 1, 2, 3} //5 вершина 5
	};
	int[][] matrVibora4 = new int[][]{
			{4, 5, 3, 6, 7},//0 вершина 0
			{4, 5, 6, 7},   //1 вершина 1
			{4, 5, 6, 7},   //2 вершина 2
			{0, 4, 5, 6, 7},//3 вершина 3
			{0, 1, 2, 3, 7},//4 вершина 4
			{0, 1, 2, 3},   //5 вершина 5
			{0, 1, 2, 3},   //6 вершина 6
			{4, 0, 1, 2, 3} //7 вершина 7
	};
	//#Область_Инициализациякласса
	public ObvediTochkiView(Context context, int var_ur, int chisloHodov, int tochn, int index) {
		super(context);

		// isClicked enables touch handling, and actionIndex -1 means no finger is tracked yet.
		isClicked = true;
		actionIndex = -1;

		tekushIndex = 0;
		touchStarted = false;
		// Outer tolerance band used by proverkaUkazat, in pixels per axis.
		rashojdenieLimit = 50;
		progress = 0;
		drUkaz = true;
		drTraekt = true;
		this.var_ur = var_ur;
		this.chisloHodov = chisloHodov;
		this.index = index;
		this.tochn = tochn;
		// Nothing here depends on the view size; vertices, moves, paints and the pointer are built
		// later in onSizeChanged.
		r = new Random();
	}

	/**
	 * Places kolTochekUr vertices in two rows, top row first, so with 4, 6 or 8 points the top row
	 * holds indices 0–1, 0–2 or 0–3. Any count other than 4 or 6 takes the 8-point branch. With
	 * sizeX=700 and sizeY=1000 the margin is 100, giving for 4 points x = 100, 600, 100, 600 and y
	 * = 100, 100, 900, 900.
	 */
	public void sozdanMatr(int kolTochekUr) {
		massX = new int[kolTochekUr];
		massY = new int[kolTochekUr];
		// A seventh of the width, used both as the side margin and as the top and bottom margin.
		int vodovajaLinia = (int) (sizeX / 7);

		//левый крайние
		massX[0] = vodovajaLinia;
		massY[0] = vodovajaLinia;

		if (kolTochekUr == 4) {
			massX[1] = sizeX - massX[0];
			massX[2] = massX[0];
			massX[3] = massX[1];

			massY[1] = massX[0];
			massY[2] = sizeY - massX[0];
			massY[3] = massY[2];
		} else if (kolTochekUr == 6)
		// центр  крайние правый
		{
			massX[1] = sizeX / 2;
			massX[2] = sizeX - massX[0];
			massX[3] = massX[0];
			massX[4] = massX[1];
			massX[5] = massX[2];

			massY[1] = massX[0];
			massY[2] = massX[0];
			massY[3] = sizeY - massX[0];
			massY[4] = massY[3];
			massY[5] = massY[3];
		}
		// 2 средних точки
		else {
			// Integer division happens before the float conversion: (700 - 200) / 3 gives 166, so
			// the columns land at 100, 266, 432 and 600, with the right column placed from the
			// margin rather than from the step.
			float promejutokX = (sizeX - massX[0] * 2) / 3;

			massX[1] = massX[0] + (int) promejutokX;
			massX[2] = massX[0] + (int) (promejutokX * 2);
			massX[3] = sizeX - massX[0];
			massX[4] = massX[0];
			massX[5] = massX[1];
			massX[6] = massX[2];
			massX[7] = massX[3];

			massY[1] = massX[0];
			massY[2] = massX[0];
			massY[3] = massX[0];
			massY[4] = sizeY - massX[0];
			massY[5] = massY[4];
			massY[6] = massY[4];
			massY[7] = massY[4];
		}
	}

	//#Область_Запоолнениеэкрана
	public void zapolnitHodi(int[][] matrVibora, int kolTipLine) {
		//начальная вершина: 0 для первой игры, иначе последняя вершина верхнего ряда
		int ugol;

		// The first game starts at vertex 0; any other index starts at the last vertex of the top
		// row, which is 1, 2 or 3 for 4, 6 or 8 vertices.
		if (this.index == 0) {
			ugol = this.index;
		} else {
			ugol = massX.length / 2 - 1;
		}

		// nachalo is the vertex the previous move came from; it starts as the starting vertex
		// itself, which no table row lists, so the first move may go to any entry of the row.
		int vibor = 0;
		int nachalo = ugol;
		for (int i = 0; i < chisloHodov; i++) {
			vibor = r.nextInt(matrVibora[ugol].length);
			// Redraw until the target differs from the previous vertex, so a move never goes
			// straight back along the edge it arrived on.
			while (matrVibora[ugol][vibor] == nachalo) {
				vibor = r.nextInt(matrVibora[ugol].length);
			}
			// Each move stores pixel endpoints plus a line type from 0 to kolTipLine - 1; Hodi
			// builds that type's geometry at once, which needs massX, arrowSize and amplitude
			// already set.
			listHodov.add(new Hodi(massX[ugol], massY[ugol], massX[matrVibora[ugol][vibor]], massY[matrVibora[ugol][vibor]], r.nextInt(kolTipLine)));

			//вершина
			nachalo = ugol;
			// Continue from this move's end vertex and remember where it started, so consecutive
			// moves share endpoints.
			ugol = matrVibora[ugol][vibor];
		}
	}

	/**
	 * Maps the level var_ur to a vertex count, a neighbour table and the number of allowed line
	 * types. Levels 0 and 1 use 4 vertices with only straight lines, or with straight, arc and
	 * bent lines. Levels 2 and 3 use 6 vertices with 3 or all 5 types, and levels 4 and 5 both use
	 * 8 vertices with all 5 types; other values add no moves.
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
				zapolnitHodi(matrVibora3, 5);
				break;
			case 4:
				sozdanMatr(8);
				zapolnitHodi(matrVibora4, 5);
				break;
			case 5:
				sozdanMatr(8);
				zapolnitHodi(matrVibora4, 5);
				break;
		}
	}

	//#Область_обработчиктыканий
	private void touchStarted(float x, float y) {
		// Handles a finger landing. A new trail starts when the touch is at least TOUCH_MIN from
		// the pointer on either axis. Unlike touchMoved, the shape is measured and redrawn even
		// when the finger lands right on the pointer.
		float deltaX = Math.abs(x - ukazatel.x);
		float deltaY = Math.abs(y - ukazatel.y);

		if (deltaX >= TOUCH_MIN || deltaY >= TOUCH_MIN) {
			list = new ArrayList<>();
			list.add(new Point((int) x, (int) y));
		}

		// Result of touchFiguri: the fraction along the current move when the touch was accepted,
		// its negative when the touch was near the shape but behind the pointer, or -1 when it was
		// outside both tolerance bands. The call also moves the pointer and adds to progress.
		float procentRashojdeniya = touchFiguri(x, y);

		if (procentRashojdeniya >= 0) {
			// The layer is rebuilt from scratch, so only the current move's remainder and the next
			// move's traced share stay visible. Past 90%, a move closes only if a next move
			// exists; perehod is evaluated last through &&, so it runs only after the bound check
			// guarantees tekushIndex + 1 is valid.
			bitmap.eraseColor(0x00000000);

			//переход на след круг при 90 процентах прохождения круга и не крайний круг
			if (procentRashojdeniya > 0.9f & tekushIndex < chisloHodov - 1 && perehod(x, y)) {
				//отчитываемся о результатах предыдущего цикла
					onNarisuiListener.onOtvet((int) progress, this.index, true);
				// The reset comes after the report, because onOtvet must receive the finished
				// move's score.
				progress = 0;
				ukazatel.procent = 0;
				tekushIndex++;

				// Re-measure the same touch against the new move; with ukazatel.procent at 0, any
				// accepted position counts as forward, and this result drives the drawing below.
				procentRashojdeniya = touchFiguri(x, y);
			}

			/*
			если это не крайний круг
			ризуем следущю линию прогресивным рисованием до места нажатия
			 */
			if (procentRashojdeniya > 0f & tekushIndex < chisloHodov - 1) {
				// The next move is drawn from its start up to the same fraction, which requires a
				// positive fraction and a next move to exist.
				drawLine(bitmapCanvas, tekushIndex + 1, procentRashojdeniya);
			}

			//рисуем текущую линию
			if (procentRashojdeniya >= 0) {
				// The current move is drawn from the pointer's fraction to its end, so the part
				// already traced disappears.
				drawLine(bitmapCanvas, tekushIndex, procentRashojdeniya);
			}

			//если это крайний круг
			if (procentRashojdeniya >= 0.95 & tekushIndex == chisloHodov - 1) {
				// On the last move there is nothing to advance to, so reaching 95% only reports
				// the score.
				onNarisuiListener.onOtvet((int) progress, this.index, true);
			}
		} else if (procentRashojdeniya < 0 & procentRashojdeniya > -1 & procentRashojdeniya < -0.9f & tekushIndex < chisloHodov - 1 && perehod(x, y)) {
			//переход на след круг при 90 процентах прохождения круга и не крайний круг
			//отчитываемся о результатах предыдущего цикла
				onNarisuiListener.onOtvet((int) progress, this.index, true);
			// This branch is reached when the touch is behind the pointer but still past 90% of
			// the move, a result strictly between -1 and -0.9. A finger there can close the move
			// even though this touch does not advance the pointer, and the reset again follows the
			// report.
			progress = 0;
			ukazatel.procent = 0;
			tekushIndex++;

			procentRashojdeniya = touchFiguri(x, y);
			// Here the layer is cleared only after re-measuring, which makes no difference because
			// measuring does not draw.
			bitmap.eraseColor(0x00000000);

			/*
			если это не крайний круг
			ризуем следущю линию прогресивным рисованием до места нажатия
			 */
			if (procentRashojdeniya > 0 & tekushIndex < chisloHodov - 1) {
				drawLine(bitmapCanvas, tekushIndex + 1, procentRashojdeniya);
			}

			//рисуем текущую линию
			if (procentRashojdeniya >= 0) {
				drawLine(bitmapCanvas, tekushIndex, procentRashojdeniya);
			}

			//если это последний круг
			if (procentRashojdeniya >= 0.95 & tekushIndex == chisloHodov - 1) {
				onNarisuiListener.onOtvet((int) progress, this.index, true);
			}
		}
	}

	/**
	 * Handles a move of the tracked finger with the same measuring and drawing as touchStarted. It
	 * acts only once the finger is at least TOUCH_MIN pixels from the pointer on some axis;
	 * smaller moves are ignored entirely, trail included.
	 */
	private void touchMoved(MotionEvent e) {
		float x = e.getX();
		float y = e.getY();

		float deltaX = Math.abs(x - ukazatel.x);
		float deltaY = Math.abs(y - ukazatel.y);

		if (deltaX >= TOUCH_MIN || deltaY >= TOUCH_MIN) {
			// The newest point goes to the front, which onDraw relies on to thin the trail from
			// new to old.
			list.add(0, new Point((int) x, (int) y));

			// touchStarted is false here, so summProgress scores every forward step regardless of
			// its size or band.
			float procentRashojdeniya = touchFiguri(x, y);

			if (procentRashojdeniya >= 0) {
				bitmap.eraseColor(0x00000000);

				//переход на след круг при 90 процентах прохождения круга и не крайний круг
				if (procentRashojdeniya > 0.9f & tekushIndex < chisloHodov - 1 && perehod(x, y)) {//если это не крайний крул
					//отчитываемся о результатах предыдущего цикла
						onNarisuiListener.onOtvet((int) progress, this.index, true);

					progress = 0;
					ukazatel.procent = 0;
					tekushIndex++;

					procentRashojdeniya = touchFiguri(x, y);
				}

				/*
				если это не крайний круг
				ризуем следущю линию прогресивным рисованием до места нажатия
				 */
				if (procentRashojdeniya > 0f & tekushIndex < chisloHodov - 1) {
					drawLine(bitmapCanvas, tekushIndex + 1, procentRashojdeniya);
				}

				//рисуем текущую линию
				if (procentRashojdeniya >= 0) {
					drawLine(bitmapCanvas, tekushIndex, procentRashojdeniya);
				}

				//если это последний круг
				if (procentRashojdeniya > 0.95 & tekushIndex == chisloHodov - 1) {
					onNarisuiListener.onOtvet((int) progress, this.index, true);
				}
			} else if (procentRashojdeniya < 0 & procentRashojdeniya > -1 & procentRashojdeniya < -0.9f & tekushIndex < chisloHodov - 1 && perehod(x, y)) {
				//переход на след круг при 90 процентах прохождения круга и не крайний круг
				//отчитываемся о результатах предыдущего цикла
					onNarisuiListener.onOtvet((int) progress, this.index, true);
				progress = 0;
				ukazatel.procent = 0;
				tekushIndex++;

				procentRashojdeniya = touchFiguri(x, y);
				bitmap.eraseColor(0x00000000);

				/*
				если это не крайний круг
				рисуем следущю линию прогресивным рисованием до места нажатия
				*/
				if (procentRashojdeniya > 0 & tekushIndex < chisloHodov - 1) {
					drawLine(bitmapCanvas, tekushIndex + 1, procentRashojdeniya);
				}

				//рисуем текущую линию
				if (procentRashojdeniya >= 0) {
					drawLine(bitmapCanvas, tekushIndex, procentRashojdeniya);
				}

				//если это крайний круг
				if (procentRashojdeniya >= 0.95 & tekushIndex == chisloHodov - 1) {
					onNarisuiListener.onOtvet((int) progress, this.index, true);
				}
			}

			// Each call adds one point, so removing index 65 keeps the trail at 65 points at most,
			// dropping the oldest.
			if (list.size() > 65)
				list.remove(65);
		}
	}

	/**
	 * Dispatches on the current move's line type to that shape's getKoord method, which returns
	 * the encoded fraction and updates the pointer and score as a side effect. An unknown type
	 * returns 0, which the handlers treat as fraction 0.
	 */
	public float touchFiguri(float x, float y) {
		switch (listHodov.get(tekushIndex).tipeLine) {
			case 0:
				return getKoordPrym(x, y);
			case 1:
				return getKoordDuga(x, y);
			case 2:
				return getKoordPrymUgol(x, y);
			case 3:
				return getKoordZigzag(x, y);
			case 4:
				return getKoordSinusoida(x, y);
			default:
				return 0;
		}
	}

	/**
	 * Draws move index into holset with that shape's drav method. Each drav method compares index
	 * with tekushIndex: for the current move it draws the part from progresss to the end, for any
	 * other move the part from the start to progresss.
	 */
	public void drawLine(Canvas holset, int index, float progresss) {
		switch (listHodov.get(index).tipeLine) {
			case 0:
				dravPrym(holset, index, progresss);
				break;
			case 1:
				dravDuga(holset, index, progresss);
				break;
			case 2:
				dravPrymUgol(holset, index, progresss);
				break;
			case 3:
				dravZigzag(holset, index, progresss);
				break;
			case 4:
				dravSinusoida(holset, index, progresss);
				break;
		}
	}

	/**
	 * Distance in pixels from (x, y) to the move at index, used only by perehod, and free of side
	 * effects on the pointer or score. For bent and zigzag moves, xy picks the leg: true measures
	 * to the final leg, false to the first, so the current move is judged by where it ends and the
	 * next by where it starts.
	 */
	public float getRasst(float x, float y, int index, boolean xy) {
		float rasst;
		float[] koord = new float[2];
		Hodi hodi = listHodov.get(index);

		switch (hodi.tipeLine) {
			case 0:
				// Straight move: distance to the perpendicular foot, which tochkaKPrym keeps
				// within the segment only for horizontal and vertical lines.
				float[] koorPerececPeresechKY0 = tochkaKPrym(x, y, hodi.xNach, hodi.yNach, hodi.xKon, hodi.yKon);
				rasst = getRadius(x, y, koorPerececPeresechKY0[0], koorPerececPeresechKY0[1]);
				break;
			case 1:
				Duga duga = hodi.duga;

				// Arc: the touch's angle around the centre selects either the circle point at that
				// angle, when the angle lies within the arc's span, or one of the arc's endpoints;
				// the branching mirrors getKoordDuga.
				float radiusy = getRadius(x, y, duga.X0, duga.Y0);
				// ugol is in the clockwise arc convention and is compared with ugolNach and
				// ugolKon; ugol0 is the counter-clockwise angle used with cos and minus sin to get
				// screen coordinates.
				int ugol = getUgolArc(x, y, radiusy, duga.X0, duga.Y0);
				int ugol0 = getUgol(x, y, radiusy, duga.X0, duga.Y0);
				if (duga.usl) {
					if (duga.ugolNach > duga.ugolKon) {
						if ((ugol >= duga.ugolNach & ugol <= 360) |
								(ugol >= 0 & ugol <= duga.ugolKon)) {
							koord[0] = ((float) (duga.X0 + ((int) (duga.R * Math.cos(Math.toRadians(ugol0))))));
							koord[1] = ((float) (duga.Y0 - ((int) (duga.R * Math.sin(Math.toRadians(ugol0))))));
						} else if (ugol > 180) {
							koord[0] = duga.X0 + ((int) (duga.R * Math.cos(Math.toRadians(duga.ugolNachPr))));
							koord[1] = duga.Y0 - ((int) (duga.R * Math.sin(Math.toRadians(duga.ugolNachPr))));
						} else {
							koord[0] = duga.X0 + ((int) (duga.R * Math.cos(Math.toRadians(duga.ugolKonPr))));
							koord[1] = duga.Y0 - ((int) (duga.R * Math.sin(Math.toRadians(duga.ugolKonPr))));
						}
					} else if ((ugol <= duga.ugolNach & ugol >= 0) |
							(ugol <= 360 & ugol >= duga.ugolKon)) {
						koord[0] = ((float) (duga.X0 + ((int) (duga.R * Math.cos(Math.toRadians(ugol0))))));
						koord[1] = ((float) (duga.Y0 - ((int) (duga.R * Math.sin(Math.toRadians(ugol0))))));
					} else if (ugol < 180) {
						koord[0] = duga.X0 + ((int) (duga.R * Math.cos(Math.toRadians(duga.ugolNachPr))));
						koord[1] = duga.Y0 - ((int) (duga.R * Math.sin(Math.toRadians(duga.ugolNachPr))));
					} else {
						koord[0] = duga.X0 + ((int) (duga.R * Math.cos(Math.toRadians(duga.ugolKonPr))));
						koord[1] = duga.Y0 - ((int) (duga.R * Math.sin(Math.toRadians(duga.ugolKonPr))));
					}
				} else if (duga.ugolNach > duga.ugolKon) {
					if (ugol <= duga.ugolNach & ugol >= duga.ugolKon) {
						koord[0] = ((float) (duga.X0 + ((int) (duga.R * Math.cos(Math.toRadians(ugol0))))));
						koord[1] = ((float) (duga.Y0 - ((int) (duga.R * Math.sin(Math.toRadians(ugol0))))));
					} else if (ugol > duga.ugolNach) {
						koord[0] = duga.X0 + ((int) (duga.R * Math.cos(Math.toRadians(duga.ugolNachPr))));
						koord[1] = duga.Y0 - ((int) (duga.R * Math.sin(Math.toRadians(duga.ugolNachPr))));
					} else if (ugol < duga.ugolKon) {
						koord[0] = duga.X0 + ((int) (duga.R * Math.cos(Math.toRadians(duga.ugolKonPr))));
						koord[1] = duga.Y0 - ((int) (duga.R * Math.sin(Math.toRadians(duga.ugolKonPr))));
					}
				} else if (ugol >= duga.ugolNach & ugol <= duga.ugolKon) {
					koord[0] = ((float) (duga.X0 + ((int) (duga.R * Math.cos(Math.toRadians(ugol0))))));
					koord[1] = ((float) (duga.Y0 - ((int) (duga.R * Math.sin(Math.toRadians(ugol0))))));
				} else if (ugol < duga.ugolNach) {
					koord[0] = duga.X0 + ((int) (duga.R * Math.cos(Math.toRadians(duga.ugolNachPr))));
					koord[1] = duga.Y0 - ((int) (duga.R * Math.sin(Math.toRadians(duga.ugolNachPr))));
				} else if (ugol > duga.ugolKon) {
					koord[0] = duga.X0 + ((int) (duga.R * Math.cos(Math.toRadians(duga.ugolKonPr))));
					koord[1] = duga.Y0 - ((int) (duga.R * Math.sin(Math.toRadians(duga.ugolKonPr))));
				}
				rasst = getRadius(x, y, koord[0], koord[1]);
				break;
			case 2:
				PrymUgol prymUgol = hodi.prymUgol;
				float[] koorPerececPeresechKY;
				if (xy) {
					koorPerececPeresechKY = tochkaKPrym(x, y, prymUgol.xM, prymUgol.yM, hodi.xKon, hodi.yKon);
				} else {
					koorPerececPeresechKY = tochkaKPrym(x, y, prymUgol.xM, prymUgol.yM, hodi.xNach, hodi.yNach);
				}
				rasst = getRadius(x, y, koorPerececPeresechKY[0], koorPerececPeresechKY[1]);
				break;
			case 3:
				Zigzag zigzag = hodi.zigzag;
				float[] koorPerececPeresechKY2;
				if (xy) {
					koorPerececPeresechKY2 = tochkaKPrym(x, y, zigzag.xM[2], zigzag.yM[2], hodi.xKon, hodi.yKon);
				} else {
					koorPerececPeresechKY2 = tochkaKPrym(x, y, zigzag.xM[0], zigzag.yM[0], hodi.xNach, hodi.yNach);
				}
				rasst = getRadius(x, y, koorPerececPeresechKY2[0], koorPerececPeresechKY2[1]);
				break;
			case 4:
				Sinusoida sinusoida = hodi.sinusoida;
				float[] koorPerececPeresechKY3 = tochkaKPrym(x, y, hodi.xNach, hodi.yNach, hodi.xKon, hodi.yKon);
				// Sine: the touch's position along the chord, as a share of the chord length,
				// gives the distance along the axis. The curve point there is that axis point
				// offset by amplitude·sin(T·distance) and rotated to the chord's direction.
				float procentRastioniya3 = getRadius(hodi.xNach, hodi.yNach, koorPerececPeresechKY3[0], koorPerececPeresechKY3[1]) / sinusoida.R;

				float otresok=sinusoida.R * procentRastioniya3;
				float ampl= (float) (amplitude*Math.sin(sinusoida.T*otresok));
                /*
                поворот
                x1 = x * cos(A) - y * sin(A)
                y1 = x * sin(A) + y * cos(A)
                 */
				koord[0] = (float) (otresok * Math.cos(sinusoida.ugol) - ampl * Math.sin(sinusoida.ugol) + hodi.xNach);
				koord[1] = (float) (otresok * Math.sin(sinusoida.ugol) + ampl * Math.cos(sinusoida.ugol) + hodi.yNach);
				rasst=getRadius(x,y,koord[0],koord[1]);

				break;
			default:
				rasst = 0;
				break;
		}
		return rasst;
	}
	//#Область_ПравилаПовереход
	public boolean perehod(float x, float y) {
		// Decides whether the finger has moved onto the next move. It is true when the finger is
		// at least as close to the next move's first leg as to the current move's last leg, or
		// when both distances are under half the amplitude. With sizeX=700 that radius is 35
		// pixels, so a touch 30 px from the current move and 40 px from the next fails both tests.
		float rasstVCurom = getRasst(x, y, tekushIndex, true);
		float rasstVSledushem = getRasst(x, y, tekushIndex + 1, false);

		boolean priustanovka1 = rasstVSledushem <= rasstVCurom;
		boolean priustanovka2 = rasstVCurom < (amplitude / 2);
		boolean priustanovka3 = rasstVSledushem < (amplitude / 2);
		boolean uslovie = priustanovka1 | (priustanovka2 & priustanovka3);

		if(uslovie)
			return true;
		return false;
	}
	//#Область_Рисованиефигур
	public void createUkazatel(float x, float y) {
		// Builds the pointer bitmap, a square a seventh of the width. With sizeX=700 the square is
		// 100 pixels, center is 95, popravka is 50 and the blue disc has radius 42.75.
		int sizbitmap = (int) (sizeX / 7);
		float center = sizbitmap * 0.95f;
		int popravka = ((int) sizbitmap / 2);
		float radius = (float) ((center) * 0.45);

		Bitmap bitmapUkazatel = Bitmap.createBitmap(sizbitmap, sizbitmap, Bitmap.Config.ARGB_8888);
		Canvas temp = new Canvas(bitmapUkazatel);
		bitmapUkazatel.eraseColor(0x00000000);

		// Dark-to-white radial shading centred near the bitmap's lower-right corner, at (95, 95)
		// in that example, and clamped beyond radius popravka. It fills a disc of radius center/2
		// (47.5) around the middle, behind the blue disc.
		RadialGradient gradient = new RadialGradient(center, center, popravka, 0xFF000000, 0xFFFFFFFF, Shader.TileMode.CLAMP);

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setDither(true);
		p.setShader(gradient);
		temp.drawCircle(popravka, popravka, (float) ((center) * 0.5), p);

		Paint paintUkazatel = new Paint();
		paintUkazatel.setAntiAlias(true);
		paintUkazatel.setStrokeWidth(1);
		paintUkazatel.setStyle(Paint.Style.FILL);
		paintUkazatel.setStrokeCap(Paint.Cap.ROUND);
		paintUkazatel.setPathEffect(new CornerPathEffect(10));
		paintUkazatel.setShadowLayer(3, 2, 2, 0xFFABB7B7);
		paintUkazatel.setColor(0xFF18B5FF);
		// The blue disc with its offset shadow is drawn over the shaded disc, which then shows
		// only as a rim about 4.75 pixels wide in the example.
		temp.drawCircle(popravka, popravka, radius, paintUkazatel);

		//указатель в заданной точке, смещение на половину картинки
		ukazatel = new Ukazatel(x, y, bitmapUkazatel, (float) sizbitmap / 2, 0);
	}

	/**
	 * Requests another onDraw from outside; touch events already do this themselves.
	 */
	public void obn() {
		invalidate();
	}

	/**
	 * Composes the frame in three layers, in this order: route bitmap, touch trail, pointer, so
	 * the pointer is always on top. It expects onSizeChanged to have created the bitmap, the
	 * paints and ukazatel.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (drTraekt) {
			canvas.drawBitmap(bitmap, 0, 0, paintScreen);
		}

		//рисуем след касания в виде точек
		int koliestvo = list.size();
		if (koliestvo > 0) {
			if (koliestvo > 65)
				koliestvo = 65;
			// All eleven newest points (indices 0 to 10) are drawn. Older ones appear only at 12,
			// 15, 19, 24, 30, 37, 45, 54 and 64, whose gaps grow from 3 to 10, so the trail thins
			// with age.
			for (int i = 0; i < koliestvo; i++) {
				if (i <= 10)
					canvas.drawPoint(list.get(i).x, list.get(i).y, paintLine);

				if (i == 12 | i == 15 | i == 19 | i == 24
						| i == 30 | i == 37 | i == 45 | i == 54
						| i == 64)
				{
					canvas.drawPoint(list.get(i).x, list.get(i).y, paintLine);
				}
			}
		}

		//рисуем указалку "мышку"
		if (drUkaz) {
			canvas.drawBitmap(ukazatel.bit, ukazatel.x - ukazatel.popr, ukazatel.y - ukazatel.popr, paintScreen);
		}
	}

	/**
	 * Does the whole size-dependent setup and builds a fresh random route on every size change;
	 * listHodov is cleared first so moves from a previous size are not kept. Sizes, amplitude and
	 * arrowSize must be set before sozdatHodi, because Hodi builds its geometry from them, and the
	 * route must exist before the first move is drawn and the pointer placed.
	 */
	@Override
	//вызывается при смене размеров
	public void onSizeChanged(int w, int h, int oldW, int oldH) {
		sizeX = getWidth();
		sizeY = getHeight();

		tolshinaLinePole = sizeY / 40;

		// rashojdenie equals the thickness unless tochn is at least 20, in which case it is
		// 5·thickness·tochn/100. With sizeY=1000 the thickness is 25, so tochn 10 gives 25, tochn
		// 40 gives 50 and tochn 100 gives 125. Above 50 the outer band in proverkaUkazat never
		// applies, because the inner band already covers it.
		rashojdenie = tolshinaLinePole;
		if(tochn>=20)
			rashojdenie=(int) (5*tolshinaLinePole*(tochn*0.01));

		paintScreen = new Paint();

		paintLine = new Paint();
		paintLine.setAntiAlias(true);
		paintLine.setColor(0xFF00BFFF);
		paintLine.setStyle(Paint.Style.STROKE);
		paintLine.setStrokeWidth(tolshinaLinePole);
		paintLine.setStrokeCap(Paint.Cap.ROUND);

		// paintCurve strokes every shape at twice the thickness; it is created once as a field, so
		// repeated size changes reconfigure the same object.
		paintCurve.setAntiAlias(true);
		paintCurve.setColor(0xFF3F51B5);
		paintCurve.setStrokeWidth(tolshinaLinePole * 2);
		paintCurve.setStyle(Paint.Style.STROKE);
		paintCurve.setStrokeCap(Paint.Cap.ROUND);

		// With sizeX=700, bends sit 87 pixels off the chord and the sine swings up to 70 pixels.
		arrowSize = (int) sizeX / 8;
		amplitude = (int) sizeX / 10;

		// The route layer matches the view size, so a new bitmap is allocated on each size change.
		bitmap = Bitmap.createBitmap(sizeX, sizeY, Bitmap.Config.ARGB_8888);
		bitmapCanvas = new Canvas(bitmap);
		bitmap.eraseColor(0x00000000);

		listHodov.clear();
		sozdatHodi();
		// Progress 0 for the current move draws the whole move, from start to end.
		drawLine(bitmapCanvas, tekushIndex, 0);

		// The pointer starts on the current move's start vertex.
		createUkazatel(listHodov.get(tekushIndex).xNach, listHodov.get(tekushIndex).yNach);
	}

	/**
	 * Tracks a single finger: the first down claims actionIndex, and later fingers are ignored
	 * until that finger lifts or the gesture is cancelled. It always returns true, so the view
	 * keeps receiving the gesture even while isClicked is false and events are dropped.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (isClicked) {
			int action = e.getActionMasked();
			int actionIndex = e.getActionIndex();

			if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
				if (this.actionIndex == -1) {
					this.actionIndex = actionIndex;
					// touchStarted is raised before the call so that summProgress applies the down
					// rules.
					touchStarted = true;
					touchStarted(e.getX(), e.getY());
				}
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
				// Only the tracked finger's lift releases tracking and clears the trail.
				if (actionIndex == this.actionIndex) {
					this.actionIndex = -1;
					touchStarted = false;
					list.clear();
				}
			} else if (action == MotionEvent.ACTION_CANCEL) {
				// Cancel releases tracking regardless of which finger was tracked.
				this.actionIndex = -1;
				touchStarted = false;
				list.clear();
			} else {
				// All other actions, mostly moves, are handled only when the event's action index
				// matches the tracked one; touchStarted drops to false so moves are scored by the
				// move rules.
				if (actionIndex == this.actionIndex) {
					touchStarted = false;
					touchMoved(e);
				}
			}
			// Redraw after every event while input is enabled, including ignored ones.
			invalidate();
		}

		return true;
	}

	//#Область_фигурыдупваСиндуга(дуга)
	public class Duga {
		/**
		 * Set for the moves the constructor treats as wrapping past 0°/360°; it changes how
		 * hodUgla is signed and how getKoordDuga and getRasst test whether an angle lies on the
		 * arc.
		 */
		boolean usl = false;
		/**
		 * Centre and radius of the circle the arc lies on.
		 */
		float X0;
		float Y0;
		float R;
		/**
		 * ugolNach and ugolKon are the end angles in the clockwise-from-east convention of
		 * Path.addArc. ugolNachPr and ugolKonPr are the same points' counter-clockwise angles,
		 * used with cos and minus sin to rebuild screen coordinates.
		 */
		int ugolNach;
		int ugolKon;
		int ugolNachPr;
		int ugolKonPr;
		/**
		 * Signed sweep from ugolNach to ugolKon in degrees, passed to addArc and used as the
		 * divisor for arc progress.
		 */
		int hodUgla;

		/**
		 * Places the circle centre so that the centre and both endpoints form an equilateral
		 * triangle, so the radius equals the chord length and the two ends lie 60° apart on the
		 * circle. The branches only choose the side of the chord. Vertical moves get a centre left
		 * of the left column or right of any other column; horizontal moves get one above the top
		 * row or below the bottom row.
		 */
		public Duga(int xNach, int yNach, int xKon, int yKon) {
			//вычисление координат х0 y0 и радиуса круга, угла начала и угла конца (поворот на 60 градусов)
			//если х одинаков
			if (xNach == xKon) {
				//если это левая колона x
				if (xNach == massX[0]) {
					// Left column: usl is set and the centre goes left of the column whichever way
					// the move runs.
					usl = true;
					if (yNach > yKon) {
						X0 = (float) (xNach + (xKon - xNach) * Math.cos(Math.toRadians(60)) - (yNach - yKon) * Math.sin(Math.toRadians(60)));
						Y0 = (float) (yNach + (xKon - xNach) * Math.sin(Math.toRadians(60)) + (yKon - yNach) * Math.cos(Math.toRadians(60)));
					} else {
						X0 = (float) (xNach + (xKon - xNach) * Math.cos(Math.toRadians(60)) - (yKon - yNach) * Math.sin(Math.toRadians(60)));
						Y0 = (float) (yNach + (xKon - xNach) * Math.sin(Math.toRadians(60)) + (yKon - yNach) * Math.cos(Math.toRadians(60)));
					}
				} else if (yNach > yKon) {
					// Any other column: the centre goes to the right.
					X0 = (float) (xNach + (xKon - xNach) * Math.cos(Math.toRadians(60)) - (yKon - yNach) * Math.sin(Math.toRadians(60)));
					Y0 = (float) (yNach + (xKon - xNach) * Math.sin(Math.toRadians(60)) + (yKon - yNach) * Math.cos(Math.toRadians(60)));
				} else {
					X0 = (float) (xNach + (xKon - xNach) * Math.cos(Math.toRadians(60)) - (yNach - yKon) * Math.sin(Math.toRadians(60)));
					Y0 = (float) (yNach + (xKon - xNach) * Math.sin(Math.toRadians(60)) + (yKon - yNach) * Math.cos(Math.toRadians(60)));
				}
			}

			//если у одинаков
			else if (yNach == yKon) {
				// Top row: the centre goes above the row; the other horizontal branches put it
				// below the bottom row.
				if (yNach == massY[0]) {
					if (xNach > xKon) {
						X0 = (float) (xKon + ((xNach - xKon) * Math.cos(Math.toRadians(60)) - (yNach - yKon) * Math.sin(Math.toRadians(60))));
						Y0 = (float) (yKon + ((xKon - xNach) * Math.sin(Math.toRadians(60)) + (yNach - yKon) * Math.cos(Math.toRadians(60))));
					} else {
						X0 = (float) (xKon + ((xNach - xKon) * Math.cos(Math.toRadians(60)) - (yKon - yNach) * Math.sin(Math.toRadians(60))));
						Y0 = (float) (yKon + ((xNach - xKon) * Math.sin(Math.toRadians(60)) + (yKon - yNach) * Math.cos(Math.toRadians(60))));
					}
				} else if (xNach > xKon) {
					X0 = (float) (xKon + ((xNach - xKon) * Math.cos(Math.toRadians(60)) - (yKon - yNach) * Math.sin(Math.toRadians(60))));
					Y0 = (float) (yKon + ((xNach - xKon) * Math.sin(Math.toRadians(60)) + (yKon - yNach) * Math.cos(Math.toRadians(60))));
				} else {
					X0 = (float) (xKon + ((xNach - xKon) * Math.cos(Math.toRadians(60)) - (yNach - yKon) * Math.sin(Math.toRadians(60))));
					Y0 = (float) (yKon + ((xKon - xNach) * Math.sin(Math.toRadians(60)) + (yNach - yKon) * Math.cos(Math.toRadians(60))));
				}
			}
			//остальные правила
			else if ((xNach < xKon) & (yNach < yKon) |
					(xNach > xKon) & (yNach < yKon)) {
				/**
				 Радиус это расстояние от x0  Y0 до xnach ynach
				 узнаем раскладку по количеству вершин
				 */
				int kolvoKvadratov = massX.length;
				// A downward diagonal sets usl in two cases: in the 8-vertex layout when its
				// horizontal reach is no wider than a column step, and in the 6-vertex layout when
				// it starts or ends in the middle column.
				if (kolvoKvadratov == 8) {
					int rastoinie = Math.abs(xKon - xNach);
					if (rastoinie <= (massX[1] - massX[0])
							| rastoinie <= (massX[3] - massX[2])) {
						usl = true;
					}
				} else if (kolvoKvadratov == 6) {
					if (xNach == massX[1] | xKon == massX[1]) {
						usl = true;
					}
				}
				// All diagonal moves use the same +60° rotation of the chord about the start
				// point; only usl differs between these branches.
				X0 = (float) (xNach + (xKon - xNach) * Math.cos(Math.toRadians(60)) - (yKon - yNach) * Math.sin(Math.toRadians(60)));
				Y0 = (float) (yNach + (xKon - xNach) * Math.sin(Math.toRadians(60)) + (yKon - yNach) * Math.cos(Math.toRadians(60)));
			} else {
				X0 = (float) (xNach + (xKon - xNach) * Math.cos(Math.toRadians(60)) - (yKon - yNach) * Math.sin(Math.toRadians(60)));
				Y0 = (float) (yNach + (xKon - xNach) * Math.sin(Math.toRadians(60)) + (yKon - yNach) * Math.cos(Math.toRadians(60)));
			}

			// Measured to the start, which equals the chord length under the equilateral
			// placement.
			R = getRadius(xNach, yNach, X0, Y0);
			//вычисление угла начала конца и отдаления от нормального положения
			ugolNach = getUgolArc(xNach, yNach, R, X0, Y0);
			ugolKon = getUgolArc(xKon, yKon, R, X0, Y0);
			ugolNachPr = getUgol(xNach, yNach, R, X0, Y0);
			ugolKonPr = getUgol(xKon, yKon, R, X0, Y0);
			// Without usl the sweep is the plain difference of the clockwise angles; with usl it
			// is shifted by 360 toward the other sign. For ends at 30° and 330°, going from 30 to
			// 330 gives 330 - 360 - 30 = -60, and going from 330 to 30 gives 30 - (330 - 360) =
			// 60, a 60° sweep across the 0° line.
			hodUgla = ugolKon - ugolNach;

			if (usl) {
				if (ugolKon > ugolNach) {
					hodUgla = (ugolKon - 360 - ugolNach);
				} else {
					hodUgla = (ugolKon - (ugolNach - 360));
				}
			}
		}
	}

	//#Область_фигурыпрямиУгол(ломаная)
	public class PrymUgol {
		/**
		 * Chord length of the move; getKoordPrymUgol divides by it to get the fraction along the
		 * move.
		 */
		float R;
		/**
		 * Chord midpoint and the single bend point.
		 */
		int xSer, ySer, xM, yM;
		float R2;

		/**
		 * Places one bend point arrowSize pixels from the chord midpoint, in a direction turned
		 * 90° from the chord, so the move becomes two legs meeting at that bend.
		 */
		public PrymUgol(int xNach, int yNach, int xKon, int yKon) {
			R = getRadius(xNach, yNach, xKon, yKon);
			xSer = (xNach + xKon) / 2;
			ySer = (yNach + yKon) / 2;

			// Angle of the end as seen from the midpoint, counter-clockwise; adding 90 turns it
			// perpendicular to the chord.
			int ugl = getUgol(xKon, yKon, R / 2, xSer, ySer);

			ugl += 90;
			// For the listed vertical and horizontal directions the angle is taken from the start
			// point instead. For vertical moves that point lies 180° away from the end, which puts
			// the bend on the other side of the chord.
			if (xNach == xKon) {
				if (xNach == massX[0]) {
					if (yNach > yKon) {
						ugl = getUgol(xNach, yNach, arrowSize, xSer, ySer);
						ugl += 90;
					}
				} else if (yNach < yKon) {
					ugl = getUgol(xNach, yNach, arrowSize, xSer, ySer);
					ugl += 90;
				}

			} else if (yNach == yKon) {
				if (yNach == massY[0]) {
					if (xNach < xKon) {
						ugl = getUgol(xNach, yNach, arrowSize, xSer, ySer);
						ugl -= 90;
					}
				} else if (xNach > xKon) {
					ugl = getUgol(xNach, yNach, arrowSize, xSer, ySer);
					ugl += 90;
				}
			}
			//вычисление координаты точки излома
			xM = xSer + (int) (arrowSize * Math.cos(Math.toRadians(ugl)));
			// Bend point: the midpoint moved by arrowSize in direction ugl, with y subtracted
			// because screen y grows downward.
			yM = ySer - (int) (arrowSize * Math.sin(Math.toRadians(ugl)));
			R2 = getRadius(xNach, yNach, xM, yM);
		}
	}
	//#Область_фигурыЗигзаг
	public class Zigzag {

		/**
		 * Points at a quarter, half and three quarters of the chord.
		 */
		int[] xOtm = new int[3];
		int[] yOtm = new int[3];
		/**
		 * Bend points: the quarter and three-quarter marks shifted sideways by the same arrowSize
		 * vector, and the middle mark left on the chord.
		 */
		int[] xM = new int[3];
		int[] yM = new int[3];
		float[] R2 = new float[4];
		/**
		 * Chord length; getKoordZigzag divides by it to get the fraction along the move.
		 */
		float R;

		/**
		 * Builds a four-leg path start → xM[0] → xM[1] → xM[2] → end whose two outer bends stand
		 * off the chord on the same side, so between start and end the path meets the chord only
		 * at its midpoint.
		 */
		public Zigzag(int xNach, int yNach, int xKon, int yKon) {
			// From (100, 100) to (600, 100) the marks fall at x = 225, 350 and 475.
			xOtm[0] = (int) (float) (xNach + ((xKon - xNach) * 0.25));
			xOtm[1] = (int) (float) (xNach + ((xKon - xNach) * 0.5));
			xOtm[2] = (int) (float) (xNach + ((xKon - xNach) * 0.75));

			yOtm[0] = (int) (float) (yNach + ((yKon - yNach) * 0.25));
			yOtm[1] = (int) (float) (yNach + ((yKon - yNach) * 0.5));
			yOtm[2] = (int) (float) (yNach + ((yKon - yNach) * 0.75));

			R = getRadius(xNach, yNach, xKon, yKon);
			int ugl;

			ugl = getUgol(xKon, yKon, R, xNach, yNach);
			ugl += 90;
			// The base angle is the end's direction from the start plus 90°. The listed vertical
			// and horizontal cases use the start's direction from the end, 180° opposite, which
			// flips the offset to the other side for them.
			if (xNach == xKon) {
				if (xNach == massX[0]) {
					if (yNach > yKon) {
						ugl = getUgol(xNach, yNach, R, xKon, yKon);
						ugl += 90;
					}
				} else if (yNach < yKon) {
					ugl = getUgol(xNach, yNach, R, xKon, yKon);
					ugl += 90;
				}

			} else if (yNach == yKon) {
				if (yNach == massY[0]) {
					if (xNach < xKon) {
						ugl = getUgol(xNach, yNach, R, xKon, yKon);
						ugl += 90;
					}
				} else if (xNach > xKon) {
					ugl = getUgol(xNach, yNach, R, xKon, yKon);
					ugl += 90;
				}
			}

			//вычисление координат точек излома
			xM[0] = xOtm[0] + (int) (arrowSize * Math.cos(Math.toRadians(ugl)));
			// The middle mark stays on the chord.
			xM[1] = xOtm[1];
			xM[2] = xOtm[2] + (int) (arrowSize * Math.cos(Math.toRadians(ugl)));

			yM[0] = yOtm[0] - (int) (arrowSize * Math.sin(Math.toRadians(ugl)));
			yM[1] = yOtm[1];
			yM[2] = yOtm[2] - (int) (arrowSize * Math.sin(Math.toRadians(ugl)));

			R2[0] = getRadius(xNach, yNach, xM[0], yM[0]);
			R2[1] = getRadius(xM[0], yM[0], xM[1], yM[1]);
			R2[2] = getRadius(xM[1], yM[1], xM[2], yM[2]);
			R2[3] = getRadius(xM[2], yM[2], xKon, yKon);
		}
	}
	//#Область_фигурыСинусоида
	public class Sinusoida {
		/**
		 * Precomputed curve samples: the start point followed by samples at 0%, 1%, ... 99% of the
		 * chord, 101 points in all, so the last sample falls just short of the end.
		 */
		ArrayList<Point> listPoint = new ArrayList<>();
		/**
		 * Chord length; getKoordSinusoida divides by it to get the fraction along the move.
		 */
		float R;
		/**
		 * Angular rate per pixel, 3π/R, giving one and a half sine periods over the chord; sin(3π)
		 * is zero, so the curve returns to the chord at the end.
		 */
		float T;
		/**
		 * Direction from start to end in radians, in screen coordinates where positive angles turn
		 * clockwise.
		 */
		double ugol;

		public Sinusoida(int xNach, int yNach, int xKon, int yKon) {
			R = getRadius(xNach, yNach, xKon, yKon);
			//коэффициент периода: полтора периода на длине отрезка
			T = (float) (Math.PI * 3) / R;
			ugol = Math.toRadians(getUgolArc(xKon, yKon, R, xNach, yNach));
			//sin(T*R*(procent/100.0f))
			listPoint.add(new Point(xNach, yNach));
			// Each sample lies rasst along the chord and amplitude·sin(T·rasst) across it, rotated
			// by ugol and shifted to the start. With R=500 and amplitude 70, the sample at 50%
			// (rasst 250) has T·rasst ≈ 4.712, so it sits about 70 pixels across, on the negative
			// side.
			for (int step = 0; step < 100; step++) {
				float procent = step * 0.01f;
				float rasst = R * procent;
				float amplit = (float) (amplitude * Math.sin(T * rasst));

				/*
				поворочная точек
				 x1 = x * cos(A) - y * sin(A)
				 y1 = x * sin(A) + y * cos(A)
				 */
				float x1 = (float) ((rasst * Math.cos(ugol) - amplit * Math.sin(ugol)) + xNach);
				float y1 = (float) ((rasst * Math.sin(ugol) + amplit * Math.cos(ugol)) + yNach);
				listPoint.add(new Point((int) x1, (int) y1));
			}
		}
	}
	//#Область_ФигурыОтрезок(прямая)
		public class Hodi {
			/**
			 * Endpoints of the move in pixels, equal to two vertex positions.
			 */
			int xNach, yNach, xKon, yKon;
			/**
			 * Selects the shape; only the matching geometry field below is set and the others stay
			 * null, while type 0 (straight) needs none.
			 */
			int tipeLine;
			Duga duga;
			PrymUgol prymUgol;
			Zigzag zigzag;
			Sinusoida sinusoida;

			/**
			 * Builds the geometry for the type at once, so the view's massX, massY, arrowSize and
			 * amplitude must already be set.
			 */
			public Hodi(int xNach, int yNach, int xKon, int yKon, int tipeLine) {
				this.xNach = xNach;
				this.yNach = yNach;
				this.xKon = xKon;
				this.yKon = yKon;
				this.tipeLine = tipeLine;

				switch (tipeLine) {
					case 1:
						duga = new Duga(xNach, yNach, xKon, yKon);
						break;
					case 2:
						prymUgol = new PrymUgol(xNach, yNach, xKon, yKon);
						break;
					case 3:
						zigzag = new Zigzag(xNach, yNach, xKon, yKon);
						break;
					case 4:
						sinusoida = new Sinusoida(xNach, yNach, xKon, yKon);
						break;
				}

			}
		}
	//#Область_рисованиефигур
	public void dravSinusoida(Canvas holset, int spisokHOdov, float progress) {
		// Draws a sine move from its precomputed samples as a chain of quadratic curves, each
		// using the previous sample as control point and ending halfway to the next, which smooths
		// the sampled polyline.
		Hodi hodi = listHodov.get(spisokHOdov);
		Sinusoida sinusoida = hodi.sinusoida;

		// Sample index matching the fraction: 0.37 gives 37, and progress 1 gives 100, the last
		// sample.
		int kolPoloshek = (int) (100 * progress);
		Path path = new Path();
		path.reset();

		// Any other move's path starts at the move's start. The current move's path starts at the
		// sample matching the pointer, and earlier samples are skipped.
		if (spisokHOdov != tekushIndex) {
			path.moveTo(hodi.xNach, hodi.yNach);
		}

		// pazad holds the previous sample, which serves as the control point of the next curve.
		Point pazad=new Point(hodi.xNach, hodi.yNach);
		for (int i = 0; i < sinusoida.listPoint.size(); i++) {
			Point toch=sinusoida.listPoint.get(i);
			if (spisokHOdov == tekushIndex) {
				if (i == kolPoloshek) {
					path.moveTo(toch.x,toch.y);
					pazad.x=toch.x;
					pazad.y=toch.y;
				} else if (i > kolPoloshek) {
					path.quadTo(pazad.x,pazad.y,(toch.x+pazad.x)/2,(toch.y+pazad.y)/2);
					pazad.x=toch.x;
					pazad.y=toch.y;
				}
			} else {
				if (i <= kolPoloshek) {
					path.quadTo(pazad.x,pazad.y, (toch.x+pazad.x)/2,(toch.y+pazad.y)/2);
					pazad.x=toch.x;
					pazad.y=toch.y;
				}
				else{
					break;
				}
			}
		}
		holset.drawPath(path, paintCurve);
	}

	/**
	 * Draws a zigzag move in four legs, one per quarter of progress, whatever each leg's length.
	 * The current move draws from the point reached on the active leg to the end; any other move
	 * draws from the start to that point.
	 */
	public void dravZigzag(Canvas holset, int spisokHOdov, float progress) {
		Hodi hodi = listHodov.get(spisokHOdov);
		Zigzag zigzag = hodi.zigzag;

		float progres;

		// progres rescales each quarter, one per leg, to the range 0 to 1.
		progres = (progress % 0.25f) * 4;
		// Example: progress 0.6 gives progres (0.6 % 0.25)·4 = 0.4, so the point lies 40% along
		// xM[1] → xM[2]. Exact quarters get their own branches because % yields 0 there.
		if (progress < 0.25) {
			int otkudaX = (int) (hodi.xNach + (zigzag.xM[0] - hodi.xNach) * progres);
			int otkudaY = (int) (hodi.yNach + (zigzag.yM[0] - hodi.yNach) * progres);

			if (spisokHOdov == tekushIndex) {
				holset.drawLine(otkudaX, otkudaY, zigzag.xM[0], zigzag.yM[0], paintCurve);
				holset.drawLine(zigzag.xM[0], zigzag.yM[0], zigzag.xM[1], zigzag.yM[1], paintCurve);
				holset.drawLine(zigzag.xM[1], zigzag.yM[1], zigzag.xM[2], zigzag.yM[2], paintCurve);
				holset.drawLine(zigzag.xM[2], zigzag.yM[2], hodi.xKon, hodi.yKon, paintCurve);
			} else {
				holset.drawLine(hodi.xNach, hodi.yNach, otkudaX, otkudaY, paintCurve);
			}
		} else if (progress == 0.25f) {
			if (spisokHOdov == tekushIndex) {
				holset.drawLine(zigzag.xM[0], zigzag.yM[0], zigzag.xM[1], zigzag.yM[1], paintCurve);
				holset.drawLine(zigzag.xM[1], zigzag.yM[1], zigzag.xM[2], zigzag.yM[2], paintCurve);
				holset.drawLine(zigzag.xM[2], zigzag.yM[2], hodi.xKon, hodi.yKon, paintCurve);
			} else {
				holset.drawLine(hodi.xNach, hodi.yNach, zigzag.xM[0], zigzag.yM[0], paintCurve);
			}
		} else if (progress > 0.25f & progress < 0.5f) {
			int otkudaX = (int) (zigzag.xM[0] + (zigzag.xM[1] - zigzag.xM[0]) * progres);
			int otkudaY = (int) (zigzag.yM[0] + (zigzag.yM[1] - zigzag.yM[0]) * progres);
			if (spisokHOdov == tekushIndex) {
				holset.drawLine(otkudaX, otkudaY, zigzag.xM[1], zigzag.yM[1], paintCurve);
				holset.drawLine(zigzag.xM[1], zigzag.yM[1], zigzag.xM[2], zigzag.yM[2], paintCurve);
				holset.drawLine(zigzag.xM[2], zigzag.yM[2], hodi.xKon, hodi.yKon, paintCurve);
			} else {
				holset.drawLine(hodi.xNach, hodi.yNach, zigzag.xM[0], zigzag.yM[0], paintCurve);
				holset.drawLine(zigzag.xM[0], zigzag.yM[0], otkudaX, otkudaY, paintCurve);
			}

		} else if (progress == 0.5f) {
			if (spisokHOdov == tekushIndex) {
				holset.drawLine(zigzag.xM[1], zigzag.yM[1], zigzag.xM[2], zigzag.yM[2], paintCurve);
				holset.drawLine(zigzag.xM[2], zigzag.yM[2], hodi.xKon, hodi.yKon, paintCurve);
			} else {
				holset.drawLine(hodi.xNach, hodi.yNach, zigzag.xM[0], zigzag.yM[0], paintCurve);
				holset.drawLine(zigzag.xM[0], zigzag.yM[0], zigzag.xM[1], zigzag.yM[1], paintCurve);
			}
		} else if (progress > 0.5f & progress < 0.75f) {
			int otkudaX = (int) (zigzag.xM[1] + (zigzag.xM[2] - zigzag.xM[1]) * progres);
			int otkudaY = (int) (zigzag.yM[1] + (zigzag.yM[2] - zigzag.yM[1]) * progres);
			if (spisokHOdov == tekushIndex) {
				holset.drawLine(otkudaX, otkudaY, zigzag.xM[2], zigzag.yM[2], paintCurve);
				holset.drawLine(zigzag.xM[2], zigzag.yM[2], hodi.xKon, hodi.yKon, paintCurve);
			} else {
				holset.drawLine(hodi.xNach, hodi.yNach, zigzag.xM[0], zigzag.yM[0], paintCurve);
				holset.drawLine(zigzag.xM[0], zigzag.yM[0], zigzag.xM[1], zigzag.yM[1], paintCurve);
				holset.drawLine(zigzag.xM[1], zigzag.yM[1], otkudaX, otkudaY, paintCurve);
			}
		} else if (progress == 0.75f) {

			if (spisokHOdov == tekushIndex) {
				holset.drawLine(zigzag.xM[2], zigzag.yM[2], hodi.xKon, hodi.yKon, paintCurve);
			} else {
				holset.drawLine(hodi.xNach, hodi.yNach, zigzag.xM[0], zigzag.yM[0], paintCurve);
				holset.drawLine(zigzag.xM[0], zigzag.yM[0], zigzag.xM[1], zigzag.yM[1], paintCurve);
				holset.drawLine(zigzag.xM[1], zigzag.yM[1], zigzag.xM[2], zigzag.yM[2], paintCurve);
			}
		} else if (progress > 0.75f & progress < 1f) {
			int otkudaX = (int) (zigzag.xM[2] + (hodi.xKon - zigzag.xM[2]) * progres);
			int otkudaY = (int) (zigzag.yM[2] + (hodi.yKon - zigzag.yM[2]) * progres);

			if (spisokHOdov == tekushIndex) {
				holset.drawLine(otkudaX, otkudaY, hodi.xKon, hodi.yKon, paintCurve);
			} else {
				holset.drawLine(hodi.xNach, hodi.yNach, zigzag.xM[0], zigzag.yM[0], paintCurve);
				holset.drawLine(zigzag.xM[0], zigzag.yM[0], zigzag.xM[1], zigzag.yM[1], paintCurve);
				holset.drawLine(zigzag.xM[1], zigzag.yM[1], zigzag.xM[2], zigzag.yM[2], paintCurve);
				holset.drawLine(zigzag.xM[2], zigzag.yM[2], otkudaX, otkudaY, paintCurve);
			}
		} else if (progress == 1) {
			// At exactly 1 the whole shape is drawn for the current and any other move; values
			// above 1 match no branch and draw nothing.
			holset.drawLine(hodi.xNach, hodi.yNach, zigzag.xM[0], zigzag.yM[0], paintCurve);
			holset.drawLine(zigzag.xM[0], zigzag.yM[0], zigzag.xM[1], zigzag.yM[1], paintCurve);
			holset.drawLine(zigzag.xM[1], zigzag.yM[1], zigzag.xM[2], zigzag.yM[2], paintCurve);
			holset.drawLine(zigzag.xM[2], zigzag.yM[2], hodi.xKon, hodi.yKon, paintCurve);
		}
	}

	/**
	 * Two-leg version of the same scheme, split at progress 0.5, with progres rescaling each half
	 * to 0..1; for example, 0.75 gives 0.5, halfway from the bend to the end.
	 */
	public void dravPrymUgol(Canvas holset, int spisokHOdov, float progress) {
		Hodi hodi = listHodov.get(spisokHOdov);
		PrymUgol prymUgol = hodi.prymUgol;

		float progres;

		if (progress >= 0.5) {
			progres = (progress - 0.5f) * 2;
		} else {
			progres = progress * 2;
		}

		int otkudaX = hodi.xKon;
		int otkudaY = hodi.yKon;

		if (progress < 0.5) {
			otkudaX = (int) (hodi.xNach + (prymUgol.xM - hodi.xNach) * progres);
			otkudaY = (int) (hodi.yNach + (prymUgol.yM - hodi.yNach) * progres);
			if (spisokHOdov == tekushIndex) {
				holset.drawLine(otkudaX, otkudaY, prymUgol.xM, prymUgol.yM, paintCurve);
				holset.drawLine(prymUgol.xM, prymUgol.yM, hodi.xKon, hodi.yKon, paintCurve);

			} else {
				holset.drawLine(hodi.xNach, hodi.yNach, otkudaX, otkudaY, paintCurve);
			}
		} else if (progress == 0.5f) {
			if (spisokHOdov == tekushIndex) {
				holset.drawLine(prymUgol.xM, prymUgol.yM, hodi.xKon, hodi.yKon, paintCurve);
			} else {
				holset.drawLine(hodi.xNach, hodi.yNach, prymUgol.xM, prymUgol.yM, paintCurve);
			}
		} else if (progress > 0.5f & progress < 1) {
			otkudaX = (int) (prymUgol.xM + (hodi.xKon - prymUgol.xM) * progres);
			otkudaY = (int) (prymUgol.yM + (hodi.yKon - prymUgol.yM) * progres);

			if (spisokHOdov == tekushIndex) {
				holset.drawLine(otkudaX, otkudaY, hodi.xKon, hodi.yKon, paintCurve);
			} else {
				holset.drawLine(hodi.xNach, hodi.yNach, prymUgol.xM, prymUgol.yM, paintCurve);
				holset.drawLine(prymUgol.xM, prymUgol.yM, otkudaX, otkudaY, paintCurve);
			}
		} else {
			// At 1 or more, the current move has nothing left to draw, and any other move is drawn
			// whole.
			if (spisokHOdov != tekushIndex) {
				holset.drawLine(hodi.xNach, hodi.yNach, prymUgol.xM, prymUgol.yM, paintCurve);
				holset.drawLine(prymUgol.xM, prymUgol.yM, hodi.xKon, hodi.yKon, paintCurve);
			}
		}
	}

	/**
	 * Straight move: the point at progress along the segment splits it, the current move showing
	 * the part after that point and any other move the part before it. With start (100, 100), end
	 * (600, 100) and progress 0.3, the split falls at x = 250.
	 */
	public void dravPrym(Canvas holset, int spisokHOdov, float progress) {
		Hodi hodi = listHodov.get(spisokHOdov);

		int otkudaX = hodi.xKon;
		int otkudaY = hodi.yKon;

		// At 1 or more the split stays at the end.
		if (progress < 1) {
			otkudaX = (int) (hodi.xNach + (hodi.xKon - hodi.xNach) * progress);
			otkudaY = (int) (hodi.yNach + (hodi.yKon - hodi.yNach) * progress);
		}

		if (spisokHOdov == tekushIndex) {
			holset.drawLine(otkudaX, otkudaY, hodi.xKon, hodi.yKon, paintCurve);

		} else {
			holset.drawLine(hodi.xNach, hodi.yNach, otkudaX, otkudaY, paintCurve);
		}
	}

	/**
	 * Draws an arc move with Path.addArc on the bounding square of its circle; otkuda is the part
	 * of the sweep already traced, truncated to whole degrees. With hodUgla -60 and progress 0.5
	 * it is -30, so the current move draws from ugolNach - 30 sweeping -30, and any other move
	 * from ugolNach sweeping -30.
	 */
	public void dravDuga(Canvas holset, int spisokHOdov, float progress) {
		Hodi hodi = listHodov.get(spisokHOdov);
		int otkuda = hodi.duga.hodUgla;

		if (progress < 1) {
			otkuda = (int) (otkuda * progress);
		}

		//откуда до куда рисовать излучину
		float leftUp_X0 = hodi.duga.X0 - hodi.duga.R;
		float leftUp_Y0 = hodi.duga.Y0 - hodi.duga.R;
		float rightDown_X0 = hodi.duga.X0 + hodi.duga.R;
		float rightDown_Y0 = hodi.duga.Y0 + hodi.duga.R;

		//непосредственное рисование
		RectF oval1 = new RectF(leftUp_X0, leftUp_Y0, rightDown_X0, rightDown_Y0);
		Path path = new Path();
		path.reset();
		if (spisokHOdov == tekushIndex)
			path.addArc(oval1, hodi.duga.ugolNach + otkuda, hodi.duga.hodUgla - otkuda);
		else
			path.addArc(oval1, hodi.duga.ugolNach, otkuda);
		holset.drawPath(path, paintCurve);
	}

	//#Область_вычисление коорданаты прогресса
	public float getKoordSinusoida(float x, float y) {
		// Measures a touch against the current sine move. The touch is projected onto the chord
		// and the projection limited to the segment; the curve point at that distance is what the
		// touch is compared with and where the pointer snaps.
		Hodi hodi = listHodov.get(tekushIndex);
		Sinusoida sinusoida = hodi.sinusoida;
		float[] koorPerececPeresechKY = tochkaKPrym(x, y, hodi.xNach, hodi.yNach, hodi.xKon, hodi.yKon);

		//ограничиваем проекцию пределами отрезка
		if (koorPerececPeresechKY[0] < hodi.xNach & koorPerececPeresechKY[0] < hodi.xKon) {
			koorPerececPeresechKY[0] = hodi.xNach < hodi.xKon ? hodi.xNach : hodi.xKon;
		} else if (koorPerececPeresechKY[0] > hodi.xNach & koorPerececPeresechKY[0] > hodi.xKon) {
			koorPerececPeresechKY[0] = hodi.xNach < hodi.xKon ? hodi.xKon : hodi.xNach;
		}

		// Per-axis clamping works because a projection past one end leaves both coordinate ranges
		// at once, so it lands exactly on that end; horizontal and vertical chords are already
		// clamped by tochkaKPrym.
		if (koorPerececPeresechKY[1] < hodi.yNach & koorPerececPeresechKY[1] < hodi.yKon) {
			koorPerececPeresechKY[1] = hodi.yNach < hodi.yKon ? hodi.yNach : hodi.yKon;
		} else if (koorPerececPeresechKY[1] > hodi.yNach & koorPerececPeresechKY[1] > hodi.yKon) {
			koorPerececPeresechKY[1] = hodi.yNach < hodi.yKon ? hodi.yKon : hodi.yNach;
		}

		// Share of the chord covered, 0 to 1 after clamping.
		float procentRastioniya = getRadius(hodi.xNach, hodi.yNach, koorPerececPeresechKY[0], koorPerececPeresechKY[1]) / sinusoida.R;

		float[] koord = new float[2];
		float otresok=sinusoida.R * procentRastioniya;
		float ampl= (float) (amplitude*Math.sin(sinusoida.T*otresok));
                /*
                поворот
                x1 = x * cos(A) - y * sin(A)
                y1 = x * sin(A) + y * cos(A)
                 */
		koord[0] = (float) (otresok * Math.cos(sinusoida.ugol) - ampl * Math.sin(sinusoida.ugol) + hodi.xNach);
		koord[1] = (float) (otresok * Math.sin(sinusoida.ugol) + ampl * Math.cos(sinusoida.ugol) + hodi.yNach);

		float rastoiniUkaz_Perecechenie = Math.abs(koord[0] - x);
		float rastoiniUkaz_Perecechenie1 = Math.abs(koord[1] - y);

		float progress = procentRastioniya;
		// proverkaUkazat returns 1 when the touch is accepted, 2 when it is near but behind the
		// pointer and 0 when it is too far; these map to the fraction, minus the fraction and -1.
		int pereborKoord = proverkaUkazat(rastoiniUkaz_Perecechenie, rastoiniUkaz_Perecechenie1, koord, procentRastioniya);
		if (pereborKoord == 0)
			progress = -1;

		if (pereborKoord == 2)
			progress = -procentRastioniya;

		return progress;
	}

	/**
	 * Measures a touch against the current zigzag. The touch's projection on the chord, as a share
	 * of the chord length, picks the leg by quarter, and the touch's foot on that leg is the point
	 * compared with and snapped to. Exact quarters use the bend point itself. For slanted chords
	 * the projection is not clamped, so a touch beyond the end gives a share above 1 and snaps to
	 * the end.
	 */
	public float getKoordZigzag(float x, float y) {

		Hodi hodi = listHodov.get(tekushIndex);
		Zigzag zigzag = hodi.zigzag;
		float procentRastioniya;
		float[] koord4 = new float[2];
		float[] koorPerececPeresechKY = tochkaKPrym(x, y, hodi.xNach, hodi.yNach, hodi.xKon, hodi.yKon);
		procentRastioniya = getRadius(hodi.xNach, hodi.yNach, koorPerececPeresechKY[0], koorPerececPeresechKY[1]) / zigzag.R;

		if (procentRastioniya < 0.25) {
			koord4 = tochkaKPrym(x, y, hodi.xNach, hodi.yNach, zigzag.xM[0], zigzag.yM[0]);
		} else if (procentRastioniya == 0.25f) {
			koord4[0] = zigzag.xM[0];
			koord4[1] = zigzag.yM[0];
		} else if (procentRastioniya > 0.25f & procentRastioniya < 0.5f) {
			koord4 = tochkaKPrym(x, y, zigzag.xM[0], zigzag.yM[0], zigzag.xM[1], zigzag.yM[1]);
		} else if (procentRastioniya == 0.5f) {
			koord4[0] = zigzag.xM[1];
			koord4[1] = zigzag.yM[1];
		} else if (procentRastioniya > 0.5f & procentRastioniya < 0.75f) {
			koord4 = tochkaKPrym(x, y, zigzag.xM[1], zigzag.yM[1], zigzag.xM[2], zigzag.yM[2]);
		} else if (procentRastioniya == 0.75f) {
			koord4[0] = zigzag.xM[2];
			koord4[1] = zigzag.yM[2];
		} else if (procentRastioniya > 0.75f & procentRastioniya < 1) {
			koord4 = tochkaKPrym(x, y, zigzag.xM[2], zigzag.yM[2], hodi.xKon, hodi.yKon);
		} else if (procentRastioniya >= 1) {
			koord4[0] = hodi.xKon;
			koord4[1] = hodi.yKon;
		}

		float rastoiniUkaz_Perecechenie = Math.abs(koord4[0] - x);
		float rastoiniUkaz_Perecechenie1 = Math.abs(koord4[1] - y);
		float progress = procentRastioniya;


		int pereborKoord = proverkaUkazat(rastoiniUkaz_Perecechenie, rastoiniUkaz_Perecechenie1, koord4, procentRastioniya);
		if (pereborKoord == 0)
			progress = -1;

		if (pereborKoord == 2)
			progress = -procentRastioniya;

		return progress;

	}

	/**
	 * Same approach with two legs split at half the chord: below 0.5 the touch is projected onto
	 * the first leg, above it onto the second, at exactly 0.5 the bend point is used, and at 1 or
	 * more the end.
	 */
	public float getKoordPrymUgol(float x, float y) {
		Hodi hodi = listHodov.get(tekushIndex);
		PrymUgol prymUgol = hodi.prymUgol;
		float[] koorPerececPeresechKY = tochkaKPrym(x, y, hodi.xNach, hodi.yNach, hodi.xKon, hodi.yKon);
		float procentRastioniya = getRadius(hodi.xNach, hodi.yNach, koorPerececPeresechKY[0], koorPerececPeresechKY[1]) / prymUgol.R;
		float[] koord2 = new float[2];

		if (procentRastioniya < 0.5f) {
			koord2 = tochkaKPrym(x, y, hodi.xNach, hodi.yNach, prymUgol.xM, prymUgol.yM);
		} else if (procentRastioniya == 0.5f) {
			koord2[0] = prymUgol.xM;
			koord2[1] = prymUgol.yM;
		} else if (procentRastioniya > 0.5f & procentRastioniya < 1) {
			koord2 = tochkaKPrym(x, y, prymUgol.xM, prymUgol.yM, hodi.xKon, hodi.yKon);
		} else {
			koord2[0] = hodi.xKon;
			koord2[1] = hodi.yKon;
		}

		float progress = procentRastioniya;

		int pereborKoord = proverkaUkazat(Math.abs(koord2[0] - x), Math.abs(koord2[1] - y), koord2, procentRastioniya);
		if (pereborKoord == 0)
			progress = -1;

		if (pereborKoord == 2)
			progress = -procentRastioniya;

		return progress;
	}

	/**
	 * Measures a touch against a straight move: the foot of the perpendicular, clamped to the
	 * segment, is compared with the touch and becomes the pointer position when accepted.
	 */
	public float getKoordPrym(float x, float y) {
		Hodi hodi = listHodov.get(tekushIndex);

		float[] perecechenie = tochkaKPrym(x, y, hodi.xNach, hodi.yNach, hodi.xKon, hodi.yKon);

		//ограничиваем проекцию пределами отрезка
		if (perecechenie[0] < hodi.xNach & perecechenie[0] < hodi.xKon) {
			perecechenie[0] = hodi.xNach < hodi.xKon ? hodi.xNach : hodi.xKon;
		} else if (perecechenie[0] > hodi.xNach & perecechenie[0] > hodi.xKon) {
			perecechenie[0] = hodi.xNach < hodi.xKon ? hodi.xKon : hodi.xNach;
		}

		if (perecechenie[1] < hodi.yNach & perecechenie[1] < hodi.yKon) {
			perecechenie[1] = hodi.yNach < hodi.yKon ? hodi.yNach : hodi.yKon;
		} else if (perecechenie[1] > hodi.yNach & perecechenie[1] > hodi.yKon) {
			perecechenie[1] = hodi.yNach < hodi.yKon ? hodi.yKon : hodi.yNach;
		}

		float[] koords = perecechenie;

		float rastoiniUkaz_Perecechenie = Math.abs(koords[0] - x);
		float rastoiniUkaz_Perecechenie1 = Math.abs(koords[1] - y);

		int koor1 = hodi.xNach;
		int koor2 = hodi.yNach;
		int koor3 = hodi.xKon;
		int koor4 = hodi.yKon;
		float R_Nachalo_Perecechenie = getRadius(koords[0], koords[1], koor1, koor2);
		float R_Nachalo_Konec = getRadius(koor3, koor4, koor1, koor2);

		// Fraction equals the distance from the start to the foot over the segment length; a foot
		// at x=350 on (100, 100)–(600, 100) gives 250/500 = 0.5.
		float procentRashojdeniya = (float) R_Nachalo_Perecechenie / (R_Nachalo_Konec);

		float progress = procentRashojdeniya;

		int pereborKoord = proverkaUkazat(rastoiniUkaz_Perecechenie, rastoiniUkaz_Perecechenie1, koords, procentRashojdeniya);
		if (pereborKoord == 0)
			progress = -1;

		if (pereborKoord == 2)
			progress = -procentRashojdeniya;

		return progress;
	}

	/**
	 * Measures a touch against the current arc by its angle around the centre rather than by
	 * projection. nachaloo is the angle travelled from ugolNach in the sweep's direction, divided
	 * by |hodUgla|; with ugolNach 200, ugolKon 260 and a touch at 230°, the fraction is 30/60 =
	 * 0.5. Inside the span the touch snaps to the circle point at its own angle, and outside it
	 * snaps to an endpoint.
	 */
	public float getKoordDuga(float x, float y) {
		int R_c_Uglom_int;
		int ugol_TM;

		Hodi hodi = listHodov.get(tekushIndex);
		Duga duga = hodi.duga;

		float R_c_Touch_C = getRadius(x, y, duga.X0, duga.Y0);

		// R_c_Uglom_int is the clockwise angle tested against the arc's limits; ugol_TM is the
		// counter-clockwise one used to compute the snap point.
		R_c_Uglom_int = getUgolArc(x, y, R_c_Touch_C, duga.X0, duga.Y0);

		ugol_TM = getUgol(x, y, R_c_Touch_C, duga.X0, duga.Y0);

		float[] koords = new float[2];

		float procentRastioniya = 0;
		float breyk = 0;
		float rastoiniUkaz_Perecechenie = 0;
		float rastoiniUkaz_Perecechenie1 = 0;
		int nachaloo = R_c_Uglom_int - duga.ugolNach;
		// A negative sweep runs toward smaller clockwise angles, so the difference is reversed to
		// stay positive inside the arc.
		if (duga.hodUgla <0) {
			nachaloo = duga.ugolNach - R_c_Uglom_int;
		}

		// Wrapping arcs: being on the arc means lying on one side of the 0°/360° line or the
		// other, and nachaloo is recomputed across that line. With ugolNach 330, ugolKon 30 and a
		// touch at 10°, it becomes 10 + (360 - 330) = 40, a fraction of 40/60.
		if (duga.usl) {
			if (duga.ugolNach > duga.ugolKon) {
				if ((R_c_Uglom_int >= duga.ugolNach & R_c_Uglom_int <= 360) |
						(R_c_Uglom_int >= 0 & R_c_Uglom_int <= duga.ugolKon)) {
					koords[0] = duga.X0 + ((int) (duga.R * Math.cos(Math.toRadians(ugol_TM))));
					koords[1] = duga.Y0 - ((int) (duga.R * Math.sin(Math.toRadians(ugol_TM))));
					if (R_c_Uglom_int >= 0 & R_c_Uglom_int <= duga.ugolKon) {
						nachaloo = R_c_Uglom_int + (360 - duga.ugolNach);
					}
				} else if (R_c_Uglom_int <= 180) {
					// Outside a wrapping arc, the 180° line decides which endpoint to pin to, and
					// nachaloo is set to 1 or 0.
					koords[0] = duga.X0 + ((int) (duga.R * Math.cos(Math.toRadians(duga.ugolKonPr))));
					koords[1] = duga.Y0 - ((int) (duga.R * Math.sin(Math.toRadians(duga.ugolKonPr))));
					nachaloo = 1;
				} else {
					koords[0] = duga.X0 + ((int) (duga.R * Math.cos(Math.toRadians(duga.ugolNachPr))));
					koords[1] = duga.Y0 - ((int) (duga.R * Math.sin(Math.toRadians(duga.ugolNachPr))));
					nachaloo = 0;
				}
			} else if ((R_c_Uglom_int <= duga.ugolNach & R_c_Uglom_int >= 0) |
					(R_c_Uglom_int <= 360 & R_c_Uglom_int >= duga.ugolKon)) {
				koords[0] = duga.X0 + ((int) (duga.R * Math.cos(Math.toRadians(ugol_TM))));
				koords[1] = duga.Y0 - ((int) (duga.R * Math.sin(Math.toRadians(ugol_TM))));
				if (R_c_Uglom_int <= 360 & R_c_Uglom_int >= duga.ugolKon) {
					// Touch between ugolKon and 360: the angle travelled is ugolNach plus the way
					// back from 360. With ugolNach 30, ugolKon 330 (sweep -60) and a touch at
					// 350°, this gives 30 + 10 = 40.
					nachaloo = duga.ugolNach + (360 - R_c_Uglom_int);
				}
			} else if (R_c_Uglom_int >= 180) {
				koords[0] = duga.X0 + ((int) (duga.R * Math.cos(Math.toRadians(duga.ugolKonPr))));
				koords[1] = duga.Y0 - ((int) (duga.R * Math.sin(Math.toRadians(duga.ugolKonPr))));
				nachaloo = 1;
			} else {
				koords[0] = duga.X0 + ((int) (duga.R * Math.cos(Math.toRadians(duga.ugolNachPr))));
				koords[1] = duga.Y0 - ((int) (duga.R * Math.sin(Math.toRadians(duga.ugolNachPr))));
				nachaloo = 0;
			}
		} else if (duga.ugolNach > duga.ugolKon) {
			// Non-wrapping arcs: inside the span the touch snaps to its own angle, and outside it
			// is pinned to the end on that side; nachaloo keeps the raw difference, so the
			// fraction can fall below 0 or above 1.
			if (R_c_Uglom_int <= duga.ugolNach & R_c_Uglom_int >= duga.ugolKon) {
				koords[0] = duga.X0 + ((int) (duga.R * Math.cos(Math.toRadians(ugol_TM))));
				koords[1] = duga.Y0 - ((int) (duga.R * Math.sin(Math.toRadians(ugol_TM))));
			} else if (R_c_Uglom_int > duga.ugolNach) {
				koords[0] = duga.X0 + ((int) (duga.R * Math.cos(Math.toRadians(duga.ugolNachPr))));
				koords[1] = duga.Y0 - ((int) (duga.R * Math.sin(Math.toRadians(duga.ugolNachPr))));
			} else if (R_c_Uglom_int < duga.ugolKon) {
				koords[0] = duga.X0 + ((int) (duga.R * Math.cos(Math.toRadians(duga.ugolKonPr))));
				koords[1] = duga.Y0 - ((int) (duga.R * Math.sin(Math.toRadians(duga.ugolKonPr))));
			}
		} else if (R_c_Uglom_int >= duga.ugolNach & R_c_Uglom_int <= duga.ugolKon) {
			koords[0] = duga.X0 + ((int) (duga.R * Math.cos(Math.toRadians(ugol_TM))));
			koords[1] = duga.Y0 - ((int) (duga.R * Math.sin(Math.toRadians(ugol_TM))));
		} else if (R_c_Uglom_int < duga.ugolNach) {
			koords[0] = duga.X0 + ((int) (duga.R * Math.cos(Math.toRadians(duga.ugolNachPr))));
			koords[1] = duga.Y0 - ((int) (duga.R * Math.sin(Math.toRadians(duga.ugolNachPr))));
		} else if (R_c_Uglom_int > duga.ugolKon) {
			koords[0] = duga.X0 + ((int) (duga.R * Math.cos(Math.toRadians(duga.ugolKonPr))));
			koords[1] = duga.Y0 - ((int) (duga.R * Math.sin(Math.toRadians(duga.ugolKonPr))));
		}

		rastoiniUkaz_Perecechenie = Math.abs(koords[0] - x);
		rastoiniUkaz_Perecechenie1 = Math.abs(koords[1] - y);

		procentRastioniya = ((float) nachaloo / Math.abs(duga.hodUgla));

		breyk = procentRastioniya;
		int pereborKoord = proverkaUkazat(rastoiniUkaz_Perecechenie, rastoiniUkaz_Perecechenie1, koords, procentRastioniya);
		if (pereborKoord == 0)
			breyk = -1;

		if (pereborKoord == 2)
			breyk = -procentRastioniya;

		return breyk;
	}

	/**
	 * Accepts a snap point by its per-axis distance from the touch: within rashojdenie on both
	 * axes counts as close, within rashojdenieLimit as near. In either band, the pointer jumps to
	 * masKoord only when summProgress finds the fraction is not behind it (result 1); a backward
	 * touch leaves the pointer where it is (result 2), and beyond both bands the result is 0. The
	 * bands are squares, so a touch 40 px off on each axis, about 57 px away, still counts as
	 * near.
	 */
	public int proverkaUkazat(float rastoiniUkaz_Perecechenie, float rastoiniUkaz_Perecechenie1,
							  float[] masKoord, float procentRastioniya) {
		//если еще ближе
		if (rastoiniUkaz_Perecechenie <= rashojdenie & rastoiniUkaz_Perecechenie1 <= rashojdenie) {
			// The close band passes tonosti true, which lets summProgress score small jumps on a
			// down event.
			if (summProgress(procentRastioniya, true)) {
				ukazatel.x = masKoord[0];
				ukazatel.y = masKoord[1];
				return 1;
			}
			return 2;

		} else {
			if (rastoiniUkaz_Perecechenie <= rashojdenieLimit & rastoiniUkaz_Perecechenie1 <= rashojdenieLimit) {
				if (summProgress(procentRastioniya, false)) {
					ukazatel.x = masKoord[0];
					ukazatel.y = masKoord[1];
					return 1;
				}
				return 2;
			}
		}
		return 0;
	}

	//высчитывение просходимого прогресса
	public boolean summProgress(float procentRashojdeniya, boolean tonosti) {
		// Converts the advance since the pointer's last fraction into percentage points: 0.36
		// after 0.30 gives about 6. On a move event every advance is scored. On a down event, only
		// advances under 12 points inside the close band count; a larger jump, say 0.30 to 0.55
		// (25 points), updates the pointer's fraction without scoring.
		float summProgress = (procentRashojdeniya - ukazatel.procent) * 100;
		// Zero counts as forward, so a touch exactly at the pointer's fraction is accepted; only a
		// negative advance is refused.
		if (summProgress >= 0) {
			if (touchStarted) {
				if (summProgress < 12) {
					//малые расстояния добавляю, большие нет
					progress += tonosti ? summProgress : 0;
					ukazatel.procent = procentRashojdeniya;
				} else {
					ukazatel.procent = procentRashojdeniya;
				}
			} else {
				progress += summProgress;
				ukazatel.procent = procentRashojdeniya;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Pointer state: its centre in view coordinates, its bitmap, the half-size offset onDraw
	 * subtracts to centre it, and the fraction of the current move it has reached, which
	 * summProgress compares new fractions against.
	 */
	public class Ukazatel {
		float x;
		float y;
		Bitmap bit;
		float popr;
		float procent;

		public Ukazatel(float x, float y, Bitmap bit, float popr, float procent) {
			this.x = x;
			this.y = y;
			this.bit = bit;
			this.popr = popr;
			this.procent = procent;

		}
	}
	//#Область_Вспомогательнометоды
	public float getRadius(float x1, float y1, float x2, float y2) {
		// Euclidean distance between the two points.
		float R;
		R = (float) Math.sqrt(Math.pow((x1 - x2), 2) + Math.pow((y1 - y2), 2));
		return R;
	}

	/**
	 * Angle of (x, y) around (x0, y0) in whole degrees, counter-clockwise from east as on a y-up
	 * plane. acos of the x offset over R gives 0..180, mirrored to 180..360 for points below the
	 * centre, so a point straight above gives 90 and straight below gives 270. R must be the
	 * actual distance for the acos input to stay within -1..1.
	 */
	public int getUgol(float x, float y, float R, float x0, float y0) {
		int ugol;
		if (y <= y0) {
			ugol = (int) Math.toDegrees(Math.acos((x - x0) / R));
		} else {
			ugol = 360 - (int) Math.toDegrees(Math.acos((x - x0) / R));
		}

		return ugol;
	}

	/**
	 * Mirror of getUgol, matching the clockwise angles that Canvas and Path arcs use on the y-down
	 * screen: straight above gives 270 and straight below gives 90. A point due east gives 360
	 * here but 0 in getUgol.
	 */
	public int getUgolArc(float x, float y, float R, float x0, float y0) {
		int ugol;
		if (y <= y0) {
			ugol = 360 - (int) Math.toDegrees(Math.acos((x - x0) / R));

		} else {
			ugol = (int) Math.toDegrees(Math.acos((x - x0) / R));
		}

		return ugol;
	}

	/**
	 * Returns the foot of the perpendicular from (x, y) to the line through (x1, y1) and (x2, y2).
	 * For vertical and horizontal lines, an along-line coordinate outside the segment is pulled to
	 * the nearer end; for slanted lines the foot lies on the infinite line, and callers clamp it
	 * where needed.
	 */
	public float[] tochkaKPrym(float x, float y, float x1, float y1, float x2, float y2) {
		float[] tochka = new float[2];
		//если параллельно y
		if (x1 == x2) {
			tochka[0] = x1;

			if (!((y < y1 & y > y2) | (y > y1 & y < y2))) {
				if ((y > y1 & y > y2) ? y1 > y2 : y1 < y2) {
					y = y1;
				} else {
					y = y2;
				}
			}
			tochka[1] = y;
		}
		//если параллельно x
		else if (y1 == y2) {
			if (!((x < x1 & x > x2) | (x > x1 & x < x2))) {
				if ((x > x2 & x > x1) ? x1 > x2 : x1 < x2) {
					x = x1;
				} else {
					x = x2;
				}
			}
			tochka[0] = x;
			tochka[1] = y1;
		} else {
			// Slanted case: the line is a·x + b·y + c = 0 with these coefficients, and y0 is the
			// foot's y solved from it; a is non-zero because y1 != y2 here. For the line (0,
			// 0)–(10, 10) and touch (10, 0): a=-10, b=10, c=0, y0 = 100/20 = 5 and x0 = 5.
			float a = y1 - y2;
			float b = x2 - x1;
			float c = x1 * y2 - x2 * y1;

			float y0 = (c * b / a + x * b - y * a) / (-(float) Math.pow(b, 2) / a - a);
			//x0':
			float x0 = -(b / a) * y0 - c / a;

			tochka[0] = x0;
			tochka[1] = y0;
		}

		return tochka;
	}

	/**
	 * Registers the receiver of onOtvet. The touch handlers call it without a null check, so it
	 * must be set before a touch can finish a move.
	 */
	public void setOnNarisuiListener(OnNarisuiListener onNarisuiListener) {

		this.onNarisuiListener=onNarisuiListener;
	}
}
//#Конецкода
