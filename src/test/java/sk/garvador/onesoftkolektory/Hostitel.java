/*
 * Test helpers that host the app under Robolectric. spustiAplikaciu points MyPref at a local
 * collector port and starts MainActivity. cakaj then keeps starting queued services and draining
 * the main looper until a condition holds or time runs out. stranka finds pager pages by the tag
 * FragmentPagerAdapter gives them, and strana returns that page's view. merania loads the
 * measurements the tests hand to the collector stub.
 */
package sk.garvador.onesoftkolektory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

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

    /** Merania zastupcu kolektora z prikladu v README. */
    public static Properties merania() throws IOException {
        Properties merania = new Properties();
        // The file is read through a UTF-8 Reader rather than Properties.load(InputStream), which
        // assumes ISO-8859-1, so non-ASCII values survive. The path is relative to the test's
        // working directory.
        try (Reader subor = new InputStreamReader(new FileInputStream("stubs/merania.properties"), StandardCharsets.UTF_8)) {
            merania.load(subor);
        }
        return merania;
    }

    /**
     * Nasmeruje MyPref na kolektor 127.0.0.1:port, ako by to urobili Nastavenia, a spusti
     * MainActivity; pagery v strede, aby mali vytvorene vsetky stranky.
     */
    public static MainActivity spustiAplikaciu(int port) {
        // commit, not apply, so the write is finished before the activity below is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putString("ipAdresaKolektor", "127.0.0.1")
                .putString("portKolektor", String.valueOf(port))
                .commit();
        // With the default offscreen limit of one, moving these pagers to item 1 keeps pages 0, 1
        // and 2 all created for strana.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPage_kolektor)).setCurrentItem(1);
        ((ViewPager) activity.findViewById(R.id.viewPage_vyk_praca)).setCurrentItem(1);
        return activity;
    }

    public static void spustiSluzby() throws ClassNotFoundException {
        Intent intent;
        // Each queued intent is taken off the queue and its service is created and given one start
        // command. Services queued by those services are picked up by the same loop.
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
            // The condition is checked before the deadline, so it can still succeed in the last
            // round. The 20 ms sleep gives real socket threads time to progress.
            if (podmienka.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > koniec) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Pohlad stranky pagera. */
    public static View strana(FragmentActivity activity, int pagerId, int pozicia) {
        return stranka(activity, pagerId, pozicia).getView();
    }

    public static Fragment stranka(FragmentActivity activity, int pagerId, int pozicia) {
        // Returns null when the page was never created; a page the adapter detached can still be
        // found, but its view is null.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + pozicia);
    }
}
