package com.selbedor.vnimanie_2;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Keyboard of ten colour buttons placed in random order. A click reports the colour number, not
 * the button's position.
 */
public class FragmentKlaviaturaCvet extends Fragment {

    // переменные для логов
    private static final String TAG = "myLogs";


    /**
     * The second number in each pair equals the row position and also indexes nazv_color.
     */
    int color[][] = { // массив для цветов, как сами цвета, так и их номера
            {R.color.krasni, 0}, {R.color.sini, 1}, {R.color.zeleni, 2}, {R.color.jelti, 3},
            {R.color.cherni, 4}, {R.color.fioletovi, 5}, {R.color.goluboi, 6},
            {R.color.seri, 7}, {R.color.salatovi, 8}, {R.color.rozovi, 9}
    };

    /**
     * The indexes are boxed Integers so that Collections.addAll can put them into an
     * ArrayList<Integer>.
     */
    Integer ind[] = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}; //массив для индексов цветов

    String[] nazv_color = { // список названий цветов
            "красный", "синий", "зеленый", "желтый", "черный", "фиолетовый",
            "голубой", "серый", "салатовый", "розовый"
    };


    int[] id = { // массив для идентификаторов кнопок
            R.id.klav1, R.id.klav2, R.id.klav3, R.id.klav4, R.id.klav5, R.id.klav6, R.id.klav7,
            R.id.klav8, R.id.klav9, R.id.klav10

    };

    ArrayList<Integer> Cveta = new ArrayList<>();  //цвета, используемые для кнопок клавиатуры
    /**
     * Cveta and Ind are filled in button order, so entry i belongs to the button id[i].
     */
    ArrayList<Integer> Ind = new ArrayList<>();  //индексы цветов кнопок клавиатуры

    Random r = new Random();

    OnKlavKlick klavClick; // переменная для интерфейса

    //***** класс для хранения у кнопки цвета и индекса его в названии цветов
    public class Coll {
        int color;
        int index;

        public Coll(int color, int index) {
            this.color = color;
            this.index = index;
        }
    }

    //обработка щелчков мыши
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is attached only to the ten buttons in id, so every click matches one
            // of the cases.
            int index = -1; //индекс кнопки
            switch (v.getId()) {
                case R.id.klav1:
                    index = 0;
                    break;
                case R.id.klav2:
                    index = 1;
                    break;
                case R.id.klav3:
                    index = 2;
                    break;
                case R.id.klav4:
                    index = 3;
                    break;
                case R.id.klav5:
                    index = 4;
                    break;
                case R.id.klav6:
                    index = 5;
                    break;
                case R.id.klav7:
                    index = 6;
                    break;
                case R.id.klav8:
                    index = 7;
                    break;
                case R.id.klav9:
                    index = 8;
                    break;
                case R.id.klav10:
                    index = 9;
                    break;
            }
            Log.d(TAG, "Ind.get(index) = " + String.valueOf(Ind.get(index)));
            klavClick.onClickKlav(Ind.get(index)); //вызываем метод обработки щелчка на кнопке с индексом
        }
    };

    // ***** onAttach для правильной реализации интерфейса OnKlavKlick
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement OnKlavKlick, otherwise attaching throws.
            klavClick = (OnKlavKlick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onSomeEventListener");
        }
    }

    // ***** метод onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View inf = inflater.inflate(R.layout.fragment_klaviatura_cvet, null);

        ArrayList<Integer> color_massa = new ArrayList<>();  // создаем массив для цветов

        Collections.addAll(color_massa, ind); // добавляем элементы
        int nom; //случайная позиция среди оставшихся цветов
        //назначаем случайные цвета для кнопок
        for (int i = 0; i < 10; i++) {
            // Draws without repetition: nom comes from the colours still left, 10 choices for the
            // first button down to 1 for the last, so each colour is used exactly once.
            nom = r.nextInt(color_massa.size());
            Button btt = (Button) inf.findViewById(id[i]);
            btt.setBackgroundColor(getResources().getColor(color[color_massa.get(nom)][0]));
            Cveta.add(color[color_massa.get(nom)][0]); // добавляем цвет в коллекцию
            Ind.add(color[color_massa.get(nom)][1]);
            // remove is called with a primitive int, so it removes by position, not by value; this
            // matches how nom was drawn.
            color_massa.remove(nom);
            btt = (Button) inf.findViewById(id[i]);
            btt.setOnClickListener(listener);
        }
        return inf;
    }


}
