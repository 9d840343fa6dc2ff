package com.selbedor.vnimanie_2;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

// класс определения фрагмента буквенной клавиатуры
public class FragmentKlaviaturaSlova extends Fragment {
    OnKlavKlick klavClick;
    // id файла уровня цикла, из которого вызываем клавиатуру
    int tipe;

    // нумерация кнопок
    Integer[] ind = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    // цвета
    int[][] color = {
            {R.color.krasni, 0},
            {R.color.sini, 1},
            {R.color.zeleni, 2},
            {R.color.jelti, 3},
            {R.color.cherni, 4},
            {R.color.fioletovi, 5},
            {R.color.goluboi, 6},
            {R.color.seri, 7},
            {R.color.salatovi, 8},
            {R.color.rozovi, 9}};
    // фоновые рисунки
    int[][] bac_color = {
            {R.drawable.but_red, 0},
            {R.drawable.but_sini, 1},
            {R.drawable.but_zelen, 2},
            {R.drawable.but_jelty, 3},
            {R.drawable.but_sherny, 4},
            {R.drawable.but_fiolet, 5},
            {R.drawable.but_goluboi, 6},
            {R.drawable.but_ser, 7},
            {R.drawable.but_salatov, 8},
            {R.drawable.but_rozov, 9}};
    // названия цветов
    int[][] text_color = {
            {R.string.cvet_krasn, 0},
            {R.string.cvet_sini, 1},
            {R.string.cvet_zelen, 2},
            {R.string.cvet_jelty, 3},
            {R.string.cvet_chern, 4},
            {R.string.cvet_fiolet, 5},
            {R.string.cvet_golub, 6},
            {R.string.cvet_ser, 7},
            {R.string.cvet_salat, 8},
            {R.string.cvet_roz, 9}};
    // массив кнопок
    int[] id = {R.id.klava1, R.id.klava2, R.id.klava3, R.id.klava4, R.id.klava5,
            R.id.klava6, R.id.klava7, R.id.klava8, R.id.klava9, R.id.klava10};

    // массив для кнопок IND
    ArrayList<Integer> Ind = new ArrayList<Integer>();

    // генератор случайного значения
    Random r = new Random();


