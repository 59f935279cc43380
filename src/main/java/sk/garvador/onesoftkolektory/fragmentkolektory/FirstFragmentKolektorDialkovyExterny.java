/*
 * Shows and switches one remote collector output. A local broadcast receiver copies the latest
 * ArduinoMeracTO into a flame icon and a toggle button. A toggle tap sends an on/off request to
 * the ZapniVypniKolektorLoop service. onAttach must run first, because onCreate reads preferences
 * and registers the receiver through _context. A tap unregisters the receiver, shows a
 * touch-blocking progress overlay, starts the service and re-registers through onResume, and
 * onReceiveResult later clears the overlay or reports failure. The field result is written by the
 * receiver and read by setUpState and the tap handler to redraw the views.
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

public class FirstFragmentKolektorDialkovyExterny extends Fragment implements ResultParamReciever.Receiver {

    // Store instance variables
    private String title;
    private int page;
    private TextView editTextKolektor;
    private ToggleButton toggleButtonKolektorDialkovyExterny;
    private ImageView imageViewPlamenDialkovyExterny;
    /**
     * Address and port read from preferences in onCreate; either is null if never stored, and both
     * are copied into each request.
     */
    private String ipAdresaKolektor;
    private String portKolektor;
    private IntentFilter intentFilter;
    private ResultParamReciever mReceiver;
    private PendingIntent pi;
    /**
     * Receiver for state broadcasts; setup registers it, and a tap and onDestroyView unregister
     * it.
     */
    private BroadcastReceiver br;
    private BroadcastReceiver mMessageReceiver;
    private Intent intentKolektorZmena;
    /**
     * Last device state from a broadcast; null until the first one arrives.
     */
    private ArduinoMeracTO result;
    private AnswerKolektor answerKolektor;
    /**
     * Overlay shown while a switch request runs; see setUnsetProgress.
     */
    private ConstraintLayout progress;
    private Context _context;

    // newInstance constructor for creating fragment with arguments
    public static FirstFragmentKolektorDialkovyExterny newInstance(int page, String title) {
        // onCreate reads page and title back under these same keys and calls getArguments()
        // without a null check, so the fragment has to be built here.
        FirstFragmentKolektorDialkovyExterny fragmentFirst = new FirstFragmentKolektorDialkovyExterny();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentFilter = new IntentFilter("com.example.simplebroadcastreceiver.setup");
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
        // _context is set in onAttach, which the framework calls before onCreate.
        SharedPreferences pref = _context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        setBr(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                // Expects a bundle under ResultData that holds an ArduinoMeracTO under the key
                // result.
                Bundle data = i.getBundleExtra("ResultData");
                result = data.getParcelable("result");

                if (result.getData() == null) {
                    showResultToast(false, "Nemam data počkajte.").show();
                }else {
                    // Vystup_2 equal to 1 shows the flame; any other value hides it.
                    if (result.getData().getVystup_2() == 1) {
                        imageViewPlamenDialkovyExterny.setVisibility(View.VISIBLE);
                    } else {
                        imageViewPlamenDialkovyExterny.setVisibility(View.INVISIBLE);
                    }
                    // D_vyp_2 equal to 0 checks the toggle; any other value unchecks it.
                    if (result.getData().getD_vyp_2() == 0) {
                        toggleButtonKolektorDialkovyExterny.setChecked(true);

                    } else {
                        toggleButtonKolektorDialkovyExterny.setChecked(false);

                    }
                }
            }
        });

        setmMessageReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

            }
        });
        try {
            // A missing key gives null, so requests then carry a null address or port.
            ipAdresaKolektor = pref.getString("ipAdresaKolektor", null);
            portKolektor = pref.getString("portKolektor", null);
            System.out.println("IPs " + ipAdresaKolektor + portKolektor);
        } catch (Exception e) {
            System.out.println("Error " + e.getMessage());
        }
        // Registers the state receiver once the preferences are read.
        setup();
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kolektor_dialkovy_externy, container, false);
        editTextKolektor = view.findViewById(R.id.editTextKolektorDialkovyExterny);
        toggleButtonKolektorDialkovyExterny = view.findViewById(R.id.toggleButtonKolektorDialkovyExterny);
        imageViewPlamenDialkovyExterny = view.findViewById(R.id.imageViewPlamenDialkovyExterny);
        progress = view.findViewById(R.id.progress);
        // Stays hidden until a switch request is sent.
        progress.setVisibility(View.INVISIBLE);
        toggleButtonKolektorDialkovyExterny.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Keeps broadcasts from moving the toggle while the request runs; the
                    // IllegalArgumentException thrown for an unregistered receiver is ignored.
                    LocalBroadcastManager.getInstance(_context).unregisterReceiver(getBr());
                }catch (IllegalArgumentException e){}
                // No data may have arrived yet
                if (result != null && result.getData() != null && result.getData().getVystup_2() == 0) {
                    imageViewPlamenDialkovyExterny.setVisibility(View.VISIBLE);
                } else {
                    imageViewPlamenDialkovyExterny.setVisibility(View.INVISIBLE);
                }
                // The toggle has already flipped when onClick runs. A now-checked toggle sends
                // state 4 and an unchecked one sends 3. It is then flipped back, so it shows the
                // old state until device data sets it.
                if (toggleButtonKolektorDialkovyExterny.isChecked()) {
                    setUnsetProgress(true);
                    setIntent(4);
                    toggleButtonKolektorDialkovyExterny.setChecked(false);
                } else {
                    setUnsetProgress(true);
                    setIntent(3);
                    toggleButtonKolektorDialkovyExterny.setChecked(true);
                }
                // Calls this fragment's own onResume to redraw from result and register the
                // receiver again.
                onResume();
            }
        });
        return view;
    }

    /**
     * The ResultParamReciever is bound to a Handler on the calling thread, so onReceiveResult runs
     * there. Returns true once the service is started; the click handler ignores the value.
     */
    public Boolean setIntent(Integer stav) {
        mReceiver = new ResultParamReciever(new Handler());
        mReceiver.setReceiver(this);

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

    /**
     * stav passes through unchanged as the switch code (3 or 4 from the toggle); the request name
     * is fixed to FvPanel.
     */
    private ArduinoMeracZapniPanelRequestTO getRequest(Integer stav) {
        ArduinoMeracZapniPanelRequestTO request = new ArduinoMeracZapniPanelRequestTO();
        request.setIp(ipAdresaKolektor);
        request.setPort(portKolektor);
        request.setRequestJson("FvPanel");
        request.setZapni(stav);
        return request;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _context=context;
    }

    @Override
    public void onDestroyView() {
        try {
            // Stops broadcasts from reaching views that are being destroyed.
            LocalBroadcastManager.getInstance(_context).unregisterReceiver(br);
        }catch (IllegalArgumentException e){
            super.onDestroyView();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Redraws from the stored result first, then re-registers the receiver for new broadcasts.
        setUpState();
        setup();
        super.onResume();
    }

    void setup(){
        LocalBroadcastManager.getInstance(_context).registerReceiver(getBr(), intentFilter);
    }

    /**
     * Does nothing until a result with data exists. The D_vyp_2 branch runs second and so sets the
     * final flame visibility: D_vyp_2 of 0 shows the flame and checks the toggle, whatever
     * Vystup_2 was.
     */
    void setUpState() {
        if (result != null && result.getData() != null) {
            if (result.getData().getVystup_2() == 1) {
                imageViewPlamenDialkovyExterny.setVisibility(View.VISIBLE);
            } else {
                imageViewPlamenDialkovyExterny.setVisibility(View.INVISIBLE);
            }
            if (result.getData().getD_vyp_2() == 0) {
                toggleButtonKolektorDialkovyExterny.setChecked(true);
                imageViewPlamenDialkovyExterny.setVisibility(View.VISIBLE);
            } else {
                toggleButtonKolektorDialkovyExterny.setChecked(false);
                imageViewPlamenDialkovyExterny.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Runs on the Handler thread from setIntent. Only connection errors and a finished call
        // with an answer clear the overlay. Running, code 1, STATUS_ERROR and a finished call
        // without an answer leave the overlay and the touch block in place.
        switch (resultCode) {
            case ZapniVypniKolektorLoop.STATUS_RUNNING:
                break;
            case 1:
                break;
            case ZapniVypniKolektorLoop.STATUS_ERROR:
                break;
            case ZapniVypniKolektorLoop.STATUS_CONNECTION_ERROR:
            case ZapniVypniKolektorLoop.STATUS_CONNECTION_ERROR_DS_SENSOR:
                // Both connection errors fall through to one path: clear the overlay, report that
                // the change was not written, and re-register the receiver.
                setUnsetProgress(false);
                showResultToast(false, "Zmena sa nezapísala , skúste znova").show();
                onResume();
                break;
            case ZapniVypniKolektorLoop.STATUS_FINISHED:
                answerKolektor = resultData.getParcelable("result");
                if (null != answerKolektor) {
                    // Reply text containing ExZ counts as accepted; any other text also shows the
                    // failure toast. Both paths clear the overlay and redraw.
                    if (answerKolektor.getData().getOdpoved().contains("ExZ")) {
                        setUnsetProgress(false);
                        onResume();
                    } else {
                        setUnsetProgress(false);
                        showResultToast(false, "Zmena sa nezapísala , skúste znova").show();
                        onResume();
                    }
                }
                break;
            default:
        }
    }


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
     * true shows the overlay and sets FLAG_NOT_TOUCHABLE on the activity window, so no view in the
     * activity takes touches; false undoes both. Every true call needs a later false call, or the
     * screen stays blocked.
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

    /**
     * Only builds the toast; callers must call show(). A null textQuest picks one of two fixed
     * texts by resultZmena; otherwise textQuest is shown as given.
     */
    private Toast showResultToast(Boolean resultZmena, CharSequence textQuest) {
        Context context = getContext();
        CharSequence text;
        if (textQuest == null) {
            if (resultZmena) {
                text = "Zapísané!";
            } else {
                text = "Neúspešné!";
            }
        } else {
            text = textQuest;
        }
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(context, text, duration);
        return toast;
    }


}
