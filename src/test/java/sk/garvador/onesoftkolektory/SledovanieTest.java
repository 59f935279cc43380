/*
 * Checks what the running app shows from collector measurements. One test checks the values on
 * every page, and another checks that a page the pager removed stops reacting. Two more check the
 * error panel for an unreachable port and for no network. Each test starts the app with
 * Hostitel.spustiAplikaciu and waits with Hostitel.cakaj, and the polling timer is stopped after
 * each one.
 */
package sk.garvador.onesoftkolektory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sk.garvador.onesoftkolektory.Hostitel.strana;
import static sk.garvador.onesoftkolektory.Hostitel.text;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;

import java.net.ServerSocket;

import kolektor.KolektorStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sk.garvador.onesoftkolektory.merace.service.SmartHomeOfflineLoop;

@RunWith(RobolectricTestRunner.class)
public class SledovanieTest {

    private MainActivity activity;

    @After
    public void zastav() {
        SmartHomeOfflineLoop.mStopTimer();
    }

    private static boolean zapnute(View view, int id) {
        return ((CompoundButton) view.findViewById(id)).isChecked();
    }

    private static int viditelnost(View view, int id) {
        return view.findViewById(id).getVisibility();
    }

    @Test
    public void meraniaKolektoraSaUkazuNaVsetkychStrankach() throws Exception {
        try (KolektorStub kolektor = new KolektorStub(0, Hostitel.merania()).start()) {
            activity = Hostitel.spustiAplikaciu(kolektor.getPort());
            // The stub closes as soon as the first value appears. The assertions after the block
            // read views that were already filled from that reply.
            assertTrue(Hostitel.cakaj(() -> !text(strana(activity, R.id.viewPagerMerNapPrud, 0), R.id.textViewHodnota).isEmpty(), 10000));
        }
        // Each value is printed with one decimal and its unit; for example, 968 W shows as "968.0
        // W".
        assertEquals("230.5 V", text(strana(activity, R.id.viewPagerMerNapPrud, 0), R.id.textViewHodnota));
        assertEquals("4.2 A", text(strana(activity, R.id.viewPagerMerNapPrud, 1), R.id.textViewHodnota));
        assertEquals("968.0 W", text(strana(activity, R.id.viewPage_vyk_praca, 0), R.id.textViewHodnota));
        assertEquals("1520.4 kWh", text(strana(activity, R.id.viewPage_vyk_praca, 1), R.id.textViewHodnota));
        assertEquals("6.8 kWh", text(strana(activity, R.id.viewPage_vyk_praca, 2), R.id.textViewHodnota));

        View kolektor = strana(activity, R.id.viewPage_kolektor, 0);
        // Pages 0 and 2 share the id toggleButtonKolektorDialkovyExterny, so strana must pick the
        // right page before findViewById is called.
        assertTrue(zapnute(kolektor, R.id.toggleButtonKolektorDialkovyExterny));
        assertEquals(View.VISIBLE, viditelnost(kolektor, R.id.imageViewSlnkoKolektorDialkovyExterny));
        assertTrue(zapnute(strana(activity, R.id.viewPage_kolektor, 1), R.id.toggleButtonKolektorDialkovy));
        View externy = strana(activity, R.id.viewPage_kolektor, 2);
        assertTrue(zapnute(externy, R.id.toggleButtonKolektorDialkovyExterny));
        assertEquals(View.VISIBLE, viditelnost(externy, R.id.imageViewPlamenDialkovyExterny));

        // Temperatures appear with one decimal and a °C suffix, for example "95.0°C".
        assertEquals("95.0°C", text(strana(activity, R.id.viewPage_teplo1, 0), R.id.editTextPozadovanaTeolota1));
        assertEquals("55.0°C", text(strana(activity, R.id.viewPage_teplo2, 0), R.id.editTextPozadovanaTeolota2));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.error_connection).getVisibility());
    }

    /** Stranka kolektora, ktoru pager po prechode na externy vystup odlozil, uz merania neprijima. */
    @Test
    public void odlozenaStrankaKolektoraNeprijimaMerania() throws Exception {
        try (KolektorStub kolektor = new KolektorStub(0, Hostitel.merania()).start()) {
            activity = Hostitel.spustiAplikaciu(kolektor.getPort());
            // The sun view is kept before the page goes away, so it can still be checked once it
            // is no longer reachable through the pager.
            View slnko = strana(activity, R.id.viewPage_kolektor, 0).findViewById(R.id.imageViewSlnkoKolektorDialkovyExterny);
            ((ViewPager) activity.findViewById(R.id.viewPage_kolektor)).setCurrentItem(2);
            // Page 0 is two steps from current page 2, beyond the offscreen limit of one, so its
            // view is destroyed and strana returns null.
            assertNull(strana(activity, R.id.viewPage_kolektor, 0));
            assertTrue(Hostitel.cakaj(() -> zapnute(strana(activity, R.id.viewPage_kolektor, 2), R.id.toggleButtonKolektorDialkovyExterny), 10000));
            // The sun stays invisible even after page 2 shows the collector on. This proves that
            // the removed page did not react to the measurement.
            assertEquals(View.INVISIBLE, slnko.getVisibility());
        }
    }

    @Test
    public void chybaSpojeniaSaUkazeADalsieMeranieJuSkryje() throws Exception {
        int port;
        try (ServerSocket volny = new ServerSocket(0)) {
            // Binding port 0 and closing the socket yields a port that was just free, so the first
            // polls find nothing listening there.
            port = volny.getLocalPort();
        }
        activity = Hostitel.spustiAplikaciu(port);
        View chyba = activity.findViewById(R.id.error_connection);
        assertTrue(Hostitel.cakaj(() -> chyba.getVisibility() == View.VISIBLE, 10000));
        assertEquals("Senzor  nekomunikuje Skontrolujte Ip adresu a Port", text(chyba, R.id.log_network));

        try (KolektorStub kolektor = new KolektorStub(port, Hostitel.merania()).start()) {
            // Starting the stub later on the same port must hide the error. The 12 s timeout
            // leaves room for the next poll to succeed.
            assertTrue(Hostitel.cakaj(() -> chyba.getVisibility() == View.INVISIBLE, 12000));
        }
    }

    @Test
    public void bezSieteSaUkazeChybaPripojenia() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network must produce the no-internet message, whatever port the app is
        // given.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity = Hostitel.spustiAplikaciu(9);
        View chyba = activity.findViewById(R.id.error_connection);
        assertTrue(Hostitel.cakaj(() -> chyba.getVisibility() == View.VISIBLE, 10000));
        assertEquals("Nezistene Pripojenie na Internet", text(chyba, R.id.log_network));
    }
}
