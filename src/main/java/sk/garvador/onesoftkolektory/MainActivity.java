/*
 * Main screen of the collector app. It fills five ViewPagers from one FragmentManager and reads
 * the collector address from the "MyPref" preferences, writing defaults when a key is missing. It
 * then starts the SmartHomeOfflineLoop service, which reports back through a ResultParamReciever
 * to onReceiveResult. A successful result is re-sent as a local broadcast that the pager fragments
 * listen for. Errors show the errorConnection panel with a message, and a later success hides it.
 * The options menu either puts a settings or information fragment over R.id.root on the back
 * stack, or relaunches this activity with the LOGOUT extra.
 */
package sk.garvador.onesoftkolektory;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import sk.garvador.onesoftkolektory.adapter.enums.KolektorPagerAdapter;
import sk.garvador.onesoftkolektory.adapter.enums.TeplotaMeraneNapPrudPagerAdapter;
import sk.garvador.onesoftkolektory.adapter.enums.TeplotaMeraneVzkonPracaPracaLastDayPagerAdapter;
import sk.garvador.onesoftkolektory.adapter.enums.TeplotaZmenaHavarijnaPanelovPagerAdapter;
import sk.garvador.onesoftkolektory.adapter.enums.TeplotaZmenaRegulacnejBojleraPagerAdapter;
import sk.garvador.onesoftkolektory.informacie.FragmntInformacie;
import sk.garvador.onesoftkolektory.merace.service.SmartHomeOfflineLoop;
import sk.garvador.onesoftkolektory.merace.service.ZapniVypniKolektorLoop;
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracDataKolektorTO;
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracTO;
import sk.garvador.onesoftkolektory.nastavenie.FragmntNastavenie;

public class MainActivity extends AppCompatActivity implements ResultParamReciever.Receiver {

    /**
     * Last ArduinoMeracTO taken from a STATUS_FINISHED result; null until the first successful
     * poll.
     */
    ArduinoMeracTO result;
    private TextView log_network;
    private ResultParamReciever mReceiver;
    /**
     * Set by the first BACK press and cleared again by a Handler 2000 ms later, so only a second
     * press inside that window leaves the activity.
     */
    boolean doubleBackToExitPressedOnce = false;//jednorazove kliknutie back pre odchod
    /**
     * Error panel that addLogText and addLogTextDS show and addLogTextOkDS hides; it starts hidden
     * in onCreate.
     */
    ConstraintLayout errorConnection;
    // Nastavenia
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Address and port of the collector, both kept as strings; they are read from MyPref in
     * onCreate and placed into the ArduinoMeracTO sent to the services.
     */
    String ipAdresaKolektor;
    String portKolektor;

    //général fragment
    FragmentManager fragmentManager;

    //pagers
    FragmentPagerAdapter adapterViewPagerMeranePrudNap;
    FragmentPagerAdapter adapterViewPagerMeraneVykon;
    FragmentPagerAdapter adapterViewPagerTeplota1;
    FragmentPagerAdapter adapterViewPagerTeplota2;
    FragmentPagerAdapter adapterViewPagerKolektory;

    //Intent
    Intent intentKolektor;
    Boolean closeTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set when the finish menu item relaunches this activity. super.onCreate must still be
        // called, so the finishing instance returns right after it and starts no polling.
        if (getIntent().getBooleanExtra("LOGOUT", false)) {
            SmartHomeOfflineLoop.mStopTimer();
            finish();
        }

        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();

        /******** Error NON Connection *******/
        errorConnection = findViewById(R.id.error_connection);
        errorConnection.setVisibility(View.INVISIBLE); //skrytie pre error
        /******** General TOOLBAR *******/
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        /**********headerPager**************/

        ViewPager viewPagerMerNapPrud = findViewById(R.id.viewPagerMerNapPrud);
        // All the pager adapters share the single fragmentManager taken just above.
        adapterViewPagerMeranePrudNap = new TeplotaMeraneNapPrudPagerAdapter(fragmentManager);
        viewPagerMerNapPrud.setAdapter(adapterViewPagerMeranePrudNap);

        ViewPager viewPagerMerVykon = findViewById(R.id.viewPage_vyk_praca);
        adapterViewPagerMeraneVykon = new TeplotaMeraneVzkonPracaPracaLastDayPagerAdapter(fragmentManager);
        viewPagerMerVykon.setAdapter(adapterViewPagerMeraneVykon);

        ViewPager viewPagerTeplota1 = findViewById(R.id.viewPage_teplo1);
        adapterViewPagerTeplota1 = new TeplotaZmenaHavarijnaPanelovPagerAdapter(fragmentManager);
        viewPagerTeplota1.setAdapter(adapterViewPagerTeplota1);

        ViewPager viewPagerTeplota2 = findViewById(R.id.viewPage_teplo2);
        adapterViewPagerTeplota2 = new TeplotaZmenaRegulacnejBojleraPagerAdapter(fragmentManager);
        viewPagerTeplota2.setAdapter(adapterViewPagerTeplota2);

        ViewPager viewPagerKolektory = findViewById(R.id.viewPage_kolektor);
        TabLayout tabLayout = findViewById(R.id.tabDots);
        adapterViewPagerKolektory = new KolektorPagerAdapter(fragmentManager);
        viewPagerKolektory.setAdapter(adapterViewPagerKolektory);
        // Passing true makes the tab dots rebuild when the adapter's data changes, giving one dot
        // per collector page.
        tabLayout.setupWithViewPager(viewPagerKolektory, true);

        /************* LOG *******************/
        log_network = findViewById(R.id.log_network);

