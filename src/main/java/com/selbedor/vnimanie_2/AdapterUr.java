/*
 * Builds list rows that each hold several ElementView tiles for levels read from a database
 * cursor, using Matrica tables to pick which cursor rows go into each list row. In the default
 * mode (tipe -1), every ten consecutive positions share a block of 25 cursor rows, and each tile
 * uses its category picture. In any other mode, matrica100 maps each position directly and each
 * tile gets a freshly drawn level number. The passed and locked badge bitmaps are drawn once in
 * createBitDop and shared by all tiles, together with small_koord. getView reuses a recycled row's
 * tiles through obnovit, adding or removing tiles until their count matches the row's levels.
 */
package com.selbedor.vnimanie_2;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class AdapterUr extends BaseAdapter
{
	private static final String TAG = "myLogs";
	/**
	 * One picture per category, indexed by kategoriy from 0 to 6.
	 */
	private Bitmap[] bitmap_image = new Bitmap[7];
	private Bitmap bitmap_ok;
	private Bitmap bitmap_lock;
	private Bitmap bitmap_proideno;
	private Bitmap bitmap_zakrito;
	float small_koord; //коэфициент смещения относительно центра круга
	Context ctx;
	Cursor cursor;
	int tipe = -1; //тип отображения элемента списка
	LayoutInflater lInflater;
	View.OnClickListener listener;
	/**
	 * Number of list rows returned by getCount.
	 */
	int size;
	
	AdapterUr(Context context, Cursor cur, View.OnClickListener listnr, int tp)
	{
		ctx = context;
		cursor = cur;
		lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tipe = tp;
		//загружаем изображения категорий
		bitmap_image[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.mishlenie);
		bitmap_image[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.vnimanie);
		bitmap_image[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.pamyt);
		bitmap_image[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.reakciy);
		bitmap_image[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.tablici);
		bitmap_image[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.shifr);
		bitmap_image[6] = BitmapFactory.decodeResource(context.getResources(), R.drawable.cifry);

		bitmap_ok = BitmapFactory.decodeResource(context.getResources(), R.drawable.galka);
		bitmap_lock = BitmapFactory.decodeResource(context.getResources(), R.drawable.lock);
		
		listener = listnr;
		
		// Example: a 100-row cursor gives 4 blocks, so size is 4 times the matrica25 row count.
		// Any other tipe ignores the cursor count and uses the length of matrica100.
		size = (cur.getCount() / 25) * Matrica.matrica25.length;
		if (tipe != -1)
		{size = Matrica.matrica100.length;}
		// Must run after bitmap_lock, bitmap_ok and bitmap_image are decoded, since it measures
		// and draws them.
		createBitDop();
	}
	
	/**
	 * Draws two badges. Each has a glow circle filled with a radial gradient, a smaller solid
	 * circle (yellow for passed, red for locked) and the check or lock icon on top. Sizes derive
	 * from the lock icon height; example: a height of 50 gives small_radius 32.5, radius 39 and 78
	 * by 78 pixel badges.
	 */
	public void createBitDop()
	{
		
		Paint paint = new Paint();
		Paint circlePaint = new Paint();
		Paint p_circle = new Paint();
		//размер иконки
		float colIcon = bitmap_lock.getHeight();
		float f_otstup = colIcon * 0.5f; //отступ для отображения иконки
		float small_radius = (float)(colIcon * 0.65);
		//радиус круга
		float radius = small_radius * 1.2f;
		// Equals 1.56 times the difference between the category picture height and the lock
		// height; example: a picture of 100 and a lock of 50 give 156 minus 78, so 78.
		small_koord = (float)((float)bitmap_image[0].getHeight() * 0.65) * 1.2f * 2f - radius * 2f;
		//Создаем градиент для свечения круга
		RadialGradient radial = new RadialGradient(radius, radius,
				radius, 0xFF000000, 0xFFFFFFFF, Shader.TileMode.CLAMP);
		//определяем размер окружности
		int i_radius = (int)radius;
		//Создаем изображение проидена
		bitmap_proideno = Bitmap.createBitmap(2 * i_radius, 2 * i_radius, Bitmap.Config.ARGB_8888);
		Canvas pCir = new Canvas(bitmap_proideno);
		bitmap_proideno.eraseColor(Color.TRANSPARENT);
		circlePaint.setAntiAlias(true);
		circlePaint.setStrokeWidth(1);
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setStrokeCap(Paint.Cap.ROUND);
		
		p_circle.setAntiAlias(true);
		p_circle.setDither(true);
		p_circle.setShader(radial);
		
		// The gradient circle is drawn first and slightly larger, so the solid circle drawn next
		// covers its centre and leaves a glowing ring.
		pCir.drawCircle(radius, radius, (float)(small_radius * 1.1), p_circle);
		circlePaint.setColor(ctx.getResources().getColor(R.color.yellow));
		pCir.drawCircle(radius, radius, small_radius, circlePaint);
		// Offsetting by half the lock height from the centre places a lock-sized icon in the
		// middle of the badge.
		pCir.drawBitmap(bitmap_ok, radius - f_otstup, radius - f_otstup, paint);
		//Создаем изображение не проидена
		bitmap_zakrito = Bitmap.createBitmap(2 * i_radius, 2 * i_radius, Bitmap.Config.ARGB_8888);
		Canvas zCir = new Canvas(bitmap_zakrito);
		bitmap_zakrito.eraseColor(Color.TRANSPARENT);
		
		zCir.drawCircle(radius, radius, (float)(small_radius * 1.1), p_circle);
		// Both paints are reused for the second badge; only the fill colour changes.
		circlePaint.setColor(ctx.getResources().getColor(R.color.red));
		zCir.drawCircle(radius, radius, small_radius, circlePaint);
		zCir.drawBitmap(bitmap_lock, radius - f_otstup, radius - f_otstup, paint);
	}
	
	/**
	 * In tipe -1 this returns the shared decoded picture for the category. Otherwise it allocates
	 * a new square bitmap, sized like the category pictures, on every call and draws uroven + 1 in
	 * bold italic, centred horizontally. Example: a picture height of 100 gives a text size of 60
	 * and an f_space of 20, so the baseline sits at x 50, y 80.
	 */
	public Bitmap getBitmap(int kategoriy, int uroven)
	{
		Bitmap bit;
		if (tipe == -1)
		{
			bit = bitmap_image[kategoriy];
			}
			else
			{
				Paint paint = new Paint();
				//получаем размер изображения
				float colIcon = bitmap_image[0].getHeight();
				float text_size = (float)(colIcon * 0.6); //размер текста
				float f_space = (colIcon - text_size) * 0.5f; //коэффициент для расположения текста
				//определяем размер изображения
				int i_radius = (int)colIcon;
				//создаем изображение
				bit = Bitmap.createBitmap(i_radius, i_radius, Bitmap.Config.ARGB_8888);
				Canvas pCir = new Canvas(bit);
				bit.eraseColor(Color.TRANSPARENT);
				paint.setAntiAlias(true);
				paint.setStrokeWidth(1);
				paint.setStyle(Paint.Style.FILL);
				paint.setStrokeCap(Paint.Cap.ROUND);
				paint.setTextSize(text_size);
				paint.setColor(ctx.getResources().getColor(R.color.cherni));
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
				pCir.drawText(Integer.toString(uroven + 1), colIcon / 2, colIcon - f_space, paint);
			}
		return bit;
	}
	
	@Override
	public int getCount() {
		return size;
	}
	
	/**
	 * Builds a fresh list of Urovni from the cursor on every call. In the default mode, ryad is
	 * the block of ten positions and ryad10 the position within it. Example: position 23 gives
	 * ryad 2 and ryad10 3, so reading starts at cursor row 50 plus matrica25[3][0] and takes
	 * matrica25[3][1] rows. Other modes take the start and count from matrica100[position].
	 */
	@Override
	public ArrayList<Urovni> getItem(int position) {
		ArrayList<Urovni> list_ur = new ArrayList<Urovni>(); //создаем список уровней
		//получаем номер ряда
		int ryad = position / 10;
		int ryad10 = position - ryad * 10;
		//количество курсоров
		int quantity = Matrica.matrica25[ryad10][1];
		//номер первого
		int start = ryad * 25;
		start += Matrica.matrica25[ryad10][0];
		if (tipe != -1)
		{
			quantity = Matrica.matrica100[position][1];
			start = Matrica.matrica100[position][0];
		}
		
		Urovni ur;
		for (int i = 0; i < quantity; i++)
		{
			// Repositions the shared cursor, so after getItem it rests on the last row read.
			cursor.moveToPosition(start + i);
			// Column indices are looked up by name for every row, and all eleven columns are read
			// as ints.
			int kategoriy_k = cursor.getColumnIndex("kategoriy");
			int uprajnenie_k =cursor.getColumnIndex("uprajnenie");
			int uroven_k =cursor.getColumnIndex("uroven");
			int otkrit_k =cursor.getColumnIndex("otkrit");
			int proiden_k =cursor.getColumnIndex("proiden");
			int popitka_k =cursor.getColumnIndex("popitka");
			int price_k =cursor.getColumnIndex("price");
			int energy_k = cursor.getColumnIndex("energy");
			int nagrada_tabl_k =cursor.getColumnIndex("nagrada_tabl");
			int nagrada_tabl_sec_k =cursor.getColumnIndex("nagrada_tabl_sec");
			int nagrada_en_k =cursor.getColumnIndex("nagrada_en");
			
				
			ur = new Urovni(cursor.getInt(kategoriy_k), cursor.getInt(uprajnenie_k), cursor.getInt(uroven_k),
			cursor.getInt(otkrit_k), cursor.getInt(proiden_k), cursor.getInt(popitka_k), cursor.getInt(price_k),
			cursor.getInt(energy_k), cursor.getInt(nagrada_tabl_k), cursor.getInt(nagrada_tabl_sec_k),
			cursor.getInt(nagrada_en_k));
			//заполняем список
			list_ur.add(ur);	
		}
		return list_ur;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	//возвращает список с уровнями, который отображается за один вызов адаптера
	ArrayList<Urovni> getUrovni(int position)
	{
		return getItem(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret;
		
		// The level list is read before the branch so both the new-row and recycled-row paths work
		// from the same data.
		ArrayList<Urovni> list_ur = getUrovni(position);
		Urovni ur;
		// A new row gets one clickable tile per level, all sharing the listener and the two badge
		// bitmaps.
		if (convertView == null)
		{
		ret = lInflater.inflate(R.layout.item_urovni, parent, false);
		
			//получаем ссылку на контейнер
			LinearLayout ll = (LinearLayout)ret.findViewById(R.id.item_ur_ll);
			for (int i = 0; i < list_ur.size(); i++)
			{
				ur = list_ur.get(i);
				ElementView el = new ElementView(ctx, ur.kategoriy, ur.uprajnenie, ur.uroven, ur.otkrit, ur.proiden, ur.popitka, ur.price, ur.energy, ur.nagrada_tabl, ur.nagrada_tabl_sec, ur.nagrada_en, getBitmap(ur.kategoriy, ur.uroven), bitmap_proideno, bitmap_zakrito, small_koord);
				el.setClickable(true);
				el.setOnClickListener(listener);
				ll.addView(el);
			}
		} else
		{
			ret = convertView;
			LinearLayout ll = (LinearLayout)ret.findViewById(R.id.item_ur_ll);
			int ll_size = ll.getChildCount();
			// A recycled row may hold a different number of tiles because rows differ in level
			// count; when the counts are equal, each tile is just refreshed.
			if (ll_size == list_ur.size())
			{
				for (int i = 0; i < list_ur.size(); i++)
				{
					//получаем текущий uroven
					ur = list_ur.get(i);
					//получаем ссылку на element
					ElementView el = (ElementView)ll.getChildAt(i);
					el.obnovit(ur.kategoriy, ur.uprajnenie, ur.uroven, ur.otkrit, ur.proiden, ur.popitka, ur.price, ur.energy, ur.nagrada_tabl, ur.nagrada_tabl_sec, ur.nagrada_en, getBitmap(ur.kategoriy, ur.uroven));
				}
			} else
			if (list_ur.size() > ll_size)
			{
				int i = 0;
				for (; i < ll_size; i++)
				{
					//получаем текущий uroven
					ur = list_ur.get(i);
					//получаем ссылку на element
					ElementView el = (ElementView)ll.getChildAt(i);
					el.obnovit(ur.kategoriy, ur.uprajnenie, ur.uroven, ur.otkrit, ur.proiden, ur.popitka, ur.price, ur.energy, ur.nagrada_tabl, ur.nagrada_tabl_sec, ur.nagrada_en, getBitmap(ur.kategoriy, ur.uroven));
				}
				for (; i < list_ur.size(); i++)
				{
					//получаем текущий uroven
					ur = list_ur.get(i);
					ElementView el = new ElementView(ctx, ur.kategoriy, ur.uprajnenie, ur.uroven, ur.otkrit, ur.proiden, ur.popitka, ur.price, ur.energy, ur.nagrada_tabl, ur.nagrada_tabl_sec, ur.nagrada_en, getBitmap(ur.kategoriy, ur.uroven), bitmap_proideno, bitmap_zakrito, small_koord);
					el.setClickable(true);
					el.setOnClickListener(listener);
					ll.addView(el);
				}
			} else
			{
				// Fewer levels than tiles: the first tiles are refreshed, and the extra ones are
				// removed afterwards.
				int i = 0;
				for (; i < list_ur.size(); i++)
				{
					//получаем текущий uroven
					ur = list_ur.get(i);
					//получаем ссылку на element
					ElementView el = (ElementView)ll.getChildAt(i);
					el.obnovit(ur.kategoriy, ur.uprajnenie, ur.uroven, ur.otkrit, ur.proiden, ur.popitka, ur.price, ur.energy, ur.nagrada_tabl, ur.nagrada_tabl_sec, ur.nagrada_en, getBitmap(ur.kategoriy, ur.uroven));
				}
				//удаляем лишние элементы
				for (int j = ll_size - 1; j >= i; j--)
				{
					ll.removeViewAt(j);
				}
			}
		}
		
		
		return ret;
	}
	
}
