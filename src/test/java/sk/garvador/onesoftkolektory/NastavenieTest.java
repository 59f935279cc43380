/*
 * Drives the settings and information screens through the toolbar menu against a local collector
 * stub. Before each test a stub starts and the app is pointed at its port. After each test the
 * polling timer is stopped and the stub closed. Tests cover showing settings, saving a new port,
 * writing WiFi settings, failure messages, back navigation, the exit path and the double-back
 * exit.
 */
package sk.garvador.onesoftkolektory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sk.garvador.onesoftkolektory.Hostitel.cakaj;
import static sk.garvador.onesoftkolektory.Hostitel.strana;
import static sk.garvador.onesoftkolektory.Hostitel.text;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.Properties;

import kolektor.KolektorStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sk.garvador.onesoftkolektory.informacie.FragmntInformacie;
import sk.garvador.onesoftkolektory.merace.service.SmartHomeOfflineLoop;
import sk.garvador.onesoftkolektory.nastavenie.FragmntNastavenie;

@RunWith(RobolectricTestRunner.class)
public class NastavenieTest {

    private KolektorStub kolektor;
    private MainActivity activity;

    @Before
    public void spusti() throws Exception {
        kolektor = new KolektorStub(0, Hostitel.merania()).start();
        activity = Hostitel.spustiAplikaciu(kolektor.getPort());
    }

    @After
    public void zastav() throws IOException {
        // Called statically on SmartHomeOfflineLoop, so it also covers activities built inside a
        // test. It runs before the stub is closed.
        SmartHomeOfflineLoop.mStopTimer();
        kolektor.close();
    }