        /************* Nastavenia Kolektora *******************/
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        // getString throws ClassCastException if a key holds a non-String value. The exception is
        // caught and printed, and the field that failed stays null. If only the port read fails,
        // ipAdresaKolektor is set and portKolektor is null, so the branch below still rewrites
        // both keys.
        try {
            ipAdresaKolektor = pref.getString("ipAdresaKolektor", null);
            portKolektor = pref.getString("portKolektor", null);

            System.out.println("IPs " + ipAdresaKolektor + portKolektor);
        } catch (Exception ex) {
            System.out.println("Error " + ex.getMessage());
        }
        // Defaults are written when either key is absent. commit() writes synchronously, so
        // fragments that read MyPref later in this run find both keys, and the poll below uses
        // them too.
        if (ipAdresaKolektor == null || portKolektor == null) {
            editor = pref.edit();
            editor.putString("ipAdresaKolektor", "203.0.113.10");
            editor.putString("portKolektor", "54112");
            editor.putBoolean("closeTimer", false);
            editor.commit();
            // Read back after commit so both fields hold exactly what is now stored.
            ipAdresaKolektor = pref.getString("ipAdresaKolektor", null);
            portKolektor = pref.getString("portKolektor", null);
        }
        /******* START INTENT KOLEKTORA ********/
        startMeracIntent();
    }

    /**
     * Builds an intent for the ZapniVypniKolektorLoop service. It carries this activity's receiver
     * and a "Kolektor" ArduinoMeracTO with the current address and the given switch data.
     */
    private Intent getIntentForSpinac(ResultParamReciever mReceiver, ArduinoMeracDataKolektorTO dataSpinac) {
        Intent intentSpinac = new Intent(getApplicationContext(), ZapniVypniKolektorLoop.class);
        intentSpinac.putExtra("receiver", mReceiver);
        intentSpinac.putExtra("deviceDef", (Parcelable) new ArduinoMeracTO("Kolektor", ipAdresaKolektor, portKolektor, dataSpinac));
        return intentSpinac;
    }

    @Override
    public void onBackPressed() {
        // While a settings or information fragment is on the back stack, BACK pops it at once with
        // no confirmation. Only at the bottom screen are two presses needed.
        if (doubleBackToExitPressedOnce || fragmentManager.getBackStackEntryCount() != 0) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // Handler built on the main thread, so the reset runs there. For example, presses at 0 s
        // and at 2.5 s each show the toast and neither exits.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.finish:
                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity.
                // The instance that receives the LOGOUT extra runs the branch at the top of
                // onCreate.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("LOGOUT", true);
                startActivity(intent);
                return true;
            case R.id.action_settings:
                // The fragment replaces the content of R.id.root and is added to the back stack,
                // so BACK in onBackPressed removes it again.
                FragmntNastavenie objFragmentNastavenie = new FragmntNastavenie();
                fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.root, objFragmentNastavenie).addToBackStack(null).commit();
                return true;
            case R.id.information:

                FragmntInformacie objFragmentInfo = new FragmntInformacie();
                fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction1 = fragmentManager.beginTransaction();
                fragmentTransaction1.replace(R.id.root, objFragmentInfo).addToBackStack(null).commit();

                return true;
            // Any other item is also reported as handled.
            default:
                return true;
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        // Codes come from SmartHomeOfflineLoop; any other code is ignored.
        switch (resultCode) {
            case SmartHomeOfflineLoop.STATUS_FINISHED:
                // The bundle is forwarded before the result is stored. Listening fragments read
                // the same "result" parcelable from it under "ResultData".
                sendInternalBroadcast(resultData);
                result = resultData.getParcelable("result");
                addLogTextOkDS();
                break;
            case SmartHomeOfflineLoop.STATUS_CONNECTION_ERROR_DS_SENSOR:
                // The service puts the error detail under Intent.EXTRA_TEXT, and it is appended to
                // the message.
                String error = resultData.getString(Intent.EXTRA_TEXT);
                addLogTextDS("Senzor  nekomunikuje " + error);
                break;
            case SmartHomeOfflineLoop.STATUS_CONNECTION_ERROR:
                addLogText("Nezistene Pripojenie na Internet");
                break;
        }

    }

    private void startMeracIntent() {
        // setReceiver(this) routes what the service sends through this receiver to
        // onReceiveResult. The receiver itself travels in the intent under "receiver".
        mReceiver = new ResultParamReciever(new Handler());
        mReceiver.setReceiver(this);
        intentKolektor = new Intent(getApplicationContext(), SmartHomeOfflineLoop.class);
        intentKolektor.putExtra("receiver", mReceiver);
        // The cast selects the Parcelable overload of putExtra; the service reads the device as
        // "deviceDef".
        intentKolektor.putExtra("deviceDef", (Parcelable) new ArduinoMeracTO(ipAdresaKolektor, portKolektor, "FvPanely"));
        startService(intentKolektor);
    }


    /**
     * Both error methods set the text and show the panel. addLogTextOkDS only hides it, so the
     * last message stays in log_network.
     */
    public void addLogText(final String log) {
        log_network.setText(log);
        errorConnection.setVisibility(View.VISIBLE);
    }

    public void addLogTextOkDS() {
        errorConnection.setVisibility(View.INVISIBLE);
    }

    public void addLogTextDS(final String log) {
        log_network.setText(log);
        errorConnection.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Notifying the fragment that S has received data ok
    public void sendInternalBroadcast(Bundle resultData) {
        // Sending data to the fragment
        if (resultData != null) {
            Intent intent = new Intent();
            // Setting the action we want our Receiver to listen for
            intent.setAction("com.example.simplebroadcastreceiver.setup");
            // We also put our bundle with data into the Intent
            intent.putExtra("ResultData", resultData);
            // LocalBroadcastManager delivers only to receivers registered inside this process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

    }

}
