package com.selbedor.vnimanie_2.pamyt;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selbedor.vnimanie_2.R;
import com.selbedor.vnimanie_2.mishlenie.OnNazCvetListener;

import java.util.ArrayList;

/**
 * Hosts one of three target views chosen by var and passes their events on to the activity.
 */
public class FragmentMishen extends Fragment implements MishenView.OnMishenViewListener{
    private static final String ARG_PARAM1 = "chisloMishen";
    private static final String ARG_PARAM2 = "chisloHodov";
    private static final String ARG_PARAM3 = "chisloSlidov";
    private static final String ARG_PARAM4 = "timeShag";
    private static final String ARG_PARAM5 = "var";
    private static final String TAG = "myLogs";

    int chisloMishen; // число мишеней для воспроизведения
    int chisloHodov; // число ходов (сколько раз мишени перемещяются, цена скорости)
    int chisloSlidov; // сколько раз мишени движутся и останавливаются на слайдах
    int timeShag; // время одного шага, мсек
    Long corrTime; // время запоминания
    boolean focus = false; // флаг фокуса
    int var; // вариант: 0-мишени, 1-кнопки, 2-тир

    ArrayList<Integer> intervaly = new ArrayList<>(); // массив интервалов между ответами в тесте для подсчета средней скорости ответа
    TirView tirView; // объект мишеней
    private OnNazCvetListener mListener; // интерфейс OnNazCvetListener
    MishenView mishenView;
    KlavishiView klavishiView;

    // метод создания экземпляра свежего фрагмента
    public static FragmentMishen newInstance(int chisloMishen, int chisloHodov, int chisloSlidov, int timeShag, int var) {
        FragmentMishen fragment = new FragmentMishen();
        Bundle b = new Bundle();
        b.putInt(ARG_PARAM1, chisloMishen);
        b.putInt(ARG_PARAM2, chisloHodov);
        b.putInt(ARG_PARAM3, chisloSlidov);
        b.putInt(ARG_PARAM4, timeShag);
        b.putInt(ARG_PARAM5, var);
        fragment.setArguments(b); // передача данных в фрагент (с помощью бандэл объекта)
        return fragment;
    }

    @Override
    public void nextSlide() {
        mListener.onNextSlide();
    }

    // след метод подключается при создании объекта фрагмента для использования функций обратного вызова реализованных в его активити
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnNazCvetListener) {
            mListener = (OnNazCvetListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) { // извлечение ранее отправленных данных в преыдущем фрагменте
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            chisloMishen = getArguments().getInt(ARG_PARAM1); // получение информации
            chisloHodov = getArguments().getInt(ARG_PARAM2);
            chisloSlidov = getArguments().getInt(ARG_PARAM3);
            timeShag = getArguments().getInt(ARG_PARAM4);
            var = getArguments().getInt(ARG_PARAM5);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_naidi_cvet_kvadr, container, false);
        RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.naiCvet_fr_pole);
        // A var outside 0..2 adds no view. start, stopSec and onDetach then do nothing as well.
        if (var==0) {
            mishenView = new MishenView(getActivity(), chisloMishen, chisloHodov, chisloSlidov, timeShag);
            mishenView.setOnMishenViewListener(this);
            rl.addView(mishenView);
        }else if (var==1){
            klavishiView = new KlavishiView(getActivity(), chisloMishen, chisloHodov, chisloSlidov, timeShag);
            klavishiView.setOnMishenViewListener(this);
            rl.addView(klavishiView);
        }else if (var==2){
            tirView = new TirView(getActivity(), chisloMishen, chisloHodov, chisloSlidov, timeShag);
            tirView.setOnMishenViewListener(this);
            rl.addView(tirView);
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Stops the chosen view's work when a restart or finish removes this fragment.
        if (var==0) {
            mishenView.stopMashen();
        } else if (var==1) {
            klavishiView.stopKlavishi();
        } else if (var==2){
            tirView.stopTir();
        }
    }

    @Override
    public void onFin() {
        mListener.onStopNazCvet(intervaly);
    }

    @Override
    public void onOtvet(boolean otvet) {
        // Example: corrTime 10000 and an answer at 11250 add 1250 ms. The next interval is then
        // counted from 11250.
        if (otvet) {
            intervaly.add((int) (System.currentTimeMillis() - corrTime)); // получение  на милисек
            corrTime = System.currentTimeMillis();
        }
        mListener.onOtvetNazCvet(otvet);
    }

    @Override
    public void onResume() {
        super.onResume();
        mListener.onResumeNazCvet();
    }

    // старт мишеней извне (из главной Активити)
    public void start() {
        Log.d(TAG, "start");
        if (var==0) {
            mishenView.start();
        } else if (var==1) {
            klavishiView.start();
        } else if (var==2) {
            tirView.start();
        }

    }

    // старт секундомера в маиевьювере
    @Override
    public void startSec() { // запуск активити для приостановки матрицы пока тикает секундомер и запуск секундомера
        // The activity switches to the stopwatch phase on this call. The value 1 is not read
        // there.
        mListener.onIndicatorNazCvet(1);
    }

    public void stopSec() { // остановка секундомера и запуск матрицы
        if (var==0) {
            mishenView.stopSec();
        } else if (var==1) {
            klavishiView.stopSec();
        } else if (var==2) {
            tirView.stopSec();
        }
        // Timing restarts here, so the first interval leaves out the stopwatch time. This also
        // gives corrTime its first value before any answer is timed.
        corrTime = System.currentTimeMillis();
    }
}
