package com.selbedor.vnimanie_2;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class FragmentKlaviaturaStrelki extends Fragment {
    private static final String TAG = "myLogs";

    OnKlavKlick klavClick;
    //массив id кнопок-стрелок для назначения слушателей нажатий
    int[] id = {R.id.klavs1, R.id.klavs2, R.id.klavs3, R.id.klavs4};
    // id файла уровня цикла, из которого вызываем клавиатуру,
    // по умолчанию все кнопоки включены
    int tipe = 0;

    //слушатель нажатий на кнопки-стелки
    View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            int position = -1;
            int id = v.getId();
            switch (id) {
                case R.id.klavs1:
                    position = 0;
                    break;
                case R.id.klavs2:
                    position = 3;
                    break;
                case R.id.klavs3:
                    position = 2;
                    break;
                case R.id.klavs4:
                    position = 1;
                    break;
            }
            klavClick.onClickKlav(position);
        }
    };

    // передача параметра TIPE в newInstance, для сообщения клавиатуре,
    // с каким количеством кнопок надо работать
    public static FragmentKlaviaturaStrelki newInstance(int ind) {
        FragmentKlaviaturaStrelki fragment = new FragmentKlaviaturaStrelki();
        Bundle args = new Bundle();
        args.putInt("tipe", ind);
        fragment.setArguments(args);
        return fragment;
    }

    // коструктор
    public FragmentKlaviaturaStrelki() {
    }

    //создаем слушатель нажатий на кнока-стрелки
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            klavClick = (OnKlavKlick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onSomeEventListener");
        }
    }

    // извлекаем из переданного параметра нужное значение TIPE
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tipe = getArguments().getInt("tipe");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //определяем layout для данного фрагмента
        View res = inflater.inflate(R.layout.fragment_klaviatura_strelki, null);
        // назначем всем кнопкам с помощью id слушатель кликов
        for (int i = 0; i < 4; i++) {
            ((ImageView) res.findViewById(id[i])).setOnClickListener(listener);
        }
        // Если необходимо менее 4-х кнопок, то убираем нужные
        if (tipe == 1) {
            // для 2-х кнопок
            ((LinearLayout) res.findViewById(R.id.klavs_ll1)).removeAllViews();
            LinearLayout ll = (LinearLayout) res.findViewById(R.id.klavs_ll2);
            int m = ll.getChildCount();
            for (int i = 0; i < m; i++) {
                if (ll.getChildAt(i).getId() == R.id.klavs3) {
                    ll.removeViewAt(i);
                    break;
                }
            }
        }
        return res;
    }
}
