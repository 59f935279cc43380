/*
 * Lets the user view and change one collector temperature value, the one read with getR_tboj.
 * Measured values arrive as local broadcasts and are shown in the text field with one decimal and
 * a °C suffix. While the field has focus, that receiver is unregistered. The save icon turns the
 * typed number into an ArduinoMeracDataRequestTO and starts the ZmenaParamKolektorLoop service.
 * Its status codes come back to onReceiveResult, which shows a toast and, for a finished answer,
 * re-registers the receiver. onAttach must run before onCreate, since onCreate and every later
 * callback use the context it stores.
 */
package sk.garvador.onesoftkolektory.fragmentzmenaregulacnateplota;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import sk.garvador.onesoftkolektory.R;
import sk.garvador.onesoftkolektory.ResultParamReciever;
import sk.garvador.onesoftkolektory.merace.service.ZmenaParamKolektorLoop;
import sk.garvador.onesoftkolektory.merace.to.AnswerKolektor;
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracDataRequestTO;
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracTO;
import sk.garvador.onesoftkolektory.merace.to.ZmenaTO;

/**
 * Implements ResultParamReciever.Receiver so that, once setIntent passes this fragment to
 * setReceiver, the service's status codes reach onReceiveResult.
 */
public class SecondFragmentTeplota2 extends Fragment implements ResultParamReciever.Receiver {

    private String title;
    private int page;
    private String portKolektor;
    private String ipAdresaKolektor;
    private Context _context;
    private Intent intentKolektorZmena;
    private IntentFilter intentFilter;
    /**
     * Last measurement received by the broadcast receiver. It stays null until the first broadcast
     * arrives, which is why the "Áno" branch of checkZmena checks it before use.
     */
    private ArduinoMeracTO result;
    private BroadcastReceiver br;
    private PendingIntent pi;
    private AnswerKolektor answerKolektor;
    private EditText editTextPozadovanaTeplota;
    /**
     * Set true only after setIntent has started the service, and reset by checkZmena on its
     * no-dialog path, so it affects just one focus loss.
     */
    private boolean zmenaOk= false;
    /**
     * Holds the value checkZmena returns. It is set true on the no-dialog path and back to false
     * by the focus listener or by the "Nie" answer.
     */
    private boolean zmenaFocus=false;

    private ResultParamReciever mReceiver;


    private ImageView imageViewSaveZopnutie2;

    // newInstance constructor for creating fragment with arguments
    public static SecondFragmentTeplota2 newInstance(int page, String title) {
        SecondFragmentTeplota2 fragmentFirst = new SecondFragmentTeplota2();
        Bundle args = new Bundle();
        // These keys must match the ones onCreate reads back, or page and title fall back to 0 and
        // null.
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setup registers br against this action. Only broadcasts sent with the same action string
        // reach the text field.
        intentFilter = new IntentFilter("com.example.simplebroadcastreceiver.setup");
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");

        // _context is set in onAttach, which the lifecycle runs before onCreate. If the keys were
        // never saved, both values stay null and go into each request unchanged. The catch covers
        // getString throwing when a stored value is not a String.
        SharedPreferences pref = _context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        try
        {
            ipAdresaKolektor = pref.getString("ipAdresaKolektor", null);
            portKolektor = pref.getString("portKolektor", null);
            System.out.println("IPs "+ipAdresaKolektor+portKolektor);
        }catch (Exception e){
            System.out.println("Error "+e.getMessage());
        }
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zmena_teplota_2_switch, container, false);
        editTextPozadovanaTeplota = view.findViewById(R.id.editTextPozadovanaTeolota2);

