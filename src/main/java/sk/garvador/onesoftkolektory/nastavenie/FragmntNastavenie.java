/*
 * Shows and edits the collector's network address and its WiFi settings. When the view is built,
 * the address and port are read from the "MyPref" preferences, and the KolektorWifiSettings
 * service is started to fetch the current WiFi settings. The service reports status codes through
 * onReceiveResult, which fills the WiFi fields or shows the error panel. One button saves the
 * address and port and restarts MainActivity; the other stores the WiFi IP as the collector
 * address and sends the form's WiFi settings to the same service. ipAdresaKolektor, portKolektor
 * and mReceiver are shared by the view setup, both buttons and the result callback.
 */
package sk.garvador.onesoftkolektory.nastavenie;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import sk.garvador.onesoftkolektory.MainActivity;
import sk.garvador.onesoftkolektory.R;
import sk.garvador.onesoftkolektory.ResultParamReciever;
import sk.garvador.onesoftkolektory.merace.service.KolektorWifiSettings;
import sk.garvador.onesoftkolektory.merace.service.SmartHomeOfflineLoop;
import sk.garvador.onesoftkolektory.merace.to.AnswerKolektor;
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracDataWifiKolektorTO;
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracWifiSettingsTO;
import sk.garvador.onesoftkolektory.utils.IpFormatter;

public class FragmntNastavenie extends Fragment implements  ResultParamReciever.Receiver {

    EditText textFieldDHTIpAdresaView;
    EditText textFieldDHTIpPortView;
    EditText textFielWifiSsid;
    EditText editTextWiFiPassword;
    EditText textFielWifiIp;
    EditText textFielWifiDns;
    EditText textFielWifiGateWay;
    private ResultParamReciever mReceiver;
    private TextView log_network;
    ConstraintLayout errorConnection;
    IpFormatter formater;
    FloatingActionButton wifiSave;
    FloatingActionButton fabsave;
    /**
     * Last results delivered by the service, kept from the most recent set and get callbacks.
     */
    AnswerKolektor answerSetWifiSettngs;
    ArduinoMeracDataWifiKolektorTO answerGetWifiSettings;


    /**
     * Loaded once in onCreateView; both service requests are addressed with these values, and
     * neither button updates them after writing new ones to preferences.
     */
    String ipAdresaKolektor;
    String portKolektor;

    Context ctx;

