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
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracZapniPanelRequestTO;

/**
 * Sluzba, ktora zapne alebo vypne kolektor
 * a vysledok posle cez ResultReceiver
 */
public class ZapniVypniKolektorLoop extends IntentService {

	MeraceKolektorService meraceKolektorService;
	/**
	 * Funkcia v pripade ak je wifi spojenie oky tak status vrati inak vracia error
	 */
	public static final int STATUS_RUNNING = 0;
	/**
	 * This is 101 here but 1 in SmartHomeOfflineLoop, so a shared receiver must know which service
	 * replied.
	 */
	public static final int STATUS_FINISHED = 101;
	public static final int STATUS_ERROR = 2;
	public static final int STATUS_CONNECTION_ERROR = 10;
	public static final int STATUS_CONNECTION_ERROR_DS_SENSOR = 12;
	ResultReceiver receiver;
	AnswerKolektor answer = new AnswerKolektor();
	ArduinoMeracZapniPanelRequestTO request = new ArduinoMeracZapniPanelRequestTO();
	private static final String TAG = "ZapniVypniKolektor";

	public ZapniVypniKolektorLoop() {
		super(ZapniVypniKolektorLoop.class.getName());
	}

	@Override
	protected void onHandleIntent(final Intent intent) {

		// Kept in a field because getData also reports through it.
		receiver = intent.getParcelableExtra("receiver");
		request = intent.getParcelableExtra("deviceDef");

		// Runs once per intent; there is no timer.
		if (getConnection(getApplicationContext())) {
			Bundle bundle = new Bundle();
			receiver.send(STATUS_RUNNING, Bundle.EMPTY);
			answer = new AnswerKolektor();
			try {
				answer = getData(request);
			} catch (Exception e) {
				bundle.putString(Intent.EXTRA_TEXT, e.toString());
				// The check below still runs afterwards, so the receiver gets a second status.
				receiver.send(STATUS_CONNECTION_ERROR, bundle);
			}

			if (answer != null && answer.getData() != null) {
				Log.d(TAG, "Answer je " + answer.getData().toString());
				bundle.putParcelable("result", answer);

				receiver.send(STATUS_FINISHED, bundle);
			} else {
				bundle.putString(Intent.EXTRA_TEXT, "Skontrolujte Ip adresu a Port");

				receiver.send(STATUS_CONNECTION_ERROR_DS_SENSOR, bundle);
			}
		} else {
			receiver.send(STATUS_CONNECTION_ERROR, Bundle.EMPTY);
		}

	}

	/**
	 * Funkcia sluzi na zistenie Stavu wifi siete. Ak je pripojena na internet vrati TRUE inak FALSE
	 * 
	 * @param context
	 *            - kontext aplikacie
	 */
	public boolean getConnection(Context context) {
		boolean updateConnected = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		updateConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		return updateConnected;
	}

	/**
	 * funkcia posle na kolektor poziadavku na zapnutie alebo vypnutie
	 * 
	 * @param param
	 * @return answer
	 */
	public AnswerKolektor getData(ArduinoMeracZapniPanelRequestTO param) {

		meraceKolektorService = new MeraceKolektorService(param, this);
		/**
		 * Zistenie v akom stave je Kolektor
		 */
		if (param.getZapni() != null) {
			answer = meraceKolektorService.setSpinacKolektorZmena(param.getZapni());
		} else {
			receiver.send(STATUS_ERROR, Bundle.EMPTY);
		}
		return answer;
	}
}
