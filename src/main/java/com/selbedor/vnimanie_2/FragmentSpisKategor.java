package com.selbedor.vnimanie_2;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class FragmentSpisKategor extends Fragment {

    // адаптер для работы со списком
    AdapterKateg Adapter;
    // ListView для показа списка категорий
    ListView LvMain;
    // тип отображаемого списка категорий
    int tipe = 0;
    // слушатель для опредедения какая строка нажата в списке
    private FragmentSpisKategorGlavn.OnFragmentSpisKategListenerGlavn mListener;
    View.OnClickListener listener =
            // слушатель нажатий
            new View.OnClickListener() {
                public void onClick(View v) {
                    // из тэга нажатого элемента определяем его позицию
                    int index = (int) v.getTag();
                    // передаем тип списка, позицию нажатого элемента и -1 для подуровня
                    mListener.onClickUr(tipe, index, -1);
                }
            };

    //создаем экземпляр фрагмента из главной Activity с нужным значением TYPE
    // которое определяет какой список отобразить
    public static FragmentSpisKategor newInstance(int ind) {
        FragmentSpisKategor fragment = new FragmentSpisKategor();
        Bundle args = new Bundle();
        args.putInt("tipe", ind);
        fragment.setArguments(args);
        return fragment;
    }

    // конструктор
    public FragmentSpisKategor() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // слушатель нажатий на строку в списке
        if (activity instanceof FragmentSpisKategorGlavn.OnFragmentSpisKategListenerGlavn) {
            mListener = (FragmentSpisKategorGlavn.OnFragmentSpisKategListenerGlavn) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    // получаем нужный TYPE из переданного параметра
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tipe = getArguments().getInt("tipe");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // определяем layout
        View res = inflater.inflate(R.layout.content_main, null);

        //адаптер listView для Main списка
        Adapter = new AdapterKateg(getActivity(), tipe, listener);
        //ListView для Main списка
        LvMain = (ListView) res.findViewById(R.id.cm_lv);

        // назначем адаптер и список
        LvMain.setAdapter(Adapter);

        return res;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
