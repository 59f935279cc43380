/*
 * Shows the static information screen. The layout is inflated into the container without attaching
 * it, because the fragment manager attaches it; the fragment keeps no state and reads no
 * arguments.
 */
package sk.garvador.onesoftkolektory.informacie;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sk.garvador.onesoftkolektory.R;

/**
 * Informacie o aplikacii, otvorene z menu.
 */
public class FragmntInformacie extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_informacie, container, false);
    }
}
