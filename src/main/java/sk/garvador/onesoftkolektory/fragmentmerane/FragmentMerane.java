/*
 * Shows one collector measurement with its unit on a pager page. newInstance stores the page,
 * title, value key and unit in the arguments, and onCreate reads them back and builds a broadcast
 * receiver. That receiver stores each received ArduinoMeracTO and redraws the value. It is
 * registered with LocalBroadcastManager only between onResume and onPause. setupState prints the
 * value chosen by getHodnota, and it leaves the text unchanged until a first result has arrived.
 */
package sk.garvador.onesoftkolektory.fragmentmerane;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sk.garvador.onesoftkolektory.R;
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracDataKolektorTO;
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracTO;

/**
 * Zobrazi jednu meranu hodnotu kolektora s jednotkou. Ktoru, urci adapter cez newInstance;
 * hodnota sa obnovuje z lokalneho broadcastu, ktory posiela MainActivity.
 */
public class FragmentMerane extends Fragment {

    private String title;
    private int page;
    private String velicina;
    private String jednotka;

    private Context _context;
    private BroadcastReceiver br;
    /**
     * Holds the last received measurement on the fragment itself. A view created later therefore
     * shows it at once, because onCreateView calls setupState.
     */
    private ArduinoMeracTO result;
    private TextView textViewHodnota;

    public static FragmentMerane newInstance(int page, String title, String velicina, String jednotka) {
        FragmentMerane fragment = new FragmentMerane();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        args.putString("velicina", velicina);
        args.putString("jednotka", jednotka);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
        velicina = getArguments().getString("velicina");
        jednotka = getArguments().getString("jednotka");
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                // The intent must carry a Bundle extra named ResultData with a Parcelable under
                // the key result. The new object replaces any earlier one before the redraw.
                result = i.getBundleExtra("ResultData").getParcelable("result");
                setupState();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_merane, container, false);
        ((TextView) view.findViewById(R.id.textViewNazov)).setText(title);
        textViewHodnota = view.findViewById(R.id.textViewHodnota);
        setupState();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onResume and onPause need this context for LocalBroadcastManager, so it is stored here,
        // before either of them runs.
        _context = context;
    }

    @Override
    public void onResume() {
        // The filter action must equal the action used by the sender of the broadcast, otherwise
        // no result ever arrives.
        LocalBroadcastManager.getInstance(_context).registerReceiver(br, new IntentFilter("com.example.simplebroadcastreceiver.setup"));
        super.onResume();
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(_context).unregisterReceiver(br);
        super.onPause();
    }

    void setupState() {
        if (result != null) {
            // For example, a value of 230.5 with unit V prints as "230.5 V". %.1f rounds to one
            // decimal and uses the default locale's decimal separator.
            textViewHodnota.setText(String.format("%.1f", getHodnota(result.getData())) + " " + jednotka);
        }
    }

    private Float getHodnota(ArduinoMeracDataKolektorTO data) {
        // Any key other than the four listed returns the last-day energy, which is what
        // vykon_kWh_1 relies on.
        switch (velicina) {
            case "napatie":
                return data.getNapatie();
            case "prud":
                return data.getPrud();
            case "vykon_W":
                return data.getVykon_W();
            case "vykon_kWh":
                return data.getVykon_kWh();
            default:
                return data.getVykon_kWh_1();
        }
    }
}
