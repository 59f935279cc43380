/*
 * Single-page pager for the boiler's regulating temperature, which is shown by one
 * SecondFragmentTeplota2.
 */
package sk.garvador.onesoftkolektory.adapter.enums;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import sk.garvador.onesoftkolektory.fragmentzmenaregulacnateplota.SecondFragmentTeplota2;

/**
 * Regulacna teplota bojlera r_tboj.
 */
public class TeplotaZmenaRegulacnejBojleraPagerAdapter extends FragmentPagerAdapter {
    private static int NUM_ITEMS = 1;

    public TeplotaZmenaRegulacnejBojleraPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is ignored here. Because getCount returns 1, the pager asks only for
        // position 0, and each call builds a new SecondFragmentTeplota2.
        return SecondFragmentTeplota2.newInstance(0, "Regulačná teplota bojlera");
    }
}