    private void menu(int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Otvori Nastavenia z menu a pocka, kym formular nenaplni WiFi nastavenie kolektora. */
    private View otvorNastavenia() throws Exception {
        menu(R.id.action_settings);
        View nastavenie = activity.getSupportFragmentManager().findFragmentById(R.id.root).getView();
        // The WiFi fields fill only after the collector answers, so the test waits up to 10 s for
        // a non-empty SSID before reading anything.
        assertTrue(cakaj(() -> !text(nastavenie, R.id.textFielWifiSsid).isEmpty(), 10000));
        return nastavenie;
    }

    private static SharedPreferences myPref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    @Test
    public void nastaveniaUkazuAdresuAWifiKolektora() throws Exception {
        View nastavenie = otvorNastavenia();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.root) instanceof FragmntNastavenie);
        // The address fields show what spustiAplikaciu stored. The WiFi values must match the data
        // the stub was started with.
        assertEquals("127.0.0.1", text(nastavenie, R.id.textFieldDHTIpAdresaView));
        assertEquals(String.valueOf(kolektor.getPort()), text(nastavenie, R.id.textFieldDHTIpPortView));
        assertEquals("Domov", text(nastavenie, R.id.textFielWifiSsid));
        assertEquals("heslo123", text(nastavenie, R.id.editTextWiFiPassword));
        assertEquals("127.0.0.1", text(nastavenie, R.id.textFielWifiIp));
        assertEquals("192.168.1.1", text(nastavenie, R.id.textFielWifiDns));
        assertEquals("192.168.1.1", text(nastavenie, R.id.textFielWifiGateWay));
    }

    @Test
    public void ulozenaAdresaSaPouzijeVNovejMainActivity() throws Exception {
        Properties merania = Hostitel.merania();
        // The second stub differs only in its voltage, so seeing 111.1 V proves that the new
        // activity polls the new port.
        merania.setProperty("napatie", "111.1");
        try (KolektorStub novy = new KolektorStub(0, merania).start()) {
            View nastavenie = otvorNastavenia();
            ((EditText) nastavenie.findViewById(R.id.textFieldDHTIpPortView)).setText(String.valueOf(novy.getPort()));
            nastavenie.findViewById(R.id.fabsave).performClick();
            assertEquals(String.valueOf(novy.getPort()), myPref().getString("portKolektor", null));

            Intent znova = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), znova.getComponent().getClassName());
            // getFlags is compared for equality, so the relaunch intent may carry only
            // FLAG_ACTIVITY_CLEAR_TOP.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, znova.getFlags());
            // Robolectric only records startActivity, so the test builds the new activity from the
            // recorded intent itself.
            MainActivity nova = Robolectric.buildActivity(MainActivity.class, znova).setup().get();
            assertTrue(cakaj(() -> text(strana(nova, R.id.viewPagerMerNapPrud, 0), R.id.textViewHodnota).equals("111.1 V"), 10000));
        }
    }

    @Test
    public void zapisWifiNastavenia() throws Exception {
        View nastavenie = otvorNastavenia();
        View chyba = nastavenie.findViewById(R.id.error_connection);
        EditText ssid = nastavenie.findViewById(R.id.textFielWifiSsid);

        ssid.setText("");
        nastavenie.findViewById(R.id.wifiSave).performClick();
        // An empty SSID must make the write fail and show the WiFi-specific error text.
        assertTrue(cakaj(() -> chyba.getVisibility() == View.VISIBLE, 5000));
        assertEquals("Nepodarilo sa zmenit WiFi nastavenie skúste znova", text(chyba, R.id.log_network));

        ssid.setText("Chata");
        ((EditText) nastavenie.findViewById(R.id.textFielWifiIp)).setText("127.0.0.1");
        nastavenie.findViewById(R.id.wifiSave).performClick();
        assertTrue(cakaj(() -> chyba.getVisibility() == View.INVISIBLE, 5000));
        assertEquals("127.0.0.1", myPref().getString("ipAdresaKolektor", null));

        activity.onBackPressed();
        // Going back and reopening the screen reads the settings again. Seeing Chata proves the
        // earlier write reached the stub.
        assertEquals("Chata", text(otvorNastavenia(), R.id.textFielWifiSsid));
    }

    @Test
    public void wifiBezKolektoraUkazeChybuSenzora() throws Exception {
        View nastavenie = otvorNastavenia();
        // Once the form is filled, closing the stub makes the save fail to connect. That gives the
        // sensor message, not the WiFi one.
        kolektor.close();
        nastavenie.findViewById(R.id.wifiSave).performClick();
        View chyba = nastavenie.findViewById(R.id.error_connection);
        assertTrue(cakaj(() -> chyba.getVisibility() == View.VISIBLE, 10000));
        assertEquals("Senzor  nekomunikuje Skontrolujte Ip adresu a Port", text(chyba, R.id.log_network));
    }

    @Test
    public void informacieASpatNaPagery() {
        menu(R.id.information);
        Fragment informacie = activity.getSupportFragmentManager().findFragmentById(R.id.root);
        assertTrue(informacie instanceof FragmntInformacie);
        assertEquals(activity.getString(R.string.informacie_text),
                ((TextView) ((ViewGroup) informacie.getView()).getChildAt(0)).getText().toString());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back removes the information screen from root and leaves the activity running.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.root));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void koniecZastaviPolling() throws Exception {
        assertTrue(cakaj(() -> !text(strana(activity, R.id.viewPagerMerNapPrud, 0), R.id.textViewHodnota).isEmpty(), 10000));
        // otocenie displeja vytvori novu MainActivity, ktora spusti polling znova
        MainActivity otocena = Robolectric.buildActivity(MainActivity.class).setup().get();
        Hostitel.spustiSluzby();
        ((Toolbar) otocena.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.finish, 0);
        Intent koniec = shadowOf(otocena).getNextStartedActivity();
        // The finish item starts MainActivity with LOGOUT true. An activity built from that intent
        // finishes and leaves no service queued.
        assertTrue(koniec.getBooleanExtra("LOGOUT", false));

        MainActivity konciaca = Robolectric.buildActivity(MainActivity.class, koniec).setup().get();
        assertTrue(konciaca.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // dalsie meranie by bez kolektora ukazalo chybu (najneskor o 8 s)
        kolektor.close();
        // With the stub closed, an error panel on either activity within 10 s would mean polling
        // was still running, so none may appear.
        assertFalse(cakaj(() -> activity.findViewById(R.id.error_connection).getVisibility() == View.VISIBLE
                || otocena.findViewById(R.id.error_connection).getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void druheSpatDo2SekundUkonci() {
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Advancing the clock by 2001 ms closes the 2 s window. The next back counts as a first
        // press again, and only the press after it finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
