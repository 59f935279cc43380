/*
 * Supplies two FragmentMerane pages, one for voltage and one for current. Each page gets a title,
 * the key that picks its value out of the measurement, and the unit printed after that value.
 */
package sk.garvador.onesoftkolektory.adapter.enums;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import sk.garvador.onesoftkolektory.fragmentmerane.FragmentMerane;

/**
 * Merane napatie a prud panelov.
 */
public class TeplotaMeraneNapPrudPagerAdapter extends FragmentPagerAdapter {
    private static int NUM_ITEMS = 2;

    public TeplotaMeraneNapPrudPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 returns the current page, whose unit is A.
        switch (position) {
            case 0:
                return FragmentMerane.newInstance(0, "Napätie", "napatie", "V");
            default:
                return FragmentMerane.newInstance(1, "Prúd", "prud", "A");
        }
    }
}
