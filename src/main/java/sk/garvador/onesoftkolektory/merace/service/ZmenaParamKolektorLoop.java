/*
 * Runs one parameter-change request per intent on the IntentService worker thread, and
 * IntentService handles queued intents one at a time. It reads a ResultReceiver and an
 * ArduinoMeracDataRequestTO from the intent extras and checks for an active network. It then hands
 * the request to MeraceKolektorZmenaService through setZmena and reports progress and outcome back
 * through the receiver with the STATUS_ codes. A change counts as finished only when the nested
 * Answer text equals "OK".
 */
package sk.garvador.onesoftkolektory.merace.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import sk.garvador.onesoftkolektory.merace.to.AnswerKolektor;
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracDataRequestTO;
import sk.garvador.onesoftkolektory.merace.to.ZmenaTO;

public class ZmenaParamKolektorLoop extends IntentService {
    /**
     * These are the resultCode values passed to ResultReceiver.send, and the receiving side
     * compares against them.
     */
    public static final int STATUS_RUNNING = 0;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_FINISHED = 101;
    public static final int STATUS_CONNECTION_ERROR = 10;
    public static final int STATUS_CONNECTION_ERROR_DS_SENSOR=12;

    private final static String TAG="Zmenove hodnoty";

    MeraceKolektorZmenaService meraceKolektorZmenaService;

    /**
     * The field is shared with setZmena, which stores its result here and also returns it.
     */
    AnswerKolektor answerZmena = new AnswerKolektor();
    ZmenaTO requestZmena = new ZmenaTO();

    ArduinoMeracDataRequestTO request = new ArduinoMeracDataRequestTO();
    ResultReceiver receiver;
    public ZmenaParamKolektorLoop() {
        super(ZmenaParamKolektorLoop.class.getName());
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        // The keys "receiver" and "deviceDef" must match the extras put into the intent by the
        // component that starts this service.
        receiver = intent.getParcelableExtra ("receiver");
        request = intent.getParcelableExtra("deviceDef");
        if (getConnection(getApplicationContext())){
            Bundle bundle = new Bundle();
            receiver.send(STATUS_RUNNING, Bundle.EMPTY);
            // Reset so an answer from an earlier intent is not reported again; a fresh
            // AnswerKolektor has null data.
            answerZmena = new AnswerKolektor();
            try {
                answerZmena = setZmena(request);
            }catch (Exception e) {
                bundle.putString(Intent.EXTRA_TEXT, e.toString());
                receiver.send (STATUS_CONNECTION_ERROR, bundle);
            }
            // A null at any level (answer, data or odpoved) leads to the else branch and
            // STATUS_CONNECTION_ERROR_DS_SENSOR.
            if(answerZmena!=null&&answerZmena.getData()!=null&&answerZmena.getData().getOdpoved()!=null) {
                Log.d(TAG, "Answer je "+answerZmena.getData().getOdpoved());
                // Any reply other than exactly "OK", including different case or extra spaces, is
                // sent to the caller as the error text.
                if (answerZmena.getData().getOdpoved().equals("OK")) {
                    bundle.putParcelable("result", answerZmena);
                    receiver.send(STATUS_FINISHED, bundle);
                } else {
                    bundle.putString(Intent.EXTRA_TEXT, answerZmena.getData().getOdpoved());
                    receiver.send(STATUS_CONNECTION_ERROR, bundle);
                }
            }else{
                bundle.putString(Intent.EXTRA_TEXT, "Skontrolujte Ip adresu a Port");
                receiver.send (STATUS_CONNECTION_ERROR_DS_SENSOR, bundle);
            }
        }else{
            receiver.send(STATUS_CONNECTION_ERROR,Bundle.EMPTY);
        }
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, which gives false. A
     * network that is still connecting already counts as connected.
     */
    public boolean getConnection(Context context) {
        boolean connected;

        final ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        connected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        return connected;

    }



    /**
     * A new MeraceKolektorZmenaService is built on each call, with this service as its context.
     * When the request has no ZmenaTO, STATUS_ERROR is sent and the answerZmena field is returned
     * as it was.
     */
    public AnswerKolektor setZmena(ArduinoMeracDataRequestTO request) {
        meraceKolektorZmenaService = new MeraceKolektorZmenaService(request,this);
        if(request.getData()!=null) {
            answerZmena = meraceKolektorZmenaService.setZmena(request);
        }else{
            receiver.send(STATUS_ERROR,Bundle.EMPTY);
        }
        return answerZmena;
    }
}