    // назначаем слушателя кликов нажатии на кноаки
    View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            int position = -1;
            // id нажатой кнопки
            int id = v.getId();
            // определяем pos
            switch (id) {
                case R.id.klava1:
                    position = 0;
                    break;
                case R.id.klava2:
                    position = 1;
                    break;
                case R.id.klava3:
                    position = 2;
                    break;
                case R.id.klava4:
                    position = 3;
                    break;
                case R.id.klava5:
                    position = 4;
                    break;
                case R.id.klava6:
                    position = 5;
                    break;
                case R.id.klava7:
                    position = 6;
                    break;
                case R.id.klava8:
                    position = 7;
                    break;
                case R.id.klava9:
                    position = 8;
                    break;
                case R.id.klava10:
                    position = 9;
                    break;
            }
            klavClick.onClickKlav(Ind.get(position));
        }
    };

    // создаем новый экземпляр с параметром TIPE
    public static FragmentKlaviaturaSlova newInstance(int ind) {
        FragmentKlaviaturaSlova fragment = new FragmentKlaviaturaSlova();
        Bundle args = new Bundle();
        args.putInt("tipe", ind);
        fragment.setArguments(args);
        return fragment;
    }


    // конструктор
    public FragmentKlaviaturaSlova() {
    }

    // создаем слушатель для нажатии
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

    //достаем из переданного параметр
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


        // определяем layout для данного фрагмента
        View res = inflater.inflate(R.layout.fragment_klaviatura_slova, null);
        // назначем индикатор
        ImageView klava_ind = (ImageView) res.findViewById(R.id.klava_ind);
        // устанвливает изображение IND на индикаторе (в зависимости от TIPE)
        switch (tipe) {
            case 0:
                klava_ind.setImageResource(R.drawable.indtext);
                break;
            case 1:
                klava_ind.setImageResource(R.drawable.indtext);
                break;
            case 2:
                klava_ind.setImageResource(R.drawable.indtext);
                break;
            case 3:
                klava_ind.setImageResource(R.drawable.indtextcol);
                break;
            case 4:
                klava_ind.setImageResource(R.drawable.indtextcol);
                break;
            case 5:
                klava_ind.setImageResource(R.drawable.indcolor);
                break;
        }

        // определяем массивы для цветов, названий цветов и фоновых рисунков
        ArrayList<Integer> col = new ArrayList();
        ArrayList<Integer> bac_col = new ArrayList();
        ArrayList<Integer> text_col = new ArrayList();

        // добавляем в массивы все возможные значения
        Collections.addAll(col, ind);
        Collections.addAll(text_col, ind);
        Collections.addAll(bac_col, ind);
        Ind.clear();

        // заполняем кнопки последовательно
        for (int i = 0; i < 10; i++) {
            // определение случайного элемента из массивов
            int r_col = r.nextInt(col.size());
            int r_txt = r.nextInt(text_col.size());
            int r_bac = r.nextInt(bac_col.size());

            // делаем, чтобы на первых 8 элементах цвет и фон были разные
            if (i < 8) {
                while (col.get(r_col) == bac_col.get(r_bac)) {
                    r_col = r.nextInt(col.size());
                }
            }
            // последнюю пару делаем разной независмо от уровня цикла,
            // чтобы не получилось что цвет и фон одинаковы всегда
            else if (i == 8) {
                if ((col.get(0) == bac_col.get(0)) || (col.get(1) == bac_col.get(1))) {
                    r_col = 0;
                    r_bac = 1;
                }
                else if ((col.get(0) == bac_col.get(1)) || (col.get(1) == bac_col.get(0))) {
                    r_col = 0;
                    r_bac = 0;
                }
            }
            // анилиз различных вариантов отображения цвета
            switch (tipe) {
                // только текст
                case 0:
                    ((Button) res.findViewById(id[i])).setBackgroundResource(R.drawable.but_white);
                    ((Button) res.findViewById(id[i])).setTextColor(getResources()
                            .getColor(R.color.cherni));
                    // формируем текст и Ind
                    ((Button) res.findViewById(id[i])).setText(text_color[text_col.get(r_txt)][0]);
                    Ind.add(text_color[text_col.get(r_txt)][1]);
                    break;
                // цветной текст на белом фоне, Ind по тексту
                case 1:
                    ((Button) res.findViewById(id[i])).setBackgroundResource(R.drawable.but_white);
                    // формируем цвет и Ind
                    ((Button) res.findViewById(id[i])).setTextColor(getResources().
                            getColor(color[col.get(r_col)][0]));
                    ((Button) res.findViewById(id[i])).setText(text_color[text_col.get(r_txt)][0]);
                    Ind.add(text_color[text_col.get(r_txt)][1]);
                    break;
                // цвета и фоны (т.е. картинки)
                case 2:
                    ((Button) res.findViewById(id[i])).setBackgroundResource(bac_color[bac_col.get(r_bac)][0]);
                    // формируем цвет и Ind
                    ((Button) res.findViewById(id[i])).setTextColor(getResources().
                            getColor(color[col.get(r_col)][0]));
                    ((Button) res.findViewById(id[i])).setText(text_color[text_col.get(r_txt)][0]);
                    Ind.add(text_color[text_col.get(r_txt)][1]);
                    break;
                // цветной текст на белом фоне, Ind по цвету текста
                case 3:
                    ((Button) res.findViewById(id[i])).setBackgroundResource(R.drawable.but_white);
                    // формируем текст, цвет текста и Ind
                    ((Button) res.findViewById(id[i])).setText(text_color[text_col.get(r_txt)][0]);
                    ((Button) res.findViewById(id[i])).setTextColor(getResources().
                            getColor(color[col.get(r_col)][0]));
                    Ind.add(color[col.get(r_col)][1]);
                    break;
                // текст на фоне рисунка
                case 4:
                    ((Button) res.findViewById(id[i])).setBackgroundResource(bac_color[bac_col.get(r_bac)][0]);
                    // формируем цвет текста, фоновый рисунок и Ind
                    ((Button) res.findViewById(id[i])).setTextColor(getResources().
                            getColor(color[col.get(r_col)][0]));
                    ((Button) res.findViewById(id[i])).setText(text_color[text_col.get(r_txt)][0]);
                    Ind.add(color[col.get(r_col)][1]);
                    break;
                // цветная картинка с текстом
                case 5:
                    ((Button) res.findViewById(id[i])).setBackgroundResource(bac_color[bac_col.get(r_bac)][0]);
                    // формируем цвет текста, фоновый рисунок и Ind
                    ((Button) res.findViewById(id[i])).setTextColor(getResources().
                            getColor(color[col.get(r_col)][0]));
                    ((Button) res.findViewById(id[i])).setText(text_color[text_col.get(r_txt)][0]);
                    Ind.add(bac_color[bac_col.get(r_bac)][1]);
                    break;
            }

            // удаляем уже использованные индексы из массивов
            col.remove(r_col);
            text_col.remove(r_txt);
            bac_col.remove(r_bac);

            // добавляем слушателя на нажание на собранные кнопки
            ((Button) res.findViewById(id[i])).setOnClickListener(listener);
        }
        return res;
    }
}
