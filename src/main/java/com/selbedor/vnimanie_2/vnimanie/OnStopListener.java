/*
 * Callbacks for a time-stop event and for an int paired with a Bitmap.
 */
package com.selbedor.vnimanie_2.vnimanie;

import android.graphics.Bitmap;

public interface OnStopListener {
	public void onStopTime();
	public void onDrawTime(int dec, Bitmap bitmap);
}
