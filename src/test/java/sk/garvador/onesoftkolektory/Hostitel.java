package sk.garvador.onesoftkolektory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric ako hostitel aplikacie: spusti sluzby, o ktore aplikacia poziadala (startService
 * ich pod Robolectricom iba zaznamena), a necha bezat hlavny looper.
 */
public final class Hostitel {

    private Hostitel() {
    }

    /** Nasmeruje aplikaciu na kolektor na tomto pocitaci, ako by to urobili Nastavenia. */
    public static void nastavKolektor(int port) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putString("ipAdresaKolektor", "127.0.0.1")
                .putString("portKolektor", String.valueOf(port))
                .commit();
    }

    public static void spustiSluzby() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> sluzba = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(sluzba, intent).create().startCommand(0, 1);
        }
    }

    /** Spusta sluzby a hlavny looper, kym neplati podmienka alebo neprejde timeout ms. */
    public static boolean cakaj(BooleanSupplier podmienka, long timeout) throws Exception {
        long koniec = System.currentTimeMillis() + timeout;
        while (true) {
            spustiSluzby();
            shadowOf(Looper.getMainLooper()).idle();
            if (podmienka.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > koniec) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T stranka(FragmentActivity activity, int pagerId, int pozicia) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + pozicia);
    }
}
