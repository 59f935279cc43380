/*
 * Remote on/off switch for the collector. A registered receiver reads the same local status
 * broadcast and shows d_vyp_1 as the toggle state, checked when it is 0. A tap removes that
 * receiver and covers the screen with a progress overlay that blocks touches. It then starts
 * ZapniVypniKolektorLoop with a request built from the MyPref address. The service answers through
 * a ResultParamReciever into onReceiveResult, which removes the overlay, may show a toast, and
 * calls onResume so the state is reapplied and the receiver is registered again.
 */
package sk.garvador.onesoftkolektory.fragmentkolektory;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import sk.garvador.onesoftkolektory.R;
import sk.garvador.onesoftkolektory.ResultParamReciever;
import sk.garvador.onesoftkolektory.merace.service.ZapniVypniKolektorLoop;
import sk.garvador.onesoftkolektory.merace.to.AnswerKolektor;
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracTO;
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracZapniPanelRequestTO;

public class FirstFragmentKolektorDialkovy extends Fragment implements ResultParamReciever.Receiver {

    // Store instance variables
    private String title;
    private int page;

    private PendingIntent pi;
    private BroadcastReceiver br;
    /**
     * Last reply from the switching service; its odpoved text decides whether the change counts as
     * written.
     */
    private AnswerKolektor answerKolektor;
    private Context _context;
    private ResultParamReciever mReceiver;
    /**
     * Built once in onCreate and used by every registration in setup.
     */
    private IntentFilter intentFilter;
    private ArduinoMeracTO result;
    private TextView editTextKolektor;
    private ToggleButton toggleButtonKolektorDialkovy;
    private ImageView imageViewSlnkoKolektorDialkovy;

    //Intent Kolektor
    private Intent intentKolektorZmena;
    /**
     * Read from MyPref in onCreate, where MainActivity writes defaults if a key is missing. A
     * field stays null if its key is absent when read.
     */
    private String ipAdresaKolektor;
    private String portKolektor;
    private BroadcastReceiver mMessageReceiver;
    private ConstraintLayout progress;


