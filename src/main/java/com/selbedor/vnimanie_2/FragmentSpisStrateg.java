/*
 * Shows a list of level rows and remembers the list's scroll spot in shared preferences,
 * separately for each list. With tipe_upr -1 it shows the rows from getUrovniKat(tipe) and uses
 * the FSS_*_OSN[tipe] keys. Otherwise it shows getUrovniUpr(tipe, tipe_upr) and uses the
 * FSS_*[tipe][tipe_upr] keys. getParam reads the first visible row and its top offset, saveParam
 * stores them, and setPos restores them once the adapter is set. The spot is saved in onPause and
 * before each later reload. Taps forward every field of the tapped ElementView to the host.
 */
package com.selbedor.vnimanie_2;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class FragmentSpisStrateg extends Fragment {

    SharedPreferences sp;
    private static final String TAG = "myLogs";
    public static final String MOZG_SHTURM = "mozg_shturm";

    /**
     * Rows are indexed by tipe and columns by tipe_upr. The rows hold 4, 4 and 3 keys, so tipe_upr
     * can be 0 to 3 for tipe 0 and 1, but only 0 to 2 for tipe 2. Other values throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final String [][] FSS_POSITION = {{"fss_position_0","fss_position_1","fss_position_2","fss_position_3"}
            ,{"fss_position_4","fss_position_5","fss_position_6","fss_position_7"}
            ,{"fss_position_8","fss_position_9","fss_position_10"}};

    public static final String [][] FSS_SCROLLY = {{"fss_scrolly_0","fss_scrolly_1","fss_scrolly_2","fss_scrolly_3"}
            ,{"fss_scrolly_4","fss_scrolly_5","fss_scrolly_6","fss_scrolly_7"}
            ,{"fss_scrolly_8","fss_scrolly_9","fss_scrolly_10"}};

    public static final String [] FSS_POSITION_OSN = {"fss_position_osn_0","fss_position_osn_1","fss_position_osn_2"};
    public static final String [] FSS_SCROLLY_OSN = {"fss_scrolly_osn_0","fss_scrolly_osn_1","fss_scrolly_osn_2"};

    /**
     * position and scrolly are -1 when there is no known scroll spot.
     */
    int position = -1;

    int scrolly = -1;
    /**
     * Both stay -1 without arguments. tipe is still used as an array index in obnovit and
     * saveParam, so it must be set to a valid value.
     */
    int tipe = -1;
    int tipe_upr = -1;
    boolean isStart = false;

    ListView LvMain;
    AdapterUr Adapter;

    DatabaseConnector databaseConnector;

    private OnFragmentSpisStrategListener mListener;

    public FragmentSpisStrateg() {
        // Required empty public constructor
    }

    public static FragmentSpisStrateg newInstance(int tipe, int tipeUpr) {
        FragmentSpisStrateg fragment = new FragmentSpisStrateg();
        Bundle args = new Bundle();
        args.putInt("tipe", tipe);
        args.putInt("tipe_upr", tipeUpr);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When the list has no child views, both values stay -1. scrolly is the pixel top of the first
     * child and is negative when that row is partly scrolled off. For example, row 7 first visible
     * with its top at -40 gives position 7 and scrolly -40.
     */
    public void getParam(){
        int count = LvMain.getChildCount();

        scrolly = -1;
        position = -1;
        if (count>0) {
            View topView = LvMain.getChildAt(0);
            scrolly = topView.getTop();
            position = LvMain.getFirstVisiblePosition();
        }
    }

    public void obnovit(){
        // isStart is false on the first call from onCreateView. This keeps the empty new list from
        // overwriting the stored spot. On later calls the current spot is saved before the list is
        // replaced.
        if (isStart){
            getParam();
            saveParam();
        }
        if (databaseConnector != null) {
            databaseConnector.close();
        }
        databaseConnector = new DatabaseConnector(getActivity());
        databaseConnector.open();
        Cursor cursor_kat;
        if (tipe_upr==-1){
            cursor_kat = databaseConnector.getUrovniKat(tipe);
            // This branch passes -1 as the adapter's last argument; the other branch passes tipe.
            Adapter = new AdapterUr(getActivity(), cursor_kat, listener,-1);

            // Stored values replace the ones from getParam only when the key exists. Otherwise the
            // current values, or -1, are kept.
            if (sp.contains(FSS_POSITION_OSN[tipe])){
                position = sp.getInt(FSS_POSITION_OSN[tipe], -1);
                scrolly = sp.getInt(FSS_SCROLLY_OSN[tipe], -1);
            }
        } else {
            cursor_kat = databaseConnector.getUrovniUpr(tipe,tipe_upr);
            Adapter = new AdapterUr(getActivity(), cursor_kat, listener,tipe);

            if (sp.contains(FSS_POSITION[tipe][tipe_upr])){
                position = sp.getInt(FSS_POSITION[tipe][tipe_upr], -1);
                scrolly = sp.getInt(FSS_SCROLLY[tipe][tipe_upr], -1);
            }
        }

        LvMain.setAdapter(Adapter);

        setPos();
    }

    View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            // The cast requires every clicked view to be an ElementView; any other view throws
            // ClassCastException.
            ElementView el = (ElementView) v;
            int kat = el.kategoriy;
            int upr=el.uprajnenie;


            mListener.onUrClick(kat,upr
                    ,el.uroven
                    ,el.otkrit
                    ,el.proiden
                    ,el.popitka
                    ,el.price
                    ,el.energy
                    ,el.nagrada_tabl
                    ,el.nagrada_tabl_sec
                    ,el.nagrada_en);

        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
            if (activity instanceof OnFragmentSpisStrategListener) {
                mListener = (OnFragmentSpisStrategListener) activity;
            } else {
                throw new RuntimeException(activity.toString()
                        + " must implement OnFragmentInteractionListener");
            }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        tipe = getArguments().getInt("tipe");
        tipe_upr=getArguments().getInt("tipe_upr");
    }
}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_main, null);
        // sp must be set before obnovit runs, because obnovit, setPos and saveParam all read it.
        sp = getActivity().getSharedPreferences(MOZG_SHTURM, getActivity().MODE_PRIVATE);

        LvMain=(ListView) view.findViewById(R.id.cm_lv);
        // Marks the first load so obnovit skips saving the spot. Later calls to obnovit save
        // before reloading.
        isStart = false;
        obnovit();
        isStart = true;
        return view;
    }

