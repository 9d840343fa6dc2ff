/*
 * Callbacks a drawing fragment sends its host: per-side answers, readiness, start and stop.
 */
package com.selbedor.vnimanie_2.mishlenie;

public interface OnNarisFigListener {
    public void onOtvetNazCvet(int procent, int menya, boolean kor);
    public void onResumeNazCvet();
    public void onStartNazCvet();
    public void onStop(int menya);
}