    public static FirstFragmentKolektorDialkovy newInstance(int page, String title) {
        FirstFragmentKolektorDialkovy fragmentFirst = new FirstFragmentKolektorDialkovy();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intentFilter = new IntentFilter("com.example.simplebroadcastreceiver.setup");

        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
        /************* Nastavenia Kolektora *******************/
        SharedPreferences pref = _context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        setBr(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {

                result = i.getBundleExtra("ResultData").getParcelable("result");

                // The toggle shows the inverse of d_vyp_1: 0 checks it, and 1 or any other value
                // unchecks it.
                if (result.getData().getD_vyp_1() == 0) {
                    toggleButtonKolektorDialkovy.setChecked(true);
                } else {
                    toggleButtonKolektorDialkovy.setChecked(false);
                }
            }
        });
        setmMessageReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        });
        try {
            ipAdresaKolektor = pref.getString("ipAdresaKolektor", null);
            portKolektor = pref.getString("portKolektor", null);

            System.out.println("IPs " + ipAdresaKolektor + portKolektor);
        } catch (Exception ex) {
            System.out.println("Error " + ex.getMessage());
        }
        setup();
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kolektor_dialkovy, container, false);
        /************* Progres Bar  KOLEKTORA *******************/
        progress = view.findViewById(R.id.progress);
        progress.setVisibility(View.INVISIBLE);
        editTextKolektor = view.findViewById(R.id.editTextKolektorDialkovy);
        toggleButtonKolektorDialkovy = view.findViewById(R.id.toggleButtonKolektorDialkovy);

        toggleButtonKolektorDialkovy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // no state received yet, nothing to switch
                if (result == null) {
                    return;
                }
                try {
                    // Status broadcasts are ignored while a change is pending, so an older state
                    // cannot flip the toggle back.
                    LocalBroadcastManager.getInstance(_context).unregisterReceiver(getBr());
                } catch (IllegalArgumentException i) {
                  /*NIC*/
                }

                // Example: with d_vyp_1 at 1 the request sends 1 and the toggle is unchecked.
                // Otherwise it sends 0 and is checked. The toggle is set before any reply comes
                // back.
                if (result.getData().getD_vyp_1() == 1) {//vypnut
                    setUnsetProgress(true);
                    setIntent(1);
                    toggleButtonKolektorDialkovy.setChecked(false);
                } else {//zapnut
                    setUnsetProgress(true);
                    setIntent(0);
                    toggleButtonKolektorDialkovy.setChecked(true);
                }
                onResume();
            }
        });

        return view;
    }

    /**
     * Each call makes a new ResultParamReciever bound to this fragment, so the reply arrives in
     * onReceiveResult. It returns true once the service is started, and false only for a null
     * request.
     */
    public Boolean setIntent(Integer stav) {
        mReceiver = new ResultParamReciever(new Handler());
        mReceiver.setReceiver(this);
        // getActivity() is non-null only while the fragment is attached.
        intentKolektorZmena = new Intent(getActivity().getApplicationContext(), ZapniVypniKolektorLoop.class);
        intentKolektorZmena.putExtra("receiver", mReceiver);
        ArduinoMeracZapniPanelRequestTO request = getRequest(stav);
        if (request == null) {
            return false;
        }
        intentKolektorZmena.putExtra("deviceDef", (Parcelable) request);
        _context.startService(intentKolektorZmena);
        return true;
    }

    private ArduinoMeracZapniPanelRequestTO getRequest(Integer stav) {
        ArduinoMeracZapniPanelRequestTO request = new ArduinoMeracZapniPanelRequestTO();
        request.setIp(ipAdresaKolektor);
        request.setPort(portKolektor);
        // The zapni value is the stav passed by the click handler, 1 or 0.
        request.setRequestJson("FvPanel");
        request.setZapni(stav);
        return request;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _context = context;
    }

    public void onDestroyView() {
        try {
            LocalBroadcastManager.getInstance(_context).unregisterReceiver(br);
        } catch (IllegalArgumentException i) {
            super.onDestroyView();

        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {

        setUpState();
        setup();
        // Always call the superclass so it can restore the view hierarchy
        super.onResume();
    }

    void setup() {
        // getBr() returns the one receiver object created in onCreate.
        LocalBroadcastManager.getInstance(_context).registerReceiver(getBr(), intentFilter);
    }

    void setUpState() {

        // Before the first status broadcast this changes nothing.
        if (result != null) {
            if (result.getData().getD_vyp_1() == 0) {
                toggleButtonKolektorDialkovy.setChecked(true);
            } else {
                toggleButtonKolektorDialkovy.setChecked(false);
            }
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {


        // Code 101 and the errors 10 and 12 are handled. A non-null answer or an error hides the
        // overlay and re-enables touches, and a toast is shown unless the reply has "FvP".
        switch (resultCode) {
            case ZapniVypniKolektorLoop.STATUS_FINISHED:
                answerKolektor = resultData.getParcelable("result");

                // When the answer is null, neither the overlay nor the touch block is removed in
                // this branch.
                if (answerKolektor != null) {
                    if (answerKolektor.getData().getOdpoved().contains("FvP")) {
                        onResume();
                        setUnsetProgress(false);
                    } else {
                        setUnsetProgress(false);
                        showResultToast(false, "Zmena sa nezapísala , skúste znova").show();
                        onResume();
                    }
                }
                break;
            case ZapniVypniKolektorLoop.STATUS_CONNECTION_ERROR:
            case ZapniVypniKolektorLoop.STATUS_CONNECTION_ERROR_DS_SENSOR:
                setUnsetProgress(false);
                showResultToast(false, "Zmena sa nezapísala , skúste znova").show();
                onResume();
                break;
        }

    }

    /**
     * br is set once, in onCreate, so the same object is registered in setup and removed on click
     * and in onDestroyView.
     */
    public BroadcastReceiver getBr() {
        return br;
    }

    public void setBr(BroadcastReceiver br) {
        this.br = br;
    }

    public BroadcastReceiver getmMessageReceiver() {
        return mMessageReceiver;
    }

    public void setmMessageReceiver(BroadcastReceiver mMessageReceiver) {
        this.mMessageReceiver = mMessageReceiver;
    }

    /**
     * True shows the overlay and sets FLAG_NOT_TOUCHABLE on the activity's window, so no view in
     * the activity gets touches. False undoes both, so each true call needs a later false call to
     * make the screen usable again.
     */
    private void setUnsetProgress(Boolean wait) {
        if (wait) {
            progress.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            progress.setVisibility(View.INVISIBLE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /* TOAST*/
    private Toast showResultToast(Boolean resultZmena, CharSequence textQuest) {
        Context context = getContext();
        CharSequence text;
        if (textQuest != null) {
            text = textQuest;
        } else if (resultZmena) {
            text = "Zapísané!";
        } else {
            text = "Neúspešné!";
        }
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(context, text, duration);
        return toast;
    }
}
