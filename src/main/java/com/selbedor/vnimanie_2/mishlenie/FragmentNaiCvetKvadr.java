/*
 * Builds one color-search round whose field is either a KrugiView (when varPole is 0) or a
 * KvadratyView (any other value). The field is given the color index lists and level passed in
 * through newInstance. The host activity must implement OnNazCvetListener. The fragment forwards
 * each answer and stop event from the field view to that listener, and it also tells the listener
 * on resume and on start. start() works only after onCreateView, because the field view is created
 * there.
 */
package com.selbedor.vnimanie_2.mishlenie;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selbedor.vnimanie_2.R;

import java.util.ArrayList;

public class FragmentNaiCvetKvadr extends Fragment {

  final static private String TAG = "myLogs";

  /**
   * Taken from the host activity in onAttach and cleared in onDetach. Every callback from the
   * field view is routed through it.
   */
  private OnNazCvetListener mListener;

  static final private String ARG_PARAM1 = "IndColor";
  static final private String ARG_PARAM3 = "IndColorGlavn";
  static final private String ARG_PARAM4 = "varPole";
  static final private String ARG_PARAM5 = "uroven";


  /**
   * Set to true once onCreateView has added the field view to the layout.
   */
  Boolean isStart = false;

  public FragmentNaiCvetKvadr() {
    // Required empty public constructor
  }

  /**
   * Picks the field: 0 builds a KrugiView and any other value builds a KvadratyView. onDetach and
   * start() use the same test, so they reach the view that was actually built.
   */
  int varPole = 0;

  int uroven;

  KvadratyView kvadr;
  KrugiView krug;

  /**
   * Stores all four values in the arguments Bundle, and onCreate reads them back under the same
   * keys. Building the fragment only through this factory keeps the fields filled.
   */
  public static FragmentNaiCvetKvadr newInstance(ArrayList<Integer> IndColor, ArrayList<Integer> IndColorGlavn, int varPole, int uroven) {
    FragmentNaiCvetKvadr fragment = new FragmentNaiCvetKvadr();
    Bundle args = new Bundle();
    args.putIntegerArrayList(ARG_PARAM1, IndColor);
    args.putIntegerArrayList(ARG_PARAM3, IndColorGlavn);
    args.putInt(ARG_PARAM4, varPole);
    args.putInt(ARG_PARAM5, uroven);
    fragment.setArguments(args);
    return fragment;
  }



  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fails at attach time, with a RuntimeException, when the host does not implement the
    // listener, instead of failing later at the first callback.
    if (activity instanceof OnNazCvetListener) {
      mListener = (OnNazCvetListener) activity;
    } else {
      throw new RuntimeException(activity.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }


  ArrayList<Integer> IndColor = new ArrayList<>();
  ArrayList<Integer> IndColorGlavn = new ArrayList<>();
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments the lists stay empty and varPole stays 0, so the round view is built.
    if (getArguments() != null) {
      IndColor = getArguments().getIntegerArrayList(ARG_PARAM1);
      IndColorGlavn = getArguments().getIntegerArrayList(ARG_PARAM3);
      varPole = getArguments().getInt(ARG_PARAM4);
      uroven = getArguments().getInt(ARG_PARAM5);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_naidi_cvet_kvadr, container,
        false);

    RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.naiCvet_fr_pole);

    if(varPole == 0){
      krug = new KrugiView(getActivity(), IndColor, IndColorGlavn, uroven);
      // Both callbacks are passed straight to the activity listener, so the result of an answer
      // and the final color list leave this fragment unchanged.
      krug.setOnKvadrViewListener(new KrugiView.OnKvadrViewListener() {
        @Override
        public void onOtvet(boolean otvet) {
          mListener.onOtvetNazCvet(otvet);
        }

        @Override
        public void onStop(ArrayList<Integer> IndColor) {
          mListener.onStopNazCvet(IndColor);
        }
      });
      rl.addView(krug);
    }else{
      kvadr = new KvadratyView(getActivity(), IndColor, IndColorGlavn, uroven);
      kvadr.setOnKvadrViewListener(new KvadratyView.OnKvadrViewListener() {
        @Override
        public void onOtvet(boolean otvet) {
          mListener.onOtvetNazCvet(otvet);
        }

        @Override
        public void onStop(ArrayList<Integer> IndColor) {
          mListener.onStopNazCvet(IndColor);
        }
      });
      rl.addView(kvadr);
    }

    isStart = true;
      
    return view;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;

    // Only the view created for the current varPole exists, so the same test chooses which one to
    // stop.
    if(varPole == 0){
      krug.stop();
    }else{
      kvadr.stop();
    }

  }

  @Override
  public void onResume() {
    super.onResume();
    mListener.onResumeNazCvet();
  }

  // Метод, который включает игровое поле
  public void start(){
    Log.d(TAG, "start");
    if(varPole == 0){
      krug.start();
    }else{
      kvadr.start();
    }

    mListener.onStartNazCvet();
  }

}