        setBr(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                // Expects a bundle extra "ResultData" with a parcelable under "result". The value
                // is formatted in the default locale, so 45.26 is shown as "45.3°C", or as
                // "45,3°C" where the comma is the decimal separator.
                result = i.getBundleExtra("ResultData").getParcelable("result");
               editTextPozadovanaTeplota.setText(String.format("%.1f", result.getData().getR_tboj())+"°C");
            }
        });
        // Registers br as soon as the view exists, before the first onResume registers it again.
        setup();
        editTextPozadovanaTeplota.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the field has focus, the receiver is unregistered so live values do not
                // overwrite the user's input.
                if(hasFocus){
                    // A single space rather than an empty string. checkZmena counts it as
                    // non-empty, so leaving the field without typing still shows the cancel
                    // question, while getRequest trims it and treats it as missing input.
                    editTextPozadovanaTeplota.setText(" ");
                    showResultToast(false, "Zadajte teplotu").show();
                    try {
                        LocalBroadcastManager.getInstance(_context).unregisterReceiver(getBr());
                    } catch (IllegalArgumentException e) {

                    }
                }else{
                    // Live updates resume when checkZmena returns true, or on "Áno" in its dialog.
                    if(checkZmena()){
                        // Calls the lifecycle method directly only so that setup re-registers br.
                        onResume();
                        zmenaFocus=false;
                    }

                }
            }

        });

        imageViewSaveZopnutie2 = view.findViewById(R.id.imageViewSaveZopnutie2);
        imageViewSaveZopnutie2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setIntent returns false and starts nothing for a blank field or a non-number. On
                // success, zmenaOk makes the next focus-loss check skip the cancel dialog.
                if(!setIntent()) {
                    showResultToast(false, "Zadajte teplotu").show();
                }else{
                    zmenaOk=true;
                    // If the field has focus, clearing it runs the focus listener's lost-focus
                    // branch with zmenaOk already true. No dialog appears and live updates resume.
                    editTextPozadovanaTeplota.clearFocus();
                }
            }
        });
        return view;
    }

    /**
     * Needs intentFilter from onCreate and br from onCreateView, so it must not run before both
     * exist.
     */
    public void setup() {
        LocalBroadcastManager.getInstance(_context).registerReceiver(getBr(), intentFilter);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this._context = context;
    }

    @Override
    public void onDestroyView() {
        try {
            // Stops broadcasts from writing into the text field of a view that is being destroyed.
            LocalBroadcastManager.getInstance(_context).unregisterReceiver(br);
        } catch (IllegalArgumentException e) {
            super.onDestroyView();
        }
        super.onDestroyView();

    }

    /**
     * The dialog is shown only when zmenaOk is false and the field is not empty. show() does not
     * wait for an answer, so false is returned then, and "Áno" resumes live updates itself.
     */
    Boolean checkZmena(){
        if(!zmenaOk && ( editTextPozadovanaTeplota.getText()!=null && !editTextPozadovanaTeplota.getText().toString().isEmpty())) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // "Áno" puts the last measured value back, if one has arrived, and
                            // resumes live updates.
                            if (result != null && result.getData() != null) {
                                editTextPozadovanaTeplota.setText(String.format("%.1f", result.getData().getR_tboj()) + "°C");
                                zmenaOk=false;
                            }
                            onResume();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            zmenaFocus=false;
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(_context);
            builder.setMessage("Zrušiť zmenu ?").setPositiveButton("Áno", dialogClickListener)
                    .setNegativeButton("Nie", dialogClickListener).show();
        }else{
            // After a save, returns true so the caller re-registers the receiver; the next edit
            // asks again.
            zmenaOk=false;
            zmenaFocus=true;
        }
        return zmenaFocus;
    }

    @Override
    public void onResume() {
        // Runs on real resumes and also on the direct calls from the focus listener, the "Áno"
        // answer and onReceiveResult.
        setup();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops broadcasts while the fragment is not in the foreground.
        try {
            LocalBroadcastManager.getInstance(_context).unregisterReceiver(br);
        } catch (IllegalArgumentException e){
            super.onDestroyView();
        }

        super.onPause();
    }

    public Boolean setIntent() {
        // A new receiver is made for each request. new Handler() binds to the Looper of the
        // calling thread, here the click listener's UI thread, where results are then delivered.
        mReceiver = new ResultParamReciever(new Handler());
        mReceiver.setReceiver(this);

        // Starting Service
        intentKolektorZmena = new Intent(getActivity().getApplicationContext(), ZmenaParamKolektorLoop.class);
        intentKolektorZmena.putExtra("receiver", mReceiver);
        // Checked before startService, so blank or non-numeric input starts no service and the
        // intent built above is dropped.
        ArduinoMeracDataRequestTO request = getRequest();
        if(request==null){
            return false;
        }else {
            // The cast selects the putExtra(String, Parcelable) overload.
            intentKolektorZmena.putExtra("deviceDef", (Parcelable) request);
        }
        _context.startService(intentKolektorZmena);
        return true;
    }



    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {


        // STATUS_RUNNING is ignored. Every other code shows a toast, and "Zapísané!" appears only
        // for a finished answer whose reply is "OK".
        switch (resultCode) {
            case ZmenaParamKolektorLoop.STATUS_FINISHED:
                answerKolektor = resultData.getParcelable("result");
                if (answerKolektor != null) {
                    // Any reply other than exactly "OK", including a difference in case, counts as
                    // failure. Both outcomes register br again.
                    if (answerKolektor.getData().getOdpoved().equals("OK")){
                        showResultToast(true, null).show();
                        onResume();
                    }else{
                        showResultToast(false, null).show();
                        onResume();
                    }
                }
                break;

            case ZmenaParamKolektorLoop.STATUS_CONNECTION_ERROR_DS_SENSOR:
                showResultToast(false, null).show();
                break;
            case ZmenaParamKolektorLoop.STATUS_ERROR:
                showResultToast(false, null).show();
                break;
            case ZmenaParamKolektorLoop.STATUS_RUNNING:
                break;
            case ZmenaParamKolektorLoop.STATUS_CONNECTION_ERROR:
                showResultToast(false, null).show();
                break;
        }
    }

    private ArduinoMeracDataRequestTO getRequest(){
        // Returns null for null or whitespace-only text, and for text that is not a number.
        if(editTextPozadovanaTeplota.getText()!=null && !editTextPozadovanaTeplota.getText().toString().trim().isEmpty()) {

            ArduinoMeracDataRequestTO request = new ArduinoMeracDataRequestTO();
            ZmenaTO zmena = new ZmenaTO();
            // Only r_tboj is carried. h_tfvp goes out as null.
            zmena.setH_tfvp(null);
            // parseFloat trims whitespace and accepts text like "45.5". Anything else, such as the
            // shown "45.3°C", is treated like missing input.
            try {
                zmena.setR_tboj(Float.parseFloat(editTextPozadovanaTeplota.getText().toString()));
            } catch (NumberFormatException e) {
                return null;
            }

            request.setData(zmena);
            request.setIp(ipAdresaKolektor);
            request.setPort(portKolektor);
            // Operation name, paired with the R_tboj value set on zmena above.
            request.setRequestJson("Zmena_r_tboj");
            return request;
        }else{

            return  null;

        }


    }

    /**
     * Builds the toast without showing it, so callers must call show(). With textQuest null,
     * resultZmena chooses between "Zapísané!" and "Neúspešné!". Otherwise textQuest is shown as
     * given.
     */
    private Toast showResultToast(Boolean resultZmena, CharSequence textQuest) {
        Context context = getContext();
        CharSequence text="";
        if(textQuest==null){
            if (resultZmena) {
                text = "Zapísané!";
            } else {
                text = "Neúspešné!";
            }
        }else{
            text=textQuest;
        }
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(context, text, duration);
        return toast;
    }


    public BroadcastReceiver getBr() {
        return br;
    }

    public void setBr(BroadcastReceiver br) {
        this.br = br;
    }

}
