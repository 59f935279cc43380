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
import java.util.TimerTask;

import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracTO;

/**
 * Sluzba, ktora v casovom cykle zistuje stav kolektora
 * a vysledok posiela cez ResultReceiver
 */
public class SmartHomeOfflineLoop extends IntentService {

	MeraceKolektorService meraceKolektorService;
	/**
	 * Funkcia v pripade ak je wifi spojenie oky tak status vrati inak vracia error
	 */
	public static final int STATUS_RUNNING = 0;
	public static final int STATUS_FINISHED = 1;
	public static final int STATUS_ERROR = 2;
	public static final int STATUS_CONNECTION_ERROR = 10;
	public static final int STATUS_CONNECTION_ERROR_DS_SENSOR = 12;

	ArduinoMeracTO answer = new ArduinoMeracTO();
	ArduinoMeracTO request = new ArduinoMeracTO();
	private static final String TAG = "ColektorDajMeranieService";
	private boolean closeTimer;

	/** Declare the Timer Object */
	private static Timer mBackGroundTimer;
	/**
	 * Constructor ktory pouzi ak je s dany interval spusti dalsi cyklus
	 */
	public SmartHomeOfflineLoop() {
		// The timer is static, so a new instance cancels the previous one before replacing it, and
		// mStopTimer stops all polling.
		super(SmartHomeOfflineLoop.class.getName());
		if (mBackGroundTimer != null) {
			mBackGroundTimer.cancel();
		}
		mBackGroundTimer = new Timer();
	}

	SharedPreferences pref;
	SharedPreferences.Editor editor;

	@Override
	protected void onHandleIntent(final Intent intent) {
		
		final ResultReceiver receiver = intent.getParcelableExtra("receiver");
		// The task below reads this field on every run, so tasks scheduled by earlier intents poll
		// the latest device.
		request = intent.getParcelableExtra("deviceDef");
		// The first run comes after 1000 ms, then runs repeat with an 8000 ms fixed delay on the
		// timer thread. onHandleIntent returns at once while polling continues.
		mBackGroundTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				try
				{
				System.out.println("closeTimer " + closeTimer);
				}
				catch(Exception e)
				{
					System.out.println("Error " + e.getMessage());
				}
				if (getConnection(getApplicationContext())) {
					Bundle bundle = new Bundle();
					receiver.send(STATUS_RUNNING, Bundle.EMPTY);
					answer = new ArduinoMeracTO();
					try
					{
						answer = getData(request);
					}
					catch (Exception e)
					{
						bundle.putString(Intent.EXTRA_TEXT, e.toString());
						// answer keeps the empty object created before the call, so the check
						// below still runs and sends a second status.
						receiver.send(STATUS_CONNECTION_ERROR, bundle);
					}
					
					// A result is delivered only when both the answer and its data are present;
					// otherwise the IP and port hint is sent.
					if (answer != null && answer.getData() != null) {
						Log.d(TAG, "Answer je " + answer.getData().toString());
						bundle.putParcelable("result", answer);

						receiver.send(STATUS_FINISHED, bundle);
					}
					else {
						bundle.putString(Intent.EXTRA_TEXT, "Skontrolujte Ip adresu a Port");
						
						receiver.send(STATUS_CONNECTION_ERROR_DS_SENSOR, bundle);
					}
				} else {
					receiver.send(STATUS_CONNECTION_ERROR, Bundle.EMPTY);
				}
			}
		}, 1000, 8000);

	}

	/** Stop the Timer */
	public static void mStopTimer() {

		// A cancelled Timer rejects further schedule calls, so polling can only resume after a new
		// instance creates a new timer.
		mBackGroundTimer.cancel();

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
		// This counts any active network, including one still connecting; it does not check that
		// the collector is reachable.
		updateConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		return updateConnected;
	}

	/**
	 * funkcia posle poziadavku na kolektor: ak su zadane data, nastavi spinac, inak precita merac
	 * 
	 * @param param
	 * @return odpoved kolektora
	 */
	public ArduinoMeracTO getData(ArduinoMeracTO param) {
		meraceKolektorService = new MeraceKolektorService(param, this);
		ArduinoMeracTO request;
		/**
		 * Zistenie v akom stave je Kolektor
		 */
		if (param.getData() != null) {
			request = meraceKolektorService.setSpinacKolektor(param.getData().getStavFvP());
		}
		else {
			request = meraceKolektorService.getMerac();
		}
		return request;
	}
}
