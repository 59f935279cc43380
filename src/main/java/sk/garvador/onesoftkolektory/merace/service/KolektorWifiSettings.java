/*
 * Runs one WiFi settings exchange per intent on the IntentService worker thread. onHandleIntent
 * reads a ResultReceiver from "receiver" and an ArduinoMeracWifiSettingsTO from "deviceDef".
 * Without an active network it sends STATUS_CONNECTION_ERROR at once. Otherwise it sends
 * STATUS_RUNNING, then writes settings when the request has data or reads them when it has none.
 * Each exchange uses a new MeraceKolektorWifiService built from the request. The outcome returns
 * as a finished status with the answer under "result", or as an error status that, except in the
 * no-network case, carries a message under Intent.EXTRA_TEXT.
 */
package sk.garvador.onesoftkolektory.merace.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.util.Timer;

import sk.garvador.onesoftkolektory.merace.to.AnswerKolektor;
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracDataWifiKolektorTO;
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracWifiSettingsTO;

public class KolektorWifiSettings extends IntentService {

    private final static String TAG = "KolektorWifiService";
    // status codes sent to the result receiver
    public static final int STATUS_RUNNING = 0;
    public static final int STATUS_FINISHED_SET_WIFI = 1;
    public static final int STATUS_FINISHED_GET_WIFI = 11;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_CONNECTION_ERROR = 10;
    /**
     * Sent when the exchange returns null, for a read or a write alike, with a text about the IP
     * address and port.
     */
    public static final int STATUS_CONNECTION_ERROR_DS_SENSOR = 12;
    MeraceKolektorWifiService meraceKolektorWifiService;
    private boolean closeTimer;
    AnswerKolektor answerSetWifiSettngs;
    ArduinoMeracDataWifiKolektorTO answerGetWifiSettings;
    ArduinoMeracWifiSettingsTO request = new ArduinoMeracWifiSettingsTO();
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private Timer mBackGroundTimer = new Timer();

    public KolektorWifiSettings() {
        // IntentService uses this name for its worker thread.
        super(KolektorWifiSettings.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Callers must put a ResultReceiver under "receiver" and the request under "deviceDef".
        // Both are used without a null check.
        ResultReceiver receiver = intent.getParcelableExtra("receiver");

        request = intent.getParcelableExtra("deviceDef");
        // The network check comes first, so with no active network the caller gets
        // STATUS_CONNECTION_ERROR with an empty bundle and never sees STATUS_RUNNING.
        if(getConnection(getApplicationContext())) {
            Bundle bundle = new Bundle();
            // RUNNING goes out before the blocking exchange. One Bundle then collects the result
            // or message for whichever send follows.
            receiver.send(STATUS_RUNNING, Bundle.EMPTY);
            try {

                // Non-null data selects a write of new settings. Null data selects a read of the
                // current ones.
                if (request.getData() != null) {
                    answerSetWifiSettngs = setWifiSettings(request);
                    if (answerSetWifiSettngs != null) {
                        Log.d(TAG, "Answer je " + answerSetWifiSettngs.toString());
                        bundle.putParcelable("result", answerSetWifiSettngs);
                        receiver.send(STATUS_FINISHED_SET_WIFI, bundle);
                    } else {
                        bundle.putString(Intent.EXTRA_TEXT, "Skontrolujte Ip adresu a Port");

                        receiver.send(STATUS_CONNECTION_ERROR_DS_SENSOR, bundle);
                    }
                } else {
                    answerGetWifiSettings = getWifiSettings(request);
                    if (answerGetWifiSettings != null) {
                        Log.d(TAG, "Answer je " + answerGetWifiSettings.toString());
                        bundle.putParcelable("result", answerGetWifiSettings);
                        receiver.send(STATUS_FINISHED_GET_WIFI, bundle);
                    } else {
                        bundle.putString(Intent.EXTRA_TEXT, "Skontrolujte Ip adresu a Port");

                        receiver.send(STATUS_CONNECTION_ERROR_DS_SENSOR, bundle);
                    }
                }

            } catch (Exception e) {
                bundle.putString(Intent.EXTRA_TEXT, e.toString());
                receiver.send(STATUS_CONNECTION_ERROR, bundle);
            }
        }else{
            receiver.send(STATUS_CONNECTION_ERROR, Bundle.EMPTY);
        }
    }


    private void mStopTimer() {
        mBackGroundTimer.cancel();
    }

    @Override
    public void onDestroy() {
        // java.util.Timer starts its thread when constructed. Cancelling it here ends that thread
        // when the service is destroyed, which IntentService does once its queued intents are
        // handled.
        mStopTimer();
        super.onDestroy();
    }

    /**
     * Returns true only for an active network that is connected or connecting, and false when no
     * active network exists.
     */
    public boolean getConnection(Context context) {
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        connected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        return connected;
    }


    public AnswerKolektor setWifiSettings(ArduinoMeracWifiSettingsTO param) {
        // Each call builds a new service object from this request and this service, so nothing
        // carries over between intents.
        meraceKolektorWifiService= new MeraceKolektorWifiService(param, KolektorWifiSettings.this);
        return  meraceKolektorWifiService.seetWifiSettings();
    }

    public ArduinoMeracDataWifiKolektorTO getWifiSettings(ArduinoMeracWifiSettingsTO param) {
        meraceKolektorWifiService= new MeraceKolektorWifiService(param, KolektorWifiSettings.this);
        return  meraceKolektorWifiService.getWiFiSettings();
    }
}
