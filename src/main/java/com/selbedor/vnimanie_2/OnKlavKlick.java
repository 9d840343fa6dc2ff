/*
 * Single-method callback interface that hands one int value to its implementer.
 */
package com.selbedor.vnimanie_2;

public interface OnKlavKlick {
    public void onClickKlav(int nazat);
}
