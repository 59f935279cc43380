/*
 * Lets the user view and change the H_tfvp temperature on the collector. A local broadcast
 * receiver writes each reported value into the edit field. It is unregistered while the field has
 * focus, so typing is not overwritten. Tapping the save icon parses the field and sends a
 * Zmena_h_tfvp request to the ZmenaParamKolektorLoop service, whose answer arrives in
 * onReceiveResult. The flags zmenaOk and zmenaFocus tie the save tap, the focus listener and
 * checkZmena together: they decide whether leaving the field asks to cancel the edit and whether
 * the receiver is registered again.
 */
package sk.garvador.onesoftkolektory.fragmentzmenahavarijnateplota;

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

public class SecondFragment extends Fragment implements ResultParamReciever.Receiver{

    // Store instance variables
    private String title;
    private int page;
    private EditText editTextPozadovanaTeplota;
    private ImageView imageViewSaveZopnutie;
    private PendingIntent pi;
    private IntentFilter intentFilter;
    private IntentFilter backIntent;
    private String ipAdresaKolektor;
    private String portKolektor;
    private BroadcastReceiver br;
    private BroadcastReceiver mMessageReceiver;
    private ResultParamReciever mReceiver;
    private Intent intentKolektorZmena;
    /**
     * Last broadcast state, which the cancel dialog uses to restore the shown value; null until
     * the first broadcast.
     */
    private ArduinoMeracTO result;
    private AnswerKolektor answerKolektor;
    private Context _context;
    /**
     * Set just before a successful save clears focus, so checkZmena skips the cancel dialog;
     * checkZmena resets it to false.
     */
    private boolean zmenaOk=false;
    /**
     * Value returned by checkZmena; true tells the focus listener to re-register the receiver.
     */
    private boolean zmenaFocus=false;

    // newInstance constructor for creating fragment with arguments
    public static SecondFragment newInstance(int page, String title) {
        SecondFragment fragmentFirst = new SecondFragment();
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
        // _context comes from onAttach, which runs before onCreate.
        SharedPreferences pref = _context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        try {
            ipAdresaKolektor = pref.getString("ipAdresaKolektor", null);
            portKolektor = pref.getString("portKolektor", null);
            System.out.println("IPs " + ipAdresaKolektor + portKolektor);
        } catch (Exception e) {
            System.out.println("Error " + e.getMessage());
        }
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_zmena_teplota_1_switch, container, false);
        editTextPozadovanaTeplota = view.findViewById(R.id.editTextPozadovanaTeolota1);

