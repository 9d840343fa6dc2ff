/*
 * Shows a static description screen by inflating the fragment_opisan layout each time the
 * fragment's view is created.
 */
package com.selbedor.vnimanie_2;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Описание приложения, открывается из меню nav_opisan.
 */
public class OpisanFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null root, the inflated root's layout attributes are not resolved against
        // container.
        return inflater.inflate(R.layout.fragment_opisan, null);
    }
}
