/*
 * Sets up one timed round of the color-search task. It reads the level and time limit from its
 * arguments and looks up that level's row in Matrica.naidiCvet. It then picks random color
 * indices, fills up to five rows of words, text colors and backgrounds with hint icons, and shows
 * a countdown. Calling start() after onCreateView sets isGame and launches a thread that ticks
 * once per second. The thread posts to a Handler, which redraws the timer on the main thread. The
 * round ends either when the time runs out or when the next button is tapped. Both paths clear
 * isGame first, so onNextSlide receives the two color lists only once.
 */
package com.selbedor.vnimanie_2.mishlenie;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbedor.vnimanie_2.Matrica;
import com.selbedor.vnimanie_2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class FragmentNaiCvetPole extends Fragment {

  final static private String TAG = "myLogs";


  /**
   * Taken from the host activity in onAttach and set to null in onDetach. It receives the resume
   * notice and the final onNextSlide call.
   */
  private OnNazCvetListener mListener;

  static final private String ARG_PARAM1 = "uroven";
  static final private String ARG_PARAM3 = "time";


  public FragmentNaiCvetPole() {
  }

  ImageView iv;

  int uroven;
  int time;
  TextView tv_time;
  String []nazv_color;
  /**
   * The limit in whole seconds, with the remainder dropped, so 65500 ms becomes 65. It is compared
   * with timeShet on each tick.
   */
  int timeKorr;
  Handler handler;
  LinearLayout llStroki;

  int vsegoCvetov;
  int chisloCvetov;
  int var_pole;

  public static FragmentNaiCvetPole newInstance(int uroven, int time) {
    FragmentNaiCvetPole fragment = new FragmentNaiCvetPole();
    Bundle args = new Bundle();
    args.putInt(ARG_PARAM1, uroven);
    args.putInt(ARG_PARAM3, time);
    fragment.setArguments(args);
    return fragment;
  }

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
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      uroven = getArguments().getInt(ARG_PARAM1);
      time = getArguments().getInt(ARG_PARAM3);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_naidi_cvet_pole, container, false);

    //Получаем кнопку следующий слайд
    LinearLayout ll_next = (LinearLayout)view.findViewById(R.id.naiCvet_ind_next);
    ll_next.setOnClickListener(listener);

    timeKorr = time/1000; // Переводим время в секунды из милисекунд
    // These three values decide how many distinct colors setPole draws, how many of them become
    // the target colors, and which field variant applies. Column 0 of the same row selects the
    // display mode.
    chisloCvetov = Matrica.naidiCvet[uroven][2]; // Количество цветов в игровом задании
    vsegoCvetov  = Matrica.naidiCvet[uroven][3]; // Всего цветов
    var_pole     = Matrica.naidiCvet[uroven][1]; // Выбираем вариант полей


    //Находим элементы упр
    iv = (ImageView) view.findViewById(R.id.naiCvet_iv_ind);
    tv_time = (TextView) view.findViewById(R.id.naiCvet_tv_time);
    llStroki = (LinearLayout) view.findViewById(R.id.naiCvet_ind_ll);

    //Массив со строками цветов
    nazv_color = getResources().getStringArray(R.array.cveta);

    //Выдаем время на таймер
    setTime();

    //Устанавливаем поля которая зависит от сложности
    setPole(view);


    //Устанавливаем handler для работы с таймером
    handler = new Handler(){
      @Override
      public void handleMessage(Message msg){
        // Runs on the thread that created the Handler, so the stopwatch thread can update the
        // TextView only by sending these codes.
        switch (msg.what){
          case STATUS_SEC://Добавляем время
            setTime();
            break;
          case STATUS_SEC_STOP://Если таймер перешел определенное время
            // The flag stops a second end of round, for example when a tap and a timer expiry both
            // arrive.
            if(isGame){
              isGame = false;
              mListener.onNextSlide(IndColor, IndColorGlavn);
            }
            break;
        }
      }
    };

    isStart = true;

    return view;
  }



  @Override
  public void onDetach() {
    super.onDetach();
    // Clearing isGame also ends the stopwatch loop on its next check.
    mListener = null;
    isGame = false;
  }

  @Override
  public void onResume() {
    super.onResume();
    mListener.onResumeNazCvet();
  }


  /**
   * Message codes sent from the stopwatch thread to the Handler: one second has passed, or the
   * limit has been exceeded.
   */
  final int STATUS_SEC = 0;
  final int STATUS_SEC_STOP = 1;


  // массивы цветов. Задник, Цвета, id фонов
  int []color =   {R.color.krasni, R.color.sini, R.color.zeleni, R.color.jelti, R.color.cherni, R.color.fioletovi, R.color.goluboi, R.color.seri, R.color.salatovi, R.color.rozovi};
  /**
   * Background drawables kept parallel to color and to the names in R.array.cveta. The same index
   * 0–9 means the same color in all three.
   */
  int []id = {R.drawable.but_red, R.drawable.but_sini, R.drawable.but_zelen, R.drawable.but_jelty, R.drawable.but_sherny, R.drawable.but_fiolet, R.drawable.but_goluboi,
      R.drawable.but_ser, R.drawable.but_salatov, R.drawable.but_rozov};

  Random r = new Random();

  // timeShet используется для отсчета для остановки пока время прохожения
  int timeShet = 0;



  /**
   * Read by the stopwatch thread and written on the main thread. Setting it to false stops ticking
   * and blocks any further onNextSlide call.
   */
  boolean isGame = false;
  Boolean isStart = false;

  /**
   * Five rows at most. Rows with an index at or above chisloCvetov are emptied in setPole, so
   * chisloCvetov must not exceed 5.
   */
  ImageView[] indIv = new ImageView[5];
  TextView[]  indTv = new TextView[5];
  int[]  RTv = {R.id.naiCvet_ind_tv1, R.id.naiCvet_ind_tv2, R.id.naiCvet_ind_tv3, R.id.naiCvet_ind_tv4, R.id.naiCvet_ind_tv5};
  int[]  RIv = {R.id.naiCvet_iv_ind1, R.id.naiCvet_iv_ind2, R.id.naiCvet_iv_ind3, R.id.naiCvet_iv_ind4, R.id.naiCvet_iv_ind5};
  // массив R.id LinearLayout где находится ImageVIew и TextView
  int[]  RLl = {R.id.naiCvet_ind_ll1, R.id.naiCvet_ind_ll2, R.id.naiCvet_ind_ll3, R.id.naiCvet_ind_ll4, R.id.naiCvet_ind_ll5};


  boolean indikatory = false; // Выбирает вариант индиаторы или нет
  /**
   * In shared-hint mode only varInd[0] is used, for every row. In per-row mode each row draws its
   * own value. The values mean: 0 the word names the target, 1 the text color is the target, 2 the
   * background is the target.
   */
  int [] varInd = new int[5]; // Вариант индикатора



  /**
   * Every color index. setPole copies it into a list and draws from that list without replacement.
   */
  Integer[] ind = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

  // два массива со случайными цветами
  ArrayList<Integer> IndColor = new ArrayList();
  ArrayList<Integer> IndColorGlavn = new ArrayList();



  /**
   * Метод который включает секундомер который отсчитывает игру
   * */
  public void secundomer(){
    // The loop sleeps one second and then checks isGame again, because the round may have ended
    // during the sleep. With timeKorr 65, ticks 1 to 65 redraw the timer, and tick 66 sends the
    // stop code.
    new Thread(new Runnable() {
      @Override
      public void run() {
        while (isGame){
          try {
            TimeUnit.MILLISECONDS.sleep(1000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }

          if(!isGame)
            return;

          timeShet++;

          if(timeKorr>=timeShet){
            handler.sendEmptyMessage(STATUS_SEC);
          }else{
            handler.sendEmptyMessage(STATUS_SEC_STOP);
          }

        }
      }
    }).start();
  }

  /**
   * Метод, который устанавливает поле
   * */
  public void setPole(View view){

    // A value of -1 in text_text, cvet_text or zadnik_cvet marks that part as unused in the chosen
    // mode. The row filling below tests for it.
    int text_text = r.nextInt(10); // Варианты текст кнопок
    int cvet_text = r.nextInt(10); // Варианты цвета текста
    int srezCvet = 2; // Количество вариантов индикатора
    int zadnik_cvet; // Варианты заднего фона

    // Задаем фоновый цвет элементов, цвет фона, содержимое слов и цвета слов
    switch (Matrica.naidiCvet[uroven][0]){
      // Each case sets the hint mode and whether backgrounds are drawn. Modes 3, 7 and 9 give each
      // row its own hint. Modes 7 and 9 set srezCvet to 3, which lets rows use the background hint
      // (2).
      case 0:
        indikatory = false;
        varInd[0] = 2; // фон цвет Цвет текста такой же как фон текста, слова текста в слове пофиг
        zadnik_cvet = -1;
        text_text = -1;
        break;
      case 1:
        indikatory = false;
        varInd[0] = 0; // Проверка цвета по тексту, фон пофиг, цвета однотонные
        zadnik_cvet = -1;
        cvet_text = -1;
        break;
      case 2:
        indikatory = false;
        varInd[0] = 1; // Проверка цвета по тексту, фон case 2 одотнонный, текст пофиг
        zadnik_cvet = -1;
        break;
      case 3:
        indikatory = true;
        zadnik_cvet = -1; // Фоновый цвет -1 пофиг
        break;
      case 4:
        indikatory = false;
        varInd[0] = r.nextInt(2); // фон пофиг цвет цвет текста текст
        zadnik_cvet = r.nextInt(10);
        break;
      case 5:
        indikatory = false;
        varInd[0] = r.nextInt(3);
        zadnik_cvet = r.nextInt(10);
        break;
      case 6:
        indikatory = false;
        varInd[0] = r.nextInt(3); // фон текст противоположный цвет
        zadnik_cvet = r.nextInt(10);
        break;
      case 7:
        indikatory = true;
        zadnik_cvet =  r.nextInt(10);
        srezCvet = 3;
        break;
      case 8:
        indikatory = false;
        varInd[0] = r.nextInt(3); // тект цвет противоположный цвет
        zadnik_cvet = r.nextInt(10);
        break;
      case 9:
        indikatory = true;
        zadnik_cvet =  r.nextInt(10);
        srezCvet = 3;
        break;
      default:
        zadnik_cvet = -1;
        break;
    }

    // Вносим числа от 0 до 9 в лист
    ArrayList<Integer> lst = new ArrayList();
    Collections.addAll(lst, ind);

    // Вносим в лист выбранные случайным образом цвета
    for(int i=0; i<vsegoCvetov; i++){
      // This draws vsegoCvetov distinct indices, so vsegoCvetov must be 10 or less. For example,
      // with vsegoCvetov 4, IndColor might become [7, 2, 9, 0].
      int pos = r.nextInt(lst.size());
      IndColor.add(lst.get(pos));
      lst.remove(pos);
    }

    ArrayList<Integer> lst2 = new ArrayList();
    lst2.addAll(IndColor.subList(0, vsegoCvetov));

    // Вносим в лист случайно выбранный цвет основных цветов
    for(int i=0; i<chisloCvetov; i++){
      // The targets are chisloCvetov distinct entries taken from IndColor, so chisloCvetov must
      // not exceed vsegoCvetov. From [7, 2, 9, 0] with chisloCvetov 2, the result might be [9, 7].
      int pos = r.nextInt(lst2.size());
      IndColorGlavn.add(lst2.get(pos));
      lst2.remove(pos);
    }

    // Если индикаторы у каждой кнопки, общий индикатор скрываем
    if(indikatory){
      // In per-row mode the shared hint icon is hidden, and each row shows its own icon in indIv.
      iv.setVisibility(View.INVISIBLE);
    }else{
      switch (varInd[0]){
        case 0:
          iv.setImageResource(R.drawable.indtext);
          break;
        case 1:
          iv.setImageResource(R.drawable.indtextcol);
          break;
        case 2:
          iv.setImageResource(R.drawable.indcolor);
          break;
      }

    }

    // Заполняем кнопки: текст, цвет текста и фон; лишние строки удаляем
    for (int i=0; i<5; i++){
      if(i<chisloCvetov){

        indTv[i] = (TextView) view.findViewById(RTv[i]);
        indIv[i] = (ImageView) view.findViewById(RIv[i]);

        // Row i always shows target IndColorGlavn.get(i). Only the way it is shown, through the
        // word, the text color or the background, depends on varInd.
        if(indikatory){
          varInd[i] = r.nextInt(srezCvet);
          switch (varInd[i]){
            case 0:
              indTv[i].setText(nazv_color[IndColorGlavn.get(i)]);
              cvet_text = r.nextInt(10);
              indTv[i].setTextColor(getResources().getColor(color[cvet_text]));
              if(zadnik_cvet != -1) {
                // The background is redrawn until it differs from the text color, so the text
                // stays readable.
                while (zadnik_cvet == cvet_text)
                  zadnik_cvet = r.nextInt(10);
                indTv[i].setBackgroundResource(id[zadnik_cvet]);
              }
              indIv[i].setImageResource(R.drawable.indtext);
              break;
            case 1:
              // text_text is drawn once per field, so every row in this mode shows the same word.
              indTv[i].setText(nazv_color[text_text]);
              cvet_text = IndColorGlavn.get(i);
              indTv[i].setTextColor(getResources().getColor(color[cvet_text]));
              if(zadnik_cvet != -1) {
                while (zadnik_cvet == cvet_text)
                  zadnik_cvet = r.nextInt(10);
                indTv[i].setBackgroundResource(id[zadnik_cvet]);
              }
              indIv[i].setImageResource(R.drawable.indtextcol);
              break;
            case 2:
              indTv[i].setText(nazv_color[text_text]);
              cvet_text = r.nextInt(10);
              // Here the background carries the target, so the text color is redrawn instead until
              // the two differ.
              zadnik_cvet = IndColorGlavn.get(i);
              while (zadnik_cvet == cvet_text)
                cvet_text = r.nextInt(10);
              indTv[i].setBackgroundResource(id[zadnik_cvet]);
              indTv[i].setTextColor(getResources().getColor(color[cvet_text]));
              indIv[i].setImageResource(R.drawable.indcolor);
              break;
          }
        }else {

          // In shared-hint mode the per-row icons are hidden, and the single icon set above
          // explains every row.
          indIv[i].setVisibility(View.INVISIBLE);
          switch (varInd[0]) {
            case 0:
              indTv[i].setText(nazv_color[IndColorGlavn.get(i)]); // определяет цвет текста сам

              // cvet_text is -1 only in mode 1, which gives plain black text. Otherwise each row
              // gets a random text color.
              if(cvet_text != -1) {
                cvet_text = r.nextInt(10);
                indTv[i].setTextColor(getResources().getColor(color[cvet_text]));
              }else{
                indTv[i].setTextColor(getResources().getColor(R.color.cherni));
              }

              if(zadnik_cvet != -1) {
                zadnik_cvet = r.nextInt(10);
                while (cvet_text == zadnik_cvet)
                  zadnik_cvet = r.nextInt(10);
                indTv[i].setBackgroundResource(id[zadnik_cvet]);
              }
              break;
            case 1:
              indTv[i].setText(nazv_color[r.nextInt(10)]);
              cvet_text = IndColorGlavn.get(i);
              indTv[i].setTextColor(getResources().getColor(color[cvet_text]));

              if(zadnik_cvet != -1) {
                zadnik_cvet = r.nextInt(10);
                while (zadnik_cvet == cvet_text)
                  zadnik_cvet = r.nextInt(10);
                indTv[i].setBackgroundResource(id[zadnik_cvet]);
              }

              break;
            case 2:
              // Mode 0 sets text_text to -1, which leaves the colored field blank instead of
              // showing a word.
              if(text_text != -1) {
                indTv[i].setText(nazv_color[r.nextInt(10)]);
              }else{
                indTv[i].setText((""));
              }

              cvet_text = r.nextInt(10);
              zadnik_cvet = IndColorGlavn.get(i);
              while (zadnik_cvet == cvet_text)
                cvet_text = r.nextInt(10);
              indTv[i].setBackgroundResource(id[zadnik_cvet]);
              indTv[i].setTextColor(getResources().getColor(color[cvet_text]));

              break;
          }
        }

      } else
        ((LinearLayout)view.findViewById(RLl[i])).removeAllViews();
    }

  }

  /**
   * Метод для устновки времени на секундомер
   * */
  public void setTime(){


    int chas;
    int min;

    // Shows the remaining time, not the elapsed time. With timeKorr 65 and timeShet 0 the
    // remainder is 65, which splits into 1 minute and 5 seconds.
    chas = timeKorr - timeShet;

    min = chas/60;
    chas = chas - min * 60;

    // A second digit is padded, so that case shows "01:05". A remainder of 9 shows "00:09".
    if(chas > 9)
      tv_time.setText("0" + min + ":" + chas);
    else
      tv_time.setText("0" + min  + ":" + "0" + chas );

  }

  /**
   * Метод который включеает игровое поле
   * */
  public void start(){
    Log.d(TAG, "start");
    // isGame must be true before the thread starts, because its loop exits at once when the flag
    // is false.
    isGame = true;
    secundomer();

  }

  View.OnClickListener listener = new View.OnClickListener() {
    @Override
    public void onClick(View v) { // Следующий слайд

      // Ends the round early. It uses the same guard as the timer expiry, so only one of the two
      // reports the lists.
      if(isGame){
        isGame = false;
        mListener.onNextSlide(IndColor, IndColorGlavn);
      }

    }
  };



}
