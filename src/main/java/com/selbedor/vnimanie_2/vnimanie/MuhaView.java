/*
 * Shows a square grid with a fly bitmap in the cell at posMuha, hides it after a delay, then
 * checks whether the user taps that cell or a given target cell. An answer tile, green for right
 * and red for wrong, grows in the tapped cell. Timing runs on background threads that post status
 * codes to the Handler h, which calls next, nextAnimOsh, nextAnimVerno, startMuha or the
 * listener's onFin, each only while focus is set. The listener must be set and onSizeChanged must
 * have sized the grid before start is called, and stopMuha arms the tap check. Above level 60,
 * coloured tiles cross the field, and povorot rotates the canvas over time, so touches are mapped
 * back through the angle.
 */
package com.selbedor.vnimanie_2.vnimanie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.selbedor.vnimanie_2.Matrica;
import com.selbedor.vnimanie_2.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MuhaView extends View {
	
	/**
	 * Message codes for h: the timer threads send them and handleMessage switches on msg.what.
	 */
	final int STATUS_NEXT = 0;
	final int STATUS_OSHIBKA = 1;
	final int STATUS_VERNO = 2;
	final int STATUS_FINISH = 3;
	final int STATUS_START = 4;
	
	private static final String TAG = "myLogs";
	Context context;
	
	/**
	 * count is the number of cells per side, and shag is the cell size in pixels, set by
	 * createMatr.
	 */
	int count, uroven;
	float shag;
	int[] posMuha;
	Bitmap bitmap;
	Bitmap bitmapPole;
	Rect rectOtvl;
	int otstupX, otstupY;
	/**
	 * Milliseconds the fly stays visible before startMuha hides it.
	 */
	int timeShag;
	Paint paint;
	Random r;
	Anim otvet;
	int[] posOtvet;
	int countHodov;
	int tolshinaLinePole;
	/**
	 * x and y are the view width and height, and X0, Y0 are its centre, the pivot for rotation.
	 */
	float x, X0, y, Y0;

	boolean isOtvlek = false, isShowMuha = true, isProverkaHodov = false;
	boolean isShowOtvet = false;
	boolean isClicked;
	
	/**
	 * povorot moves ugolCanvas from ugolCanvasStart by ugolCanvasHod degrees over kolvoTimeUgol
	 * ticks, and countTimeUgol counts the ticks.
	 */
	float ugolCanvas = 0, ugolCanvasStart=0, ugolCanvasHod=0;
	boolean isCanvasPreobr;
	int countTimeUgol=0, kolvoTimeUgol=0;
	
	/**
	 * otvl holds the moving tiles, and otveti holds the correct answers kept in step-check mode.
	 */
	ArrayList<Anim> otvl = new ArrayList<Anim>();
	ArrayList<Anim> otveti = new ArrayList<Anim>();
	
	int var = 0;
	
	OnSecListener secListener;
	
	Handler h;
	
	/**
	 * Gates every Handler branch and the tick loop, so nothing advances after stop.
	 */
	boolean focus = false;
	
	public MuhaView(Context context, int count, int uroven, int[] posMuha) {
		super(context);
		this.context = context;
		this.count = count;
		this.uroven = uroven;
		this.posMuha = posMuha;
		if(uroven > 60){isOtvlek = true;}
		
		timeShag=Matrica.muha[uroven][3]*10;
		paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		r=new Random();
		
		// msg.arg1 carries the elapsed milliseconds from secundomerTime, while STATUS_NEXT from
		// secundomer carries no time.
		h=new Handler(){
			public void handleMessage(android.os.Message msg) {
		         int time = msg.arg1;
		         switch (msg.what) {
		         case STATUS_NEXT:
		        	if(focus){
			        	next();
		        	}
		            break;
		         case STATUS_OSHIBKA:
		        	 if(focus & time > 0){
		        		 nextAnimOsh(time);
		        	 }
			         break;
		         case STATUS_VERNO:
		        	 if(focus & time > 0){
		        		 nextAnimVerno(time);
		        	 }
			         break;
		         case STATUS_FINISH:
		        	 // Only the message whose elapsed time reaches 300 ms fires, which is the last
		        	 // tick of the 300 ms finish timer.
		        	 if(focus & time > 0 & time>=300){
			        	 secListener.onFin();
		        	 }
		        	break;
		         case STATUS_START:
		        	 // secundomerTime posts 25, 50, … until the count first reaches or passes
		        	 // timeShag, so exactly one message passes this test.
		        	 if(focus & time > 0 && time >= timeShag){
		        		 startMuha();
		        	 }
	        	break;
		         default:
		        }
		    };
		};
	}
	
	/**
	 * pos is the top-left pixel, ind is the axis of motion (0 for x, 1 for y) and shag is the step
	 * per tick; for the answer tile, shag is instead the inset fraction used in onDraw.
	 */
	public class Anim{
		float[] pos;
		int ind;
		float shag;
		Bitmap bitmap;
		
		public Anim(float[] pos, int ind, float shag, Bitmap bitmap){
			this.pos=pos;
			this.ind=ind;
			this.shag=shag;
			this.bitmap = bitmap;
		}
	}
	
	public void createBitOtv(int x, int y, boolean isVerno){
		
		float[] pos = new float[2];

		// Reports the verdict before anything else, so secListener must be set.
		secListener.onOtvet(isVerno);

		// Snaps the tap to the top-left of its cell, with cells starting half a cell inside the
		// offset. For example, with shag 100, otstupX 40 and x 260: (260-40-50)/100 = 1.7, which
		// truncates to 1, giving 1*100+40+50 = 190.
		float i = shag/2;
		pos[0] = (int)((x-otstupX-i)/shag)*shag+otstupX+i;
		pos[1] = (int)((y-otstupY-i)/shag)*shag+otstupY+i;
		
		Bitmap bitmap = Bitmap.createBitmap((int)shag, (int)shag, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int color = isVerno ? 0xFF009900:0xFFFD0000;
		
		if(isVerno){
		if(isProverkaHodov){
			// The final expected move shows the fly itself; earlier correct moves get a green tile
			// numbered by their order.
			if((countHodov-1) == otveti.size()){	
				otvet=new Anim(pos, 0, 1, this.bitmap);		
			}else{
				bitmap.eraseColor(color);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColor(0xFF000000);
				paint.setStrokeWidth(3);
				paint.setStyle(Paint.Style.FILL);
				paint.setStrokeCap(Paint.Cap.ROUND);
				paint.setTextSize(shag*0.7f);
				paint.setTextAlign(Paint.Align.CENTER);
				// The digit is centred horizontally, with its baseline at 0.8 of the cell height.
				canvas.drawText(Integer.toString(otveti.size()+1), i, shag-i*0.4f, paint);
				
				otvet=new Anim(pos, 0, 1, bitmap);
			}	
		}else{otvet=new Anim(pos, 0, 1, this.bitmap);}
		}else{
			bitmap.eraseColor(color);
			otvet=new Anim(pos, 0, 1, bitmap);
		}
		
	}
	
	/**
	 * The cell size is shagx unless the width divided by count+2 is not larger, which stops the
	 * field outgrowing the view. For example, width 1080, count 4 and shagx 120 give shag 120 and
	 * otstupX (1080-600)/2 = 240. x and y must already be set.
	 */
	public void createMatr(float shagx){
		if(x/(count+2)>(int)shagx){
			shag=shagx;
		}else{shag=x/(count+2);}
		otstupX = (int)(x-shag*(count+1))/2;
		otstupY = (int)(y-shag*(count+1))/2;
	}
	
	public void createPole(){
		
		// The bitmap spans count+1 cells, and its lines are inset half a cell. rectOtvl is the
		// same inner square in view coordinates, used to clip the moving tiles.
		float len = (count+1)*shag;
		float yXY = shag/2;
		float zLen = len-yXY; 
		
		rectOtvl = new Rect((int)(otstupX+yXY), (int)(otstupY+yXY), (int)(otstupX+zLen), (int)(otstupY+zLen));
		
		bitmapPole = Bitmap.createBitmap((int)len, (int)len, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapPole);
		bitmapPole.eraseColor(Color.TRANSPARENT);
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xFF3F51B5);
		paint.setStrokeWidth(tolshinaLinePole);
		paint.setShadowLayer(tolshinaLinePole, 2, 2, 0xFFABB7B7);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		
		Path path=new Path();
		path.reset();
		// count+1 lines in each direction bound count cells.
		for(int i=0; i<count+1; i++){
			path.moveTo(yXY+shag*i, yXY);
			path.lineTo(yXY+shag*i, zLen);
			path.moveTo(yXY, yXY+shag*i);
			path.lineTo(zLen, yXY+shag*i);
		}
		canvas.drawPath(path, paint);
	}
	
	// Maps a touch point into the coordinates of the rotated canvas
	public float[] getKoordUgol(float x, float y){
		float [] f = new float[2];
		float radius = getRadius(x, y);
		// Adds the canvas angle to the point's angle about the centre, truncated to whole degrees,
		// and rebuilds the point at the same radius.
		int ugol = (int)(ugolCanvas+getUgol(x, y, radius));
		f[0] = X0+(float)(Math.cos(Math.toRadians(ugol))*radius);
		f[1] = Y0-(float)(radius*Math.sin(Math.toRadians(ugol)));
		return f;
	}
	
	public float getRadius(float x, float y){
		return (float)Math.sqrt(Math.pow((x-X0), 2)+Math.pow((y-Y0), 2));
	}
	
	/**
	 * acos gives 0 to 180 degrees, and points below the centre are mirrored to 180 to 360,
	 * measured with y pointing up.
	 */
	public int getUgol(float x, float y, float radius){
		return y<=Y0?(int)Math.toDegrees(Math.acos((x-X0)/radius)):(360-(int)Math.toDegrees(Math.acos((x-X0)/radius)));
	}
	
	/**
	 * One 25 ms tick: it advances the moving tiles, may spawn one, and steps the rotation.
	 */
	public void next(){
		
		if(isOtvlek){
		
		float yXY = shag/2;
		
		// Move the distractors and drop those that left the field
		int i=0;
		while(i<otvl.size()){
			Anim anim = otvl.get(i);
			anim.pos[anim.ind]+=anim.shag;
			if(anim.ind==0){
				// Removing without incrementing i lets the next tile slide into slot i.
				if((anim.shag>0&&anim.pos[anim.ind]>x-otstupX) | (anim.shag<0&&anim.pos[anim.ind]<otstupX-yXY)){
					otvl.remove(i);
					continue;
				}
			}else{
				if((anim.shag>0&&anim.pos[anim.ind]>y-otstupY) | (anim.shag<0&&anim.pos[anim.ind]<otstupY-yXY)){
					otvl.remove(i);
					continue;
				}
			}
			i++;
		}

		// At most count tiles exist at once, and a new one spawns with one-in-two odds per tick.
		// Its speed is shag*count/(15..29) px per tick; for example, with shag 100 and count 4,
		// that is about 13.8 to 26.7 px.
		if(otvl.size()<count){
			if(r.nextInt(2)==1){
			int n=r.nextInt(4);
			int k=r.nextInt(count);
			float pos[]=new float[2];
			float shag=this.shag*count/(r.nextInt(15)+15);
			Bitmap bitmap = Bitmap.createBitmap((int)this.shag, (int)this.shag, Config.ARGB_8888);
			bitmap.eraseColor(r.nextInt(2)==0?0xFF00BFFF:0xFFFFFF00);
			
			// n picks the entry edge (0 left, 1 top, 2 right, 3 bottom), and k picks the row or
			// column.
			switch (n) {
			case 0:
				pos[0] = otstupX-yXY;
				pos[1] = otstupY+yXY+this.shag*k;
				otvl.add(new Anim(pos, 0,shag, bitmap));
				break;
			case 1:
				pos[0] = otstupX+yXY+this.shag*k;
				pos[1] = otstupY-yXY;
				otvl.add(new Anim(pos, 1,shag, bitmap));
				break;
			case 2:
				pos[0] = x-(otstupX+yXY);
				pos[1] = otstupY+yXY+this.shag*k;
				otvl.add(new Anim(pos, 0,-shag, bitmap));
				break;
			case 3:
				pos[0] = otstupX+yXY+this.shag*k;
				pos[1] = y-(otstupY+yXY);
				otvl.add(new Anim(pos, 1,-shag, bitmap));
				break;
			}
			}
		}
		
		}
		
		if(isCanvasPreobr){
			Log.d(TAG, "povorot povorot");
			// The fraction is taken before the increment, so time 500 gives kolvoTimeUgol 20 and
			// fractions 0/20 to 20/20, and the rotation ends on exactly 1.
			float prcTime = (float)countTimeUgol/(float)kolvoTimeUgol;
			countTimeUgol++;
			ugolCanvas = ugolCanvasStart+(ugolCanvasHod*prcTime);
			Log.d(TAG, "procent = " + prcTime);
			
			if(prcTime==1){
				secListener.onStopPovorot();
				isCanvasPreobr = false;
				countTimeUgol = 0;
				// A full turn resets to 0, so onDraw skips rotating.
				if(ugolCanvas==0 | ugolCanvas==360){
				ugolCanvas = 0;
				}
			}
		}
		
		invalidate();
	}
	
	public void nextAnimOsh(int time){
		// Inset goes from 1 to 0 over 300 ms and back to 1 by 600 ms, so the red tile grows to the
		// full cell and shrinks away; at 600 the tap is re-armed.
		float result = 1f-(float)time/300f;
		if(time>300){
		result = 1f-(float)(600-time)/300f;}
		otvet.shag = result;
		if(time>=600){
			otvet.shag = 0;
			isClicked = true;
			isShowOtvet = false;
		}
		invalidate();
	}
	
	public void nextAnimVerno(int time){
		// The tile grows to the full cell by 300 ms and is then recorded or ends the round.
		otvet.shag = 1f-(float)time/300f;
		if(time>= 300){
			
			if(isProverkaHodov){
				otveti.add(otvet);
				if(otveti.size() == countHodov){
					secundomerTime(300, STATUS_FINISH);
				}else{
				isClicked = true;
				}
			}else{
				isShowMuha = true;
				secundomerTime(300, STATUS_FINISH);
			}
			otvet.shag = 1;
			isShowOtvet = false;
		}
		invalidate();
	}
	
	/**
	 * Sets the next target cell and re-arms tapping.
	 */
	public void nextHod(int[] pos){
		posOtvet = pos;
		isClicked = true;
	}
	
	public void obn(){
		invalidate();
	}
	
	boolean drPole = true;
	
	/**
	 * Draws, in order: the fly, the moving tiles clipped to the grid, the recorded answers, the
	 * animated answer and then the grid on top, all rotated about the centre.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		
		if(ugolCanvas != 0){
			canvas.rotate(ugolCanvas, x/2, y/2);
		}
		canvas.drawColor(Color.TRANSPARENT);
		if(isShowMuha){
			canvas.drawBitmap(bitmap, otstupX+shag/2+posMuha[0]*shag, otstupY+shag/2+posMuha[1]*shag, paint);
		}
		
		if(isOtvlek){
			canvas.save();
			canvas.clipRect(rectOtvl);
			for(Anim a:otvl){
				canvas.drawBitmap(a.bitmap,a.pos[0],a.pos[1],paint);
			}
			canvas.restore();
		}
		if(isProverkaHodov){
			for(Anim a:otveti){
				canvas.drawBitmap(a.bitmap,a.pos[0],a.pos[1],paint);
			}
		}
		if(isShowOtvet){
			// An inset of razm on each side: otvet.shag 1 gives an empty rectangle, and 0 gives
			// the full cell.
			int razm = (int) (shag*otvet.shag);
			Rect rectOtv = new Rect(0, 0, (int)shag, (int)shag);
			Rect rectRes = new Rect((int)(otvet.pos[0]+razm), (int)(otvet.pos[1]+razm), (int)(otvet.pos[0]+shag-razm), (int)(otvet.pos[1]+shag-razm));
			
			canvas.drawBitmap(otvet.bitmap, rectOtv, rectRes, paint);
		}
		if(drPole){
		canvas.drawBitmap(bitmapPole, otstupX, otstupY,paint);}
	}

	/**
	 * The cell size is capped at twice the drawable's height, and the fly is drawn into the middle
	 * half of a cell (from shag/4 to 3*shag/4).
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		x = getWidth();
		y = getHeight();
		tolshinaLinePole = (int)x/60;
		X0 = x/2;
		Y0 = y/2;
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.fly);
		createMatr(bm.getHeight()*2);
		bitmap = Bitmap.createBitmap((int)shag, (int)shag, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), new Rect((int)(shag/4), (int)(shag/4), (int)(shag-shag/4), (int)(shag-shag/4)), paint);
		createPole();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int act=event.getActionMasked();
		switch (act) {
		case MotionEvent.ACTION_DOWN:				
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			
			int xMuha = (int)event.getX();
			int yMuha = (int)event.getY();
			
			// Only taps inside the grid square as drawn without rotation are passed on, and they
			// are mapped through the angle when it is not 0.
			if(xMuha > otstupX+shag/2 && xMuha < x-(otstupX+shag/2) && yMuha > otstupY+shag/2 && yMuha < y-(otstupY+shag/2)){
			if(ugolCanvas!=0){
				float[] f = getKoordUgol(xMuha, yMuha);
				touch((int)f[0], (int)f[1]);
			}else{
				touch(xMuha, yMuha);
			}
			
			}			
			break;
		}
		
		invalidate();
		// Returning true keeps the gesture's later events coming to this view.
		return true;
	}
	
	public void povorot(int grad, int time){
		ugolCanvasStart = ugolCanvas;
		// Converts the duration into 25 ms ticks.
		kolvoTimeUgol = time/25;
		ugolCanvasHod = grad;
		isCanvasPreobr = true;
		// Starts the tick loop only if one is not already running.
		if(!isRun){secundomer();}

	}
	
	boolean isRun = false;
	
	public void secundomer(){
		Thread s=new Thread(new Runnable() {
			@Override
			public void run() {
				isRun = true;
				// The loop ends on its own once neither tiles nor rotation are active, or when
				// focus is cleared.
				while((isOtvlek | isCanvasPreobr) & focus){
					try {
						TimeUnit.MILLISECONDS.sleep(25);
					} catch (InterruptedException e) {
							e.printStackTrace();
					}
					h.sendEmptyMessage(STATUS_NEXT);
				}
				isRun = false;
			}
		});
		s.start();
	}
	
	/**
	 * Posts STATUS with the elapsed time in arg1 every 25 ms; for example, time 300 gives 12
	 * messages from 25 to 300.
	 */
	public void secundomerTime(final int time, final int STATUS){
		Thread s=new Thread(new Runnable() {
			@Override
			public void run() {
				Message message;
				int prog=0;
				while(prog<time){
					prog+=25;	

					try {	
						TimeUnit.MILLISECONDS.sleep(25);
					} catch (InterruptedException e) {
							e.printStackTrace();
					}
						message=h.obtainMessage(STATUS, prog,0);
						h.sendMessage(message);
				}
			}
		});
		s.start();
	}
	
	/**
	 * onOtvet is sent for each judged tap, onStartMuha when the fly hides, onStopPovorot when a
	 * rotation ends and onFin after the finish timer.
	 */
	public interface OnSecListener{
		public void onFin();
		public void onOtvet(boolean verno);
		public void onStartMuha();
		public void onStopPovorot();
	}
	
	public void setOnSecListener(OnSecListener listener){
		secListener=listener;
	}
	
	public void start(){
		// Set before the timer, because the Handler ignores messages while focus is false.
		focus = true;
		secundomerTime(timeShag, STATUS_START);
	}
	
	public void startMuha(){
		secListener.onStartMuha();
		isShowMuha = false;
		if(isOtvlek & !isRun){
		secundomer();}
		invalidate();
	}
	
	/**
	 * Clearing focus makes pending messages no-ops and ends the tick loop at its next check.
	 */
	public void stop(){
		focus = false;
		isClicked = false;
	}
	
	/**
	 * Sets the cell to check (the move target in step-check mode, otherwise the fly's cell) and
	 * arms tapping. It clears rotation so touches need no mapping and stops the tiles.
	 */
	public void stopMuha(int[] posMuha, boolean isProverkaHodov, int[] posOtvetHodov, int countHodov){
		if(isProverkaHodov){
			this.isProverkaHodov = isProverkaHodov;
			posOtvet = posOtvetHodov;
			this.countHodov = countHodov;
		}else{
			posOtvet = posMuha;
		}
	
		isClicked = true;
		this.posMuha = posMuha;
		ugolCanvas = 0;
		isOtvlek = false;
		invalidate();
	}
	
public void touch(int x, int y){


		// Taps count only while armed, and each judged tap disarms until its animation or nextHod
		// re-arms.
		if(isClicked){
			
		if(isProverkaHodov){	
			int xMouse = x;
			int yMouse = y;
				// The hit cell spans from otstupX+shag/2+col*shag up to one shag further on each
				// axis, with both ends exclusive.
				if(xMouse>otstupX+shag/2+posOtvet[0]*shag&xMouse<otstupX+shag/2+posOtvet[0]*shag+shag&yMouse>otstupY+shag/2+posOtvet[1]*shag&yMouse<otstupY+shag/2+posOtvet[1]*shag+shag){
					isClicked = false;
					createBitOtv(x, y, true);
					secundomerTime(300, STATUS_VERNO);
				}else{
					isClicked = false;
					createBitOtv(x, y, false);
					secundomerTime(600, STATUS_OSHIBKA);
				}
		}else{
				int xMouse = x;
				int yMouse = y;
					if(xMouse>otstupX+shag/2+posMuha[0]*shag&xMouse<otstupX+shag/2+posMuha[0]*shag+shag&yMouse>otstupY+shag/2+posMuha[1]*shag&yMouse<otstupY+shag/2+posMuha[1]*shag+shag){
						isClicked = false;
						createBitOtv(x, y, true);
						secundomerTime(300, STATUS_VERNO);
					}else{
						isClicked = false;
						createBitOtv(x, y, false);
						secundomerTime(600, STATUS_OSHIBKA);
					}
			}
		isShowOtvet = true;
		}
	}

}
