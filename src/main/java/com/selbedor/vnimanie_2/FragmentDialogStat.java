/*
 * Shows the results dialog after an exercise. The two factory methods pack the category, exercise,
 * level, energy, pass flag and one or two interval lists into the arguments Bundle, and onCreate
 * unpacks them. onCreateView then builds one or two GrafikView charts from the interval lists,
 * fills in the category and exercise titles, and wires the buttons. The host activity must
 * implement FragmentDialogEnd.OnDialogEndListener: a button click calls onDialogRestart or
 * onDialogFinish on it, and onDismiss calls onDialogFinish only when the dialog closes without a
 * handled click.
 */
package com.selbedor.vnimanie_2;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class FragmentDialogStat extends DialogFragment implements View.OnClickListener {

    // ***  переменные для логов
    private static final String TAG = "myLogs";

    private static final String ARG_PARAM1 = "kategoriy"; // номер категории

    private static final String ARG_PARAM2 = "uprajnenie"; // номер упражнения

    private static final String ARG_PARAM3 = "uroven"; // уровень

    private static final String ARG_PARAM4 = "energy"; // оставшаяся энергия

    private static final String ARG_PARAM5 = "is_proiden"; // 0 - упражнение не пройдено, 1 - пройдено

    private static final String ARG_PARAM6 = "intervaly"; // массив с интервалами

    /**
     * Only the two-font factory writes this key, and onCreate reads it only when ARG_PARAM8 is
     * true.
     */
    private static final String ARG_PARAM7 = "intervaly2"; // массив с вторыми интервалами - для 2 шрифта

    private static final String ARG_PARAM8 = "uslTwoo"; // использовать ли два шрифта

    //вспомогательные переменные
    String[] spis_kateg; //основные категории

    // переменные в которые записываются соответствующие данные
    int kategoriy;
    int uprajnenie;
    int uroven;
    /**
     * Shown as the number in front of the restart button's label when the exercise was not passed.
     */
    int energy;
    /**
     * Only the value 1 counts as passed; any other value keeps the restart button.
     */
    int is_proiden;
    ArrayList<Integer> intervaly;   // массив с интервалами
    ArrayList<Integer> intervaly2;   // массив с интервалами

    /**
     * Chooses both the layout and whether a second chart is built from intervaly2.
     */
    boolean uslTwoo = false; // 2 шрифта (По умолчанию 1 шрифт)

    // переменные для объектов Grafik view
    GrafikView grafikView;
    GrafikView grafikView2;

    // ****** интерфейс для правильных действий после нажатия кнопки
    private FragmentDialogEnd.OnDialogEndListener mListener;

    //****** переменные для корректности показа диалога
    boolean obrabotano = false;

    /**
     * The framework recreates fragments through this constructor, so all data comes through the
     * arguments set in newInstance, which survive recreation.
     */
    public FragmentDialogStat() {
        // Required empty public constructor
    }

    // ****  static method  для  1 шрифта
    public static FragmentDialogStat newInstance(int kaegor, int uprajn, int uroven1,
                                              int energy1, int isProiden, ArrayList<Integer> interv) {

        FragmentDialogStat fragmentDialogStat = new FragmentDialogStat();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, kaegor);
        args.putInt(ARG_PARAM2, uprajn);
        args.putInt(ARG_PARAM3, uroven1);
        args.putInt(ARG_PARAM4, energy1);
        args.putInt(ARG_PARAM5, isProiden);
        args.putIntegerArrayList(ARG_PARAM6, interv);
        // With this flag false, onCreate never reads ARG_PARAM7, so intervaly2 stays null and no
        // second chart is built.
        args.putBoolean(ARG_PARAM8, false);
        fragmentDialogStat.setArguments(args);
        return fragmentDialogStat;
    }

    // ****  static method  для  2 шрифтов
    public static FragmentDialogStat newInstance(int kaegor, int uprajn, int uroven1,
                                              int energy1, int isProiden, ArrayList<Integer> interv,
                                                 ArrayList<Integer> interv2) {

        FragmentDialogStat fragmentDialogStat = new FragmentDialogStat();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, kaegor);
        args.putInt(ARG_PARAM2, uprajn);
        args.putInt(ARG_PARAM3, uroven1);
        args.putInt(ARG_PARAM4, energy1);
        args.putInt(ARG_PARAM5, isProiden);
        args.putIntegerArrayList(ARG_PARAM6, interv);
        // With this flag true, interv2 becomes the data of the second chart, which the second
        // layout places in stat_dialog_ll_rez2.
        args.putBoolean(ARG_PARAM8, true);
        args.putIntegerArrayList(ARG_PARAM7, interv2);
        fragmentDialogStat.setArguments(args);
        return fragmentDialogStat;
    }

    // ***  onAttach  для интерфейса
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host without the listener interface makes attaching fail, so mListener is always set
        // while the fragment is attached.
        if (activity instanceof FragmentDialogEnd.OnDialogEndListener) {
            mListener = (FragmentDialogEnd.OnDialogEndListener) activity;
        } else {
            throw new RuntimeException(activity.toString() +
                    " must implement OnFragmentInteractionListener");
        }
    }
    // ***  обработка щелчков
    @Override
    public void onClick(View v) {
        // Set before cancel(), because cancelling leads to onDismiss, and without this flag
        // onDismiss would report onDialogFinish a second time.
        obrabotano = true;
        switch (v.getId()) {
            case R.id.stat_dialog_btt:
                mListener.onDialogRestart();
                this.getDialog().cancel();
                break;
            // The finish button reports onDialogFinish whether or not the exercise was passed.
            case R.id.stat_dialog_btt2:
                mListener.onDialogFinish();
                this.getDialog().cancel();
                break;
        }
    }
    // *** onCreate  метод
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without arguments the fields keep their defaults: category 0, exercise 0, one font and a
        // null intervaly.
        if (getArguments() != null) { // присваиваем переменным параметры переданные для диалога
            kategoriy = getArguments().getInt(ARG_PARAM1);
            uprajnenie = getArguments().getInt(ARG_PARAM2);
            uroven = getArguments().getInt(ARG_PARAM3);
            energy = getArguments().getInt(ARG_PARAM4);
            is_proiden = getArguments().getInt(ARG_PARAM5);
            intervaly = getArguments().getIntegerArrayList(ARG_PARAM6);
            uslTwoo = getArguments().getBoolean(ARG_PARAM8);
            if (uslTwoo) { // если надо использовать 2 шрифта
                intervaly2 = getArguments().getIntegerArrayList(ARG_PARAM7);
            }
        }
        // Indexed by kategoriy in onCreateView to show the category title.
        spis_kateg = this.getResources().getStringArray(R.array.osnovnoe_menu);//список основных категорий
    }

    // ***  метод onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inf;
        if (uslTwoo) {       // при двух шрифтах
            // This layout must contain stat_dialog_ll_rez2, or adding the second chart below
            // fails.
            inf = inflater.inflate(R.layout.fragment_dialog_stat2, null); // разметка
        } else {
            inf = inflater.inflate(R.layout.fragment_dialog_stat, null); // разметка
        }

        // The first chart always goes into stat_dialog_ll_rez, in both layouts.
        grafikView = new GrafikView(getActivity(), intervaly, true); //объект для работы с графикой
        LinearLayout ll = (LinearLayout) inf.findViewById(R.id.stat_dialog_ll_rez);
        ll.addView(grafikView);
        if (uslTwoo) { // если надо использовать 2 шрифта
            grafikView2 = new GrafikView(getActivity(), intervaly2, true); //объект для работы с графикой
            LinearLayout ll2 = (LinearLayout) inf.findViewById(R.id.stat_dialog_ll_rez2);
            ll2.addView(grafikView2);
        }
        // The window feature has to be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//заголовок диалога убираем

        // When passed, the finish button gets the "velikolepno" label and the restart button is
        // removed, so only the finish path is left.
        if (is_proiden == 1) { //если с первого раза пройдено
            TextView tv = (TextView) inf.findViewById(R.id.stat_tv_butt2);
            tv.setText(this.getResources().getString(R.string.velikolepno));
            View btt = inf.findViewById(R.id.stat_dialog_btt2);
            btt.setOnClickListener(this);
            LinearLayout line = (LinearLayout) inf.findViewById(R.id.stat_dialog_ll_btt);
            int i = line.getChildCount();
            // Only direct children of stat_dialog_ll_btt are searched. The loop breaks right after
            // removeViewAt, so the shifted indices never matter.
            for (int j = 0; j < i; j++) {
                View v = line.getChildAt(j);
                int nom = v.getId();
                if (nom == R.id.stat_dialog_btt) {
                    line.removeViewAt(j);
                    break;
                }
            }
        } else {
            View btt2 = inf.findViewById(R.id.stat_dialog_btt2);
            btt2.setOnClickListener(this);
            TextView tv = (TextView) inf.findViewById(R.id.stat_dialog_tv_butt);
            // For example, energy 3 gives "3", two spaces, then the povtorit string.
            tv.setText(energy + "  " +
                    this.getResources().getString(R.string.povtorit));
            View btt = inf.findViewById(R.id.stat_dialog_btt);
            btt.setOnClickListener(this);
        }

        String[] uprajnen;

        // Categories 0 and 1 map exercises 0 to 3 and category 2 maps 0 to 2. Any other category
        // or exercise number leaves the layout's texts as they are. For example, category 1 with
        // exercise 2 shows koncentraciy_vnimaniy[2].
        if (kategoriy == 0) {// работаем с категорией "Гибкость мысли"
            // определяем название категории
            TextView tv = (TextView) inf.findViewById(R.id.stat_dialog_tv_label);
            tv.setText(spis_kateg[kategoriy]);
            uprajnen = this.getResources().getStringArray(R.array.gibkost_misli); // список упражнений
            // подставляем название упражнения
            if (uprajnenie == 0) {
                TextView tv2 = (TextView) inf.findViewById(R.id.stat_dialog_upr);
                tv2.setText(uprajnen[0]);
            } else if (uprajnenie == 1) {
                TextView tv2 = (TextView) inf.findViewById(R.id.stat_dialog_upr);
                tv2.setText(uprajnen[1]);
            } else if (uprajnenie == 2) {
                TextView tv2 = (TextView) inf.findViewById(R.id.stat_dialog_upr);
                tv2.setText(uprajnen[2]);
            } else if (uprajnenie == 3) {
                TextView tv2 = (TextView) inf.findViewById(R.id.stat_dialog_upr);
                tv2.setText(uprajnen[3]);
            }
        } else if (kategoriy == 1) {// работаем с категорией "Концентрация внимания"
            // определяем название категории
            TextView tv = (TextView) inf.findViewById(R.id.stat_dialog_tv_label);
            tv.setText(spis_kateg[kategoriy]);
            uprajnen = this.getResources().getStringArray(R.array.koncentraciy_vnimaniy); // список упражнений
            // подставляем название упражнения
            if (uprajnenie == 0) {
                TextView tv2 = (TextView) inf.findViewById(R.id.stat_dialog_upr);
                tv2.setText(uprajnen[0]);
            } else if (uprajnenie == 1) {
                TextView tv2 = (TextView) inf.findViewById(R.id.stat_dialog_upr);
                tv2.setText(uprajnen[1]);
            } else if (uprajnenie == 2) {
                TextView tv2 = (TextView) inf.findViewById(R.id.stat_dialog_upr);
                tv2.setText(uprajnen[2]);
            } else if (uprajnenie == 3) {
                TextView tv2 = (TextView) inf.findViewById(R.id.stat_dialog_upr);
                tv2.setText(uprajnen[3]);
            }
        } else if (kategoriy == 2) {// работаем с категорией "Память"
            // определяем название категории
            TextView tv = (TextView) inf.findViewById(R.id.stat_dialog_tv_label);
            tv.setText(spis_kateg[kategoriy]);
            uprajnen = this.getResources().getStringArray(R.array.pamyat); // список упражнений
            // подставляем название упражнения
            if (uprajnenie == 0) {
                TextView tv2 = (TextView) inf.findViewById(R.id.stat_dialog_upr);
                tv2.setText(uprajnen[0]);
            } else if (uprajnenie == 1) {
                TextView tv2 = (TextView) inf.findViewById(R.id.stat_dialog_upr);
                tv2.setText(uprajnen[1]);
            } else if (uprajnenie == 2) {
                TextView tv2 = (TextView) inf.findViewById(R.id.stat_dialog_upr);
                tv2.setText(uprajnen[2]);
            }

        }
        return inf;
    }

    // ***  onDetach
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the dialog holds no reference to a detached activity. onDismiss checks for
        // null before using it.
        mListener = null;
    }

    // ****  onDismiss метод
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Closing without a button click, such as back or an outside touch, still reports
        // onDialogFinish. This is skipped while the activity is being recreated for a
        // configuration change.
        if (!obrabotano && mListener != null
                && !getActivity().isChangingConfigurations()) mListener.onDialogFinish(); // если кнопка не нажата

    }
}