    Intent intentKolektorSetWifi;
    Intent intentKolektorWifi;



    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meranie_teploty_sporitelna,container,false);
        formater =new IpFormatter();
        ctx= getActivity();
        textFieldDHTIpAdresaView = view.findViewById(R.id.textFieldDHTIpAdresaView);
        textFieldDHTIpPortView = view.findViewById(R.id.textFieldDHTIpPortView);
        log_network = view.findViewById(R.id.log_network);
        errorConnection = view.findViewById(R.id.error_connection);
        errorConnection.setVisibility(View.INVISIBLE);
        textFielWifiSsid= view.findViewById(R.id.textFielWifiSsid);
        editTextWiFiPassword= view.findViewById(R.id.editTextWiFiPassword);
        textFielWifiIp= view.findViewById(R.id.textFielWifiIp);
        textFielWifiDns= view.findViewById(R.id.textFielWifiDns);
        textFielWifiGateWay= view.findViewById(R.id.textFielWifiGateWay);
        // All reads and writes in this fragment go to the private "MyPref" file under the keys
        // ipAdresaKolektor and portKolektor.
        SharedPreferences pref = getActivity().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // getString throws ClassCastException if a key holds a non-string value; the catch only
        // logs it, so a value left null falls through to the defaults below.
        try
        {

            ipAdresaKolektor = pref.getString("ipAdresaKolektor",null);
            portKolektor = pref.getString("portKolektor",null);
            System.out.println("IPs "+ipAdresaKolektor+portKolektor);
        }catch (Exception e)
        {
            System.out.println("Error "+e.getMessage());

        }
        // The defaults are stored and read back, so the request and the fields below use them.
        if (ipAdresaKolektor == null || portKolektor == null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("ipAdresaKolektor", "203.0.113.10");
            editor.putString("portKolektor", "54111");
            editor.commit();
            ipAdresaKolektor = pref.getString("ipAdresaKolektor", null);
            portKolektor = pref.getString("portKolektor", null);

        }

        // The Handler is created on the UI thread here, and the same receiver goes into every
        // intent so the service's status codes reach onReceiveResult.
        mReceiver = new ResultParamReciever(new Handler());
        mReceiver.setReceiver(this);
        intentKolektorWifi = new Intent(getActivity().getApplicationContext(), KolektorWifiSettings.class);
        intentKolektorWifi.putExtra("receiver", mReceiver);
        // This device definition carries no WiFi settings, unlike the one the WiFi save button
        // builds.
        intentKolektorWifi.putExtra("deviceDef",(Parcelable) new ArduinoMeracWifiSettingsTO("Kolektor",ipAdresaKolektor,portKolektor));
        ctx.startService(intentKolektorWifi);


        textFieldDHTIpAdresaView.setText(ipAdresaKolektor);
        textFieldDHTIpPortView.setText(portKolektor);

        fabsave = view.findViewById(R.id.fabsave);
        fabsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences pref = getActivity().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("ipAdresaKolektor", textFieldDHTIpAdresaView.getText().toString());
                editor.putString("portKolektor", textFieldDHTIpPortView.getText().toString());
                // commit writes synchronously, so the new address and port are stored before
                // MainActivity is started below.
                editor.commit();
                SmartHomeOfflineLoop.mStopTimer();
                Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                // With CLEAR_TOP, any activities above an existing MainActivity in the task are
                // finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        wifiSave = view.findViewById(R.id.wifiSave);
        wifiSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences pref = getActivity().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                // The WiFi IP typed by the user becomes the stored collector address, while the
                // port is still taken from the collector port field.
                editor.putString("ipAdresaKolektor", textFielWifiIp.getText().toString());
                editor.putString("portKolektor", textFieldDHTIpPortView.getText().toString());
                editor.commit();
                textFieldDHTIpAdresaView.setText(textFielWifiIp.getText().toString());

                intentKolektorSetWifi = new Intent(getActivity().getApplicationContext(), KolektorWifiSettings.class);
                intentKolektorSetWifi.putExtra("receiver", mReceiver);
                // The four-argument definition adds the form's WiFi settings, but it is addressed
                // with ipAdresaKolektor and portKolektor as loaded in onCreateView, not with the
                // IP just saved; the saved one is only used once the view is built again.
                intentKolektorSetWifi.putExtra("deviceDef",(Parcelable) new ArduinoMeracWifiSettingsTO("Kolektor",ipAdresaKolektor,portKolektor,getWifiSettingsForSet()));
                ctx.startService(intentKolektorSetWifi);
            }
        });

        return view;

    }

    @Override
    public void onReceiveResult(int resultCode, Bundle data) {

        // STATUS_RUNNING and STATUS_ERROR cause no UI change, and any other unlisted code is
        // ignored too.
        switch (resultCode) {
            case KolektorWifiSettings.STATUS_RUNNING: {
                break;
            }
            case KolektorWifiSettings.STATUS_ERROR: {
                break;
            }
            case KolektorWifiSettings.STATUS_CONNECTION_ERROR: {
                addLogText("Nezistene Pripojenie na Internet");
                break;
            }
            case KolektorWifiSettings.STATUS_FINISHED_GET_WIFI: {
                answerGetWifiSettings = data.getParcelable("result");
                // A null result leaves the fields untouched, yet the error panel is still hidden
                // by the call below.
                if(answerGetWifiSettings!= null) {

                    updateUiWiFiSettings(answerGetWifiSettings);
                }
                addLogTextOk();
                break;
            }
            case KolektorWifiSettings.STATUS_FINISHED_SET_WIFI: {

                answerSetWifiSettngs = data.getParcelable("result");
                // Only a reply of exactly "ERROR" counts as a failure; any other reply hides the
                // error panel.
                if (answerSetWifiSettngs.getData().getOdpoved().equals("ERROR")){

                    addLogText("Nepodarilo sa zmenit WiFi nastavenie sk\u00faste znova");
                } else {
                    addLogTextOk();
                }
                break;
            }

            case KolektorWifiSettings.STATUS_CONNECTION_ERROR_DS_SENSOR: {
                // The service's detail text is appended to the message; if the extra is missing,
                // string concatenation shows "null".
                String  commandErrorMessage = data.getString(Intent.EXTRA_TEXT);


                addLogText("Senzor  nekomunikuje " + commandErrorMessage);
                break;

            }


        }



    }





    /**
     * Overwrites whatever the user has typed into all five WiFi fields, the password included.
     */
    private void updateUiWiFiSettings(ArduinoMeracDataWifiKolektorTO result) {


        textFielWifiSsid.setText( result.getSsid());
        editTextWiFiPassword.setText( result.getPassword());
        textFielWifiIp.setText( result.getIpAdress());
        textFielWifiDns.setText( result.getDns());
        textFielWifiGateWay.setText( result.getGateWay());

    }


    /**
     * Replaces the previous message rather than appending to it, and makes the error panel
     * visible.
     */
    public void addLogText(String log) {
        log_network.setText(log);
        errorConnection.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the panel; the old message stays in log_network until the next addLogText
     * replaces it.
     */
    public void addLogTextOk() {

        errorConnection.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds a new transfer object from the raw field text with no format check, so empty fields
     * are sent as empty strings.
     */
    public ArduinoMeracDataWifiKolektorTO getWifiSettingsForSet(){
        ArduinoMeracDataWifiKolektorTO answer = new ArduinoMeracDataWifiKolektorTO();
        answer.setSsid(textFielWifiSsid.getText().toString());
        answer.setPassword(editTextWiFiPassword.getText().toString());
        answer.setIpAdress(textFielWifiIp.getText().toString());
        answer.setDns(textFielWifiDns.getText().toString());
        answer.setGateWay(textFielWifiGateWay.getText().toString());
        return answer;
    }

}
