/*
 * Supplies the three pages of the collector pager: collector status, remote switching and external
 * output. Each request builds a new fragment from that class's static factory, passing the page
 * index and a Slovak title.
 */
package sk.garvador.onesoftkolektory.adapter.enums;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import sk.garvador.onesoftkolektory.fragmentkolektory.FirstFragmentKolektor;
import sk.garvador.onesoftkolektory.fragmentkolektory.FirstFragmentKolektorDialkovy;
import sk.garvador.onesoftkolektory.fragmentkolektory.FirstFragmentKolektorDialkovyExterny;

/**
 * Stav kolektora, jeho dialkove zapnutie a externy vystup.
 */
public class KolektorPagerAdapter extends FragmentPagerAdapter {
    private static int NUM_ITEMS = 3;

    public KolektorPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 and 1 are matched explicitly, and every other position, including 2, gets
        // the external-output page. If NUM_ITEMS is raised without adding a case, that page would
        // repeat.
        switch (position) {
            case 0:
                return FirstFragmentKolektor.newInstance(0, "Kolektor");
            case 1:
                return FirstFragmentKolektorDialkovy.newInstance(1, "Diaľkové ovládanie");
            default:
                return FirstFragmentKolektorDialkovyExterny.newInstance(2, "Externý výstup");
        }
    }
}
