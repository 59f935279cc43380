/*
 * Single-page pager for the panels' emergency temperature, which is shown by one SecondFragment.
 */
package sk.garvador.onesoftkolektory.adapter.enums;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import sk.garvador.onesoftkolektory.fragmentzmenahavarijnateplota.SecondFragment;

/**
 * Havarijna teplota panelov h_tfvp.
 */
public class TeplotaZmenaHavarijnaPanelovPagerAdapter extends FragmentPagerAdapter {
    private static int NUM_ITEMS = 1;

    public TeplotaZmenaHavarijnaPanelovPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is ignored here. Because getCount returns 1, the pager asks only for
        // position 0, and each call builds a new SecondFragment.
        return SecondFragment.newInstance(0, "Havarijná teplota panelov");
    }
}
