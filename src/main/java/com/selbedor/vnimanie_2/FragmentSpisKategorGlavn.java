/*
 * Lists the category rows read from the database in a ListView and passes taps on a row to the
 * host activity. onCreateView inflates the list and calls obnovit. obnovit reopens the connector,
 * copies each cursor row into a Kateg in list_kat, and installs a fresh AdapterKategBaza that
 * shares this fragment's click listener. The listener finds the tapped row by the view's Integer
 * tag. It then sends the host that row's category, the fragment's tipe and one of the row's two
 * prices. The host is set in onAttach, so taps can only be delivered while the fragment is
 * attached.
 */
package com.selbedor.vnimanie_2;

import android.app.Activity;
import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

public class FragmentSpisKategorGlavn extends Fragment {

    /**
     * Stays 0 when no arguments are given. It is handed to the adapter and picks the forwarded
     * price: 0 or 2 send price, any other value sends price_stat.
     */
    int tipe = 0;

    ListView LvMain;
    AdapterKategBaza Adapter;
    public ArrayList<Kateg> list_kat=new ArrayList<Kateg>();
    DatabaseConnector databaseConnector;
    private OnFragmentSpisKategListenerGlavn mListener;

    public FragmentSpisKategorGlavn() {
        // Required empty public constructor
    }

    public static FragmentSpisKategorGlavn newInstance(int tipe) {
        FragmentSpisKategorGlavn fragment = new FragmentSpisKategorGlavn();
        Bundle args = new Bundle();
        args.putInt("tipe", tipe);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Can be called again to reload. The list is cleared first so rows are not added twice. Any
     * earlier connector is closed before a new one is opened. LvMain must already be set, so this
     * only works after onCreateView has found it.
     */
    public void obnovit(){
        list_kat.clear();
        if (databaseConnector != null) {
            databaseConnector.close();
        }
        databaseConnector=new DatabaseConnector(getActivity());
        databaseConnector.open();

        Cursor cursor_kat = databaseConnector.getKateg();

        cursor_kat.moveToFirst();

        int size_podspis=cursor_kat.getCount();

        int col_kateg=cursor_kat.getColumnIndex("kategoriy");
        int col_otkrit=cursor_kat.getColumnIndex("otkrit");
        int col_price=cursor_kat.getColumnIndex("price");
        int col_otkritStat=cursor_kat.getColumnIndex("otkrit_stat");
        int col_priceStat=cursor_kat.getColumnIndex("price_stat");

        Kateg kat;
        // Reads getCount rows, moving one row per pass. With an empty cursor the loop body never
        // runs and the list stays empty.
        for (int i=0; i<size_podspis;i++){
            kat=new Kateg(cursor_kat.getInt(col_kateg)
                    , cursor_kat.getInt(col_otkrit)
                    , cursor_kat.getInt(col_price)
                    , cursor_kat.getInt(col_otkritStat)
                    , cursor_kat.getInt(col_priceStat));
            list_kat.add(kat);
            cursor_kat.moveToNext();
        }
        cursor_kat.close();

        // A new adapter is built on each reload and given the shared listener, so taps on row
        // views arrive here.
        Adapter = new AdapterKategBaza(getActivity(), list_kat,tipe, listener);
        LvMain.setAdapter(Adapter);
    }

    View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            // The cast needs every clicked view to carry an Integer tag that is a valid position
            // in the adapter.
            int arr_pos=(Integer) v.getTag();
            Kateg kat = Adapter.getItem(arr_pos);
            // The non-short-circuit | on booleans gives the same result as || here. For example,
            // tipe 1 forwards price_stat, and tipe 2 forwards price.
            mListener.onClickUr(kat.kategoriy, tipe, (tipe == 0 | tipe == 2) ? kat.price : kat.price_stat);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement the callback interface; otherwise attaching fails with a
        // RuntimeException.
        if (activity instanceof OnFragmentSpisKategListenerGlavn) {
            mListener = (OnFragmentSpisKategListenerGlavn) activity;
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
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_main, null);
        LvMain=(ListView) view.findViewById(R.id.cm_lv);
        obnovit();


        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Closes the connector most recently opened by obnovit.
        databaseConnector.close();
    }

    public interface OnFragmentSpisKategListenerGlavn {

        public void onClickUr(int kat, int tipe, int pr);
    }
}
