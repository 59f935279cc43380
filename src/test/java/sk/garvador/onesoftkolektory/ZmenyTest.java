package sk.garvador.onesoftkolektory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sk.garvador.onesoftkolektory.Hostitel.cakaj;
import static sk.garvador.onesoftkolektory.Hostitel.strana;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ToggleButton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import kolektor.KolektorStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sk.garvador.onesoftkolektory.merace.service.SmartHomeOfflineLoop;

@RunWith(RobolectricTestRunner.class)
public class ZmenyTest {

    private KolektorStub kolektor;
    private MainActivity activity;

    @Before
    public void spusti() throws Exception {
        kolektor = new KolektorStub(0, Hostitel.merania()).start();
        activity = Hostitel.spustiAplikaciu(kolektor.getPort());
    }

    @After
    public void zastav() throws IOException {
        SmartHomeOfflineLoop.mStopTimer();
        kolektor.close();
    }

    private boolean oknoNedotykove() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    /** Tap na prepinac po meraní: cakanie, odpoved 101 ho ukonci a dalsie meranie ukaze novy stav. */
    private void prepni(View strana, int prepinacId) throws Exception {
        ToggleButton prepinac = strana.findViewById(prepinacId);
        View progress = strana.findViewById(R.id.progress);
        assertTrue(cakaj(prepinac::isChecked, 10000));
        prepinac.performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(oknoNedotykove());
        assertTrue(cakaj(() -> progress.getVisibility() == View.INVISIBLE, 5000));
        assertTrue(!oknoNedotykove());
        assertTrue(cakaj(() -> !prepinac.isChecked(), 12000));
    }

    @Test
    public void prepnutieKolektora() throws Exception {
        prepni(strana(activity, R.id.viewPage_kolektor, 1), R.id.toggleButtonKolektorDialkovy);
    }

    @Test
    public void prepnutieExternehoVystupu() throws Exception {
        View externy = strana(activity, R.id.viewPage_kolektor, 2);
        prepni(externy, R.id.toggleButtonKolektorDialkovyExterny);
        assertEquals(View.INVISIBLE, externy.findViewById(R.id.imageViewPlamenDialkovyExterny).getVisibility());
    }

    /** Kolektor po meraní neodpovie: cakanie na prepnutie skonci a okno sa da znova ovladat. */
    @Test
    public void prepnutieBezKolektora() throws Exception {
        assertTrue(cakaj(((ToggleButton) strana(activity, R.id.viewPage_kolektor, 1).findViewById(R.id.toggleButtonKolektorDialkovy))::isChecked, 10000));
        kolektor.close();
        for (int[] prepinac : new int[][] {{1, R.id.toggleButtonKolektorDialkovy}, {2, R.id.toggleButtonKolektorDialkovyExterny}}) {
            View stranka = strana(activity, R.id.viewPage_kolektor, prepinac[0]);
            stranka.findViewById(prepinac[1]).performClick();
            assertTrue(oknoNedotykove());
            assertTrue(cakaj(() -> stranka.findViewById(R.id.progress).getVisibility() == View.INVISIBLE, 5000));
            assertFalse(oknoNedotykove());
            assertEquals("Zmena sa nezapísala , skúste znova", ShadowToast.getTextOfLatestToast());
        }
    }

