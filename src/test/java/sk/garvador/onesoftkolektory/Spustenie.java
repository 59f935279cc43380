package sk.garvador.onesoftkolektory;

import static sk.garvador.onesoftkolektory.Hostitel.strana;
import static sk.garvador.onesoftkolektory.Hostitel.text;

import android.view.View;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * Start aplikacie v Robolectricu, jej hostitelovi: MyPref ukazuje na kolektor 127.0.0.1:port,
 * MainActivity sa spusti so svojimi sluzbami a po kazdom merani sa vypise, co ukazuje obrazovka.
 * Spusta sa cez exec-maven-plugin: mvn -q test-compile exec:exec -Dport=54112 -Dpolls=3
 */
@RunWith(RobolectricTestRunner.class)
public class Spustenie {

    public static void main(String[] args) {
        System.setProperty("kolektor.port", args[0]);
        System.setProperty("kolektor.polls", args[1]);
        Result vysledok = JUnitCore.runClasses(Spustenie.class);
        for (Failure chyba : vysledok.getFailures()) {
            System.out.println(chyba.getTrace());
        }
        // casovac pollingu je ne-demonove vlakno
        System.exit(vysledok.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void spusti() throws Exception {
        MainActivity activity = Hostitel.spustiAplikaciu(Integer.getInteger("kolektor.port"));
        long start = System.currentTimeMillis();
        // prve meranie po 1 s, dalsie kazdych 8 s
        for (int i = 0; i < Integer.getInteger("kolektor.polls"); i++) {
            long cas = start + 2000 + i * 8000L;
            Hostitel.cakaj(() -> System.currentTimeMillis() >= cas, 60000);
            System.out.println("=== po " + (i + 1) + ". meraní ===\n" + obrazovka(activity));
        }
    }

    private static String obrazovka(MainActivity activity) {
        StringBuilder s = new StringBuilder();
        if (activity.findViewById(R.id.error_connection).getVisibility() == View.VISIBLE) {
            s.append("Chyba: ").append(text(activity.findViewById(R.id.error_connection), R.id.log_network)).append('\n');
        }
        int[][] merane = {{R.id.viewPagerMerNapPrud, 2}, {R.id.viewPage_vyk_praca, 3}};
        for (int[] pager : merane) {
            for (int i = 0; i < pager[1]; i++) {
                View v = strana(activity, pager[0], i);
                s.append(text(v, R.id.textViewNazov)).append(": ")
                        .append(text(v, R.id.textViewHodnota)).append('\n');
            }
        }
        View kolektor = strana(activity, R.id.viewPage_kolektor, 0);
        s.append("Kolektor: ").append(stav(kolektor.findViewById(R.id.toggleButtonKolektorDialkovyExterny)))
                .append(", slnko ").append(vidno(kolektor.findViewById(R.id.imageViewSlnkoKolektorDialkovyExterny))).append('\n');
        s.append("Diaľkové zapnutie: ")
                .append(stav(strana(activity, R.id.viewPage_kolektor, 1).findViewById(R.id.toggleButtonKolektorDialkovy))).append('\n');
        View externy = strana(activity, R.id.viewPage_kolektor, 2);
        s.append("Externý výstup: ").append(stav(externy.findViewById(R.id.toggleButtonKolektorDialkovyExterny)))
                .append(", plameň ").append(vidno(externy.findViewById(R.id.imageViewPlamenDialkovyExterny))).append('\n');
        s.append("Havarijná teplota panelov: ")
                .append(text(strana(activity, R.id.viewPage_teplo1, 0), R.id.editTextPozadovanaTeolota1)).append('\n');
        s.append("Regulačná teplota bojlera: ")
                .append(text(strana(activity, R.id.viewPage_teplo2, 0), R.id.editTextPozadovanaTeolota2));
        return s.toString();
    }

    private static String stav(View view) {
        return ((CompoundButton) view).isChecked() ? "zapnuté" : "vypnuté";
    }

    private static String vidno(View view) {
        return view.getVisibility() == View.VISIBLE ? "vidno" : "nevidno";
    }
}
