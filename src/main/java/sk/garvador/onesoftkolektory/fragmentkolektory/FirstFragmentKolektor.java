/*
 * Shows whether the panels are on as a toggle button and a sun image. The data arrives in the
 * local status broadcast that MainActivity sends after each successful poll. setup registers a
 * receiver for that action, first in onCreate and again on every onResume, and unregisters the
 * receiver it held before. onDestroyView removes the receiver. onResume first reapplies the last
 * stored result so the restored view matches it before new broadcasts arrive.
 */
package sk.garvador.onesoftkolektory.fragmentkolektory;

import android.app.PendingIntent;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import sk.garvador.onesoftkolektory.R;
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracTO;

public class FirstFragmentKolektor extends Fragment {

    // Store instance variables
    private String title;
    private int page;

    private PendingIntent pi;
    private BroadcastReceiver br;

    private Context _context;
    /**
     * Last ArduinoMeracTO received. It is kept in the fragment, not the view, so setupResumeState
     * can reapply it after the view is recreated.
     */
    private ArduinoMeracTO result;
    private TextView editTextKolektor;
    private ToggleButton toggleButtonKolektor;
    private ImageView imageViewSlnkoKolektor;

    // newInstance constructor for creating fragment with arguments
    public static FirstFragmentKolektor newInstance(int page, String title) {
        FirstFragmentKolektor fragmentFirst = new FirstFragmentKolektor();
        Bundle args = new Bundle();
        // These keys are read back in onCreate as page and title.
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setup needs _context. It is set in onAttach, which runs before onCreate.
        setup();
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kolektor, container, false);

        editTextKolektor = view.findViewById(R.id.editTextKolektorDialkovyExterny);
        toggleButtonKolektor = view.findViewById(R.id.toggleButtonKolektorDialkovyExterny);
        imageViewSlnkoKolektor = view.findViewById(R.id.imageViewSlnkoKolektorDialkovyExterny);


        // The image stays hidden until a broadcast reports stavFvP as 1.
        imageViewSlnkoKolektor.setVisibility(View.INVISIBLE);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _context = context;
    }

    public void onDestroyView() {
        try {
            // LocalBroadcastManager skips a receiver that is not registered, without throwing.
            LocalBroadcastManager.getInstance(_context).unregisterReceiver(br);
        } catch (IllegalArgumentException i) {
            super.onDestroyView();

        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {

        setupResumeState();
        setup();
        // Always call the superclass so it can restore the view hierarchy
        super.onResume();
    }

    /**
     * Each call unregisters the previous receiver and registers a new one in br, so only one is
     * registered at a time.
     */
    void setup() {

        if (br != null) {
            LocalBroadcastManager.getInstance(_context).unregisterReceiver(br);
        }
        br = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent i) {

                // Reads the "result" parcelable from the "ResultData" bundle, the layout
                // MainActivity.sendInternalBroadcast uses.
                result = i.getBundleExtra("ResultData").getParcelable("result");
                // A stavFvP of 1 checks the toggle and shows the sun; any other value, such as 0
                // or 2, unchecks it and hides the sun.
                if (result.getData().getStavFvP() == 1) {
                    toggleButtonKolektor.setChecked(true);
                    imageViewSlnkoKolektor.setVisibility(View.VISIBLE);
                } else {
                    toggleButtonKolektor.setChecked(false);
                    imageViewSlnkoKolektor.setVisibility(View.INVISIBLE);
                }
            }
        };

        LocalBroadcastManager.getInstance(_context).registerReceiver(br, new IntentFilter("com.example.simplebroadcastreceiver.setup"));
        pi = PendingIntent.getBroadcast(_context, 0, new Intent("com.example.simplebroadcastreceiver.setup"), 0);

    }

    void setupResumeState() {

        // Before the first broadcast nothing is changed, so the views keep their inflated state.
        if (result != null) {
            if (result.getData().getStavFvP() == 1) {
                toggleButtonKolektor.setChecked(true);
                imageViewSlnkoKolektor.setVisibility(View.VISIBLE);
            } else {
                toggleButtonKolektor.setChecked(false);
                imageViewSlnkoKolektor.setVisibility(View.INVISIBLE);
            }
        }
    }
}