    /** Zadana teplota sa zapise do kolektora a dalsie meranie ju ukaze v poli. */
    private void zmenTeplotu(View strana, int poleId, int ulozitId, String teplota) throws Exception {
        EditText pole = strana.findViewById(poleId);
        assertTrue(cakaj(() -> pole.getText().toString().endsWith("°C"), 10000));
        pole.requestFocus();
        pole.setText(teplota);
        strana.findViewById(ulozitId).performClick();
        assertTrue(cakaj(() -> "Zapísané!".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(cakaj(() -> pole.getText().toString().equals(teplota + "°C"), 12000));
    }

    @Test
    public void zmenaHavarijnejTeplotyPanelov() throws Exception {
        zmenTeplotu(strana(activity, R.id.viewPage_teplo1, 0), R.id.editTextPozadovanaTeolota1, R.id.imageViewSaveZopnutie, "47.5");
    }

    @Test
    public void zmenaRegulacnejTeplotyBojlera() throws Exception {
        zmenTeplotu(strana(activity, R.id.viewPage_teplo2, 0), R.id.editTextPozadovanaTeolota2, R.id.imageViewSaveZopnutie2, "60.0");
    }

    /** Upravena teplota opustena bez ulozenia a zrusena v dialogu ("Áno"), este pred prvym meranim. */
    @Test
    public void zrusenaZmenaVratiMerania() throws Exception {
        EditText teplota1 = strana(activity, R.id.viewPage_teplo1, 0).findViewById(R.id.editTextPozadovanaTeolota1);
        EditText teplota2 = strana(activity, R.id.viewPage_teplo2, 0).findViewById(R.id.editTextPozadovanaTeolota2);
        for (EditText pole : new EditText[] {teplota1, teplota2}) {
            pole.requestFocus();
            pole.setText("50");
            pole.clearFocus();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cakaj(() -> teplota1.getText().toString().equals("95.0°C") && teplota2.getText().toString().equals("55.0°C"), 10000));
    }

    @Test
    public void bezMeraniaAleboTeplotyNeodideNic() throws Exception {
        Hostitel.spustiSluzby();
        // vysledok merania este neprisiel: hlavny looper nebezal
        ((ToggleButton) strana(activity, R.id.viewPage_kolektor, 1).findViewById(R.id.toggleButtonKolektorDialkovy)).performClick();

        strana(activity, R.id.viewPage_teplo1, 0).findViewById(R.id.imageViewSaveZopnutie).performClick();
        assertEquals("Zadajte teplotu", ShadowToast.getTextOfLatestToast());

        View teplota2 = strana(activity, R.id.viewPage_teplo2, 0);
        ((EditText) teplota2.findViewById(R.id.editTextPozadovanaTeolota2)).setText("45,3°C");
        teplota2.findViewById(R.id.imageViewSaveZopnutie2).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Zadajte teplotu", ShadowToast.getTextOfLatestToast());

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** Kolektor na porte zastupcu, ktory kazdu zmenu odmietne odpovedou CHYBA a na meranie neodpovie. */
    private ServerSocket odmietajuciKolektor() throws Exception {
        kolektor.close();
        ServerSocket server = null;
        // zavrety port sa uvolni, az ked vlakno zastupcu opusti accept
        for (int pokus = 0; server == null; pokus++) {
            try {
                server = new ServerSocket(kolektor.getPort(), 50, InetAddress.getLoopbackAddress());
            } catch (BindException e) {
                if (pokus == 100) {
                    throw e;
                }
                Thread.sleep(20);
            }
        }
        ServerSocket odmietajuci = server;
        Thread vlakno = new Thread(() -> {
            while (true) {
                try (Socket spojenie = odmietajuci.accept()) {
                    String poziadavka = new BufferedReader(new InputStreamReader(spojenie.getInputStream(), StandardCharsets.UTF_8)).readLine();
                    if (!poziadavka.contains("\"stav\":\"2\"")) {
                        spojenie.getOutputStream().write("{\"data\":{\"odpoved\":\"CHYBA\"}}\n".getBytes(StandardCharsets.UTF_8));
                    }
                } catch (IOException e) {
                    return;
                }
            }
        });
        vlakno.setDaemon(true);
        vlakno.start();
        return server;
    }

    @Test
    public void odmietnutaZmena() throws Exception {
        View dialkovy = strana(activity, R.id.viewPage_kolektor, 1);
        ToggleButton prepinac = dialkovy.findViewById(R.id.toggleButtonKolektorDialkovy);
        assertTrue(cakaj(prepinac::isChecked, 10000));
        try (ServerSocket server = odmietajuciKolektor()) {
            prepinac.performClick();
            assertTrue(cakaj(() -> "Zmena sa nezapísala , skúste znova".equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertEquals(View.INVISIBLE, dialkovy.findViewById(R.id.progress).getVisibility());

            View teplota2 = strana(activity, R.id.viewPage_teplo2, 0);
            ((EditText) teplota2.findViewById(R.id.editTextPozadovanaTeolota2)).setText("60");
            teplota2.findViewById(R.id.imageViewSaveZopnutie2).performClick();
            assertTrue(cakaj(() -> "Neúspešné!".equals(ShadowToast.getTextOfLatestToast()), 5000));
        }
    }
}