@Override
public void onDestroy() {
    super.onDestroy();
    // The connector is closed when the fragment is destroyed, not when it is detached.
    databaseConnector.close();
}


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records where the user scrolled so the next obnovit can restore it.
        getParam();
        saveParam();
    }

    public void saveParam(){
        SharedPreferences.Editor ed = sp.edit();
        if (tipe_upr==-1){
            ed.putInt(FSS_POSITION_OSN[tipe], position);
            ed.putInt(FSS_SCROLLY_OSN[tipe], scrolly);
        } else {
            ed.putInt(FSS_POSITION[tipe][tipe_upr],position);
            ed.putInt(FSS_SCROLLY[tipe][tipe_upr], scrolly);
        }
        // commit writes synchronously; its boolean result is not checked.
        ed.commit();
    }

    /**
     * When a spot is known, it is restored; for example, setSelectionFromTop(7, -40) puts row 7
     * with its top 40 px above the list's top. When no spot is known, -1 is written so the keys
     * exist on the next load.
     */
    public void setPos(){
        if (position>-1) {
            LvMain.setSelectionFromTop(position, scrolly);
        } else {
            position = -1;
            scrolly = -1;
            saveParam();
        }
    }

    public interface OnFragmentSpisStrategListener {

        public void onUrClick(int kat, int upr, int ur, int otkr, int pr, int popit, int price, int energy, int tabl, int tablSec, int energyFull);
    }
}
