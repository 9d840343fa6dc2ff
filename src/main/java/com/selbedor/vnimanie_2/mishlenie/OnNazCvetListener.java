/*
 * Declares the callbacks a hosting activity implements so exercise screens can report answers,
 * start and stop timing, resume, and ask for the next slide.
 */
package com.selbedor.vnimanie_2.mishlenie;

import java.util.ArrayList;

public interface OnNazCvetListener {

    void onIndicatorNazCvet(int nom);
    void onOtvetNazCvet(boolean ver);
    void onResumeNazCvet();
    void onStopNazCvet(ArrayList<Integer> interval);
    void onStartNazCvet ();
    void onNextSlide(ArrayList<Integer> mish, ArrayList<Integer> cv);
    void onNextSlide();
}
