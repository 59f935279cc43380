/*
 * Checks MainActivity right after setup, without running any service. It verifies the pager page
 * types, the page counts of both measurement pagers and the three toolbar menu items. It also
 * checks that the first queued service intent targets SmartHomeOfflineLoop with the address stored
 * in MyPref.
 */
package sk.garvador.onesoftkolektory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sk.garvador.onesoftkolektory.fragmentkolektory.FirstFragmentKolektor;
import sk.garvador.onesoftkolektory.fragmentkolektory.FirstFragmentKolektorDialkovy;
import sk.garvador.onesoftkolektory.fragmentkolektory.FirstFragmentKolektorDialkovyExterny;
import sk.garvador.onesoftkolektory.fragmentmerane.FragmentMerane;
import sk.garvador.onesoftkolektory.fragmentzmenahavarijnateplota.SecondFragment;
import sk.garvador.onesoftkolektory.fragmentzmenaregulacnateplota.SecondFragmentTeplota2;
import sk.garvador.onesoftkolektory.merace.service.SmartHomeOfflineLoop;
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracTO;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startPagerMenuAPolling() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ViewPager kolektor = activity.findViewById(R.id.viewPage_kolektor);
        // With the default offscreen limit, selecting page 1 creates all three collector pages.
        // idle runs the pending fragment transactions before the pages are looked up by tag.
        kolektor.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Hostitel.stranka(activity, R.id.viewPage_kolektor, 0) instanceof FirstFragmentKolektor);
        assertTrue(Hostitel.stranka(activity, R.id.viewPage_kolektor, 1) instanceof FirstFragmentKolektorDialkovy);
        assertTrue(Hostitel.stranka(activity, R.id.viewPage_kolektor, 2) instanceof FirstFragmentKolektorDialkovyExterny);
        assertTrue(Hostitel.stranka(activity, R.id.viewPage_teplo1, 0) instanceof SecondFragment);
        assertTrue(Hostitel.stranka(activity, R.id.viewPage_teplo2, 0) instanceof SecondFragmentTeplota2);
        // The measurement pagers are not moved, so page 1 exists here only as the neighbour of
        // current page 0.
        assertTrue(Hostitel.stranka(activity, R.id.viewPagerMerNapPrud, 1) instanceof FragmentMerane);
        assertTrue(Hostitel.stranka(activity, R.id.viewPage_vyk_praca, 1) instanceof FragmentMerane);
        // Both counts come straight from the adapters' getCount: 2 for voltage and current, 3 for
        // power and energy.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPagerMerNapPrud)).getAdapter().getCount());
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewPage_vyk_praca)).getAdapter().getCount());

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Exactly three items are expected, so adding a menu entry means changing this count.
        assertEquals(3, menu.size());
        assertNotNull(menu.findItem(R.id.finish));
        assertNotNull(menu.findItem(R.id.action_settings));
        assertNotNull(menu.findItem(R.id.information));

        // prvy start ulozi predvolenu adresu do MyPref a polling ide na nu (sluzba sa tu nespusta)
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // The intent is only queued, so SmartHomeOfflineLoop never runs in this test. Its
        // deviceDef must carry the same ip and port strings that MyPref now holds.
        Intent polling = shadowOf(activity).getNextStartedService();
        assertEquals(SmartHomeOfflineLoop.class.getName(), polling.getComponent().getClassName());
        ArduinoMeracTO kolektorDef = polling.getParcelableExtra("deviceDef");
        assertEquals(pref.getString("ipAdresaKolektor", null), kolektorDef.getIp());
        assertEquals(pref.getString("portKolektor", null), kolektorDef.getPort());
    }
}
