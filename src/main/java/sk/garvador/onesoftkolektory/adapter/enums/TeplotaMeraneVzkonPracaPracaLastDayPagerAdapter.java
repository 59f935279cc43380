/*
 * Supplies three FragmentMerane pages: power, energy and energy over the last day. The third
 * argument is the key that FragmentMerane.getHodnota switches on, so it must match one of that
 * method's cases.
 */
package sk.garvador.onesoftkolektory.adapter.enums;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import sk.garvador.onesoftkolektory.fragmentmerane.FragmentMerane;

/**
 * Merany vykon, praca a praca za posledny den.
 */
public class TeplotaMeraneVzkonPracaPracaLastDayPagerAdapter extends FragmentPagerAdapter {
    private static int NUM_ITEMS = 3;

    public TeplotaMeraneVzkonPracaPracaLastDayPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 2 and any higher position fall through to the default, which is the last-day
        // energy page in kWh.
        switch (position) {
            case 0:
                return FragmentMerane.newInstance(0, "Výkon", "vykon_W", "W");
            case 1:
                return FragmentMerane.newInstance(1, "Práca", "vykon_kWh", "kWh");
            default:
                return FragmentMerane.newInstance(2, "Práca za posledný deň", "vykon_kWh_1", "kWh");
        }
    }
}