        // Created after the field is found, because it writes to it. H_tfvp is formatted with one
        // decimal in the default locale, so 45.25 shows as 45.3°C, or as 45,3°C where the locale
        // uses a comma.
        setBr(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                Bundle data = i.getBundleExtra("ResultData");
                result = data.getParcelable("result");
                editTextPozadovanaTeplota.setText(String.format("%.1f", result.getData().getH_tfvp())+"°C");
            }
        });

        // If the field has focus, clearing it runs the focus listener's losing-focus branch and so
        // checkZmena.
        setmMessageReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                editTextPozadovanaTeplota.clearFocus();
                showResultToast(false,"Stlacil som Back").show();
            }
        });

        // Registers the state receiver as soon as it exists.
        setup();

        editTextPozadovanaTeplota.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            public void onFocusChange(View v, boolean hasFocus){
                if (hasFocus){
                    // Replaces the shown value with one space. Float.parseFloat trims whitespace,
                    // so an untouched field fails to parse, while a typed " 50" parses as 50.0.
                    editTextPozadovanaTeplota.setText(" ");
                    showResultToast(false,"Zadajte teplotu").show();
                    try {
                        // Keeps broadcasts from overwriting the input while editing; the exception
                        // for an unregistered receiver is ignored.
                        LocalBroadcastManager.getInstance(_context).unregisterReceiver(getBr());
                    }catch (IllegalArgumentException e){}
                } else {
                    // While the cancel dialog is open, checkZmena returns the earlier zmenaFocus,
                    // which this branch has reset to false, so only the dialog's Yes button
                    // re-registers.
                    if (checkZmena()){
                        onResume();
                        zmenaFocus=false;
                    }
                }
            }
        });

        imageViewSaveZopnutie = view.findViewById(R.id.imageViewSaveZopnutie);
        imageViewSaveZopnutie.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // setIntent returns false for an empty or non-numeric field. On success, zmenaOk
                // is set before clearFocus, so checkZmena skips the dialog and the receiver is
                // re-registered.
                if (!setIntent()) {
                    showResultToast(false,"Zadajte teplotu").show();
                } else {
                    zmenaOk=true;
                    editTextPozadovanaTeplota.clearFocus();
                }
            }
        });

        return view;
    }

    public void setup(){
        LocalBroadcastManager.getInstance(_context).registerReceiver(getBr(), intentFilter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _context=context;
    }

    @Override
    public void onDestroyView() {
        try {
            // Stops broadcasts from writing to a field whose view is being destroyed.
            LocalBroadcastManager.getInstance(_context).unregisterReceiver(br);
        }catch (IllegalArgumentException e){
            super.onDestroyView();
        }
        super.onDestroyView();
    }

    /**
     * With no save pending and some text (a lone space counts), it shows a Yes/No dialog and
     * returns before any answer. Yes restores the last reported value if one exists and
     * re-registers; No keeps the typed text and leaves the receiver unregistered. Otherwise it
     * clears zmenaOk, sets zmenaFocus and returns true.
     */
    Boolean checkZmena(){
        if (!zmenaOk && (editTextPozadovanaTeplota.getText()!=null&&!editTextPozadovanaTeplota.getText().toString().isEmpty())){
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            if(result!=null&&result.getData()!=null){
                                editTextPozadovanaTeplota.setText(String.format("%.1f", result.getData().getH_tfvp()) +"°C");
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
        } else {
            zmenaOk=false;
            zmenaFocus=true;
        }return zmenaFocus;
    }

    @Override
    public void onResume() {
        // Re-registers the receiver; it is also called directly after the dialog and after service
        // answers.
        setup();
        super.onResume();
    }

    /**
     * Returns false without starting the service when getRequest gives null. The Handler is bound
     * to the calling thread, where onReceiveResult then runs.
     */
    public Boolean setIntent() {
        mReceiver = new ResultParamReciever(new Handler());
        mReceiver.setReceiver(this);

        intentKolektorZmena = new Intent(getActivity().getApplicationContext(), ZmenaParamKolektorLoop.class);
        intentKolektorZmena.putExtra("receiver", mReceiver);

        ArduinoMeracDataRequestTO request = getRequest();
        if (request == null){ return false; }

        intentKolektorZmena.putExtra("deviceDef", (Parcelable) request);

        _context.startService(intentKolektorZmena);
        return true;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Only STATUS_FINISHED with an answer gives feedback. Exactly OK shows the success toast
        // and any other text the failure toast; both re-register the receiver. Connection errors
        // and the other codes are ignored here.
        switch (resultCode) {
            case ZmenaParamKolektorLoop.STATUS_RUNNING:
                break;
            case 1:
                break;
            case ZmenaParamKolektorLoop.STATUS_ERROR:
                break;
            case ZmenaParamKolektorLoop.STATUS_CONNECTION_ERROR:
                break;
            case ZmenaParamKolektorLoop.STATUS_FINISHED:
                answerKolektor = resultData.getParcelable("result");
                if (null != answerKolektor) {
                    if (answerKolektor.getData().getOdpoved().equals("OK")) {
                        showResultToast(true,null).show();
                        onResume();
                    } else {
                        showResultToast(false,null).show();
                        onResume();
                    }
                }
                break;
            default:
        }
    }

    private ArduinoMeracDataRequestTO getRequest() {

        // Empty input gives null, which setIntent turns into false.
        if (editTextPozadovanaTeplota.getText()==null||editTextPozadovanaTeplota.getText().toString().isEmpty()){return null;}

        ArduinoMeracDataRequestTO request = new ArduinoMeracDataRequestTO();

        ZmenaTO zmena = new ZmenaTO();
        // Parses the raw field text, so a displayed value such as 45.0°C, or a comma decimal such
        // as 45,5, fails to parse and also gives null.
        try {
            zmena.setH_tfvp(Float.parseFloat(editTextPozadovanaTeplota.getText().toString()));
        } catch (NumberFormatException e) {
            // Not a number, treated like missing input
            return null;
        }
        // Only H_tfvp is sent; R_tboj stays null.
        zmena.setR_tboj(null);

        request.setData(zmena);

        request.setIp(ipAdresaKolektor);
        request.setPort(portKolektor);
        request.setRequestJson("Zmena_h_tfvp");
        return request;
    }

    /**
     * Only builds the toast; callers call show(). A null textQuest picks one of two fixed texts by
     * resultZmena.
     */
    private Toast showResultToast(Boolean resultZmena, CharSequence textQuest) {
        Context context = getContext();
        CharSequence text;
        if (textQuest==null){
            if (resultZmena){
                text = "Zapísané!";
            } else {
                text = "Neúspešné!";
            }
        } else {
            text= textQuest;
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

    public BroadcastReceiver getmMessageReceiver() {
        return mMessageReceiver;
    }

    public void setmMessageReceiver(BroadcastReceiver mMessageReceiver) {
        this.mMessageReceiver = mMessageReceiver;
    }

}
