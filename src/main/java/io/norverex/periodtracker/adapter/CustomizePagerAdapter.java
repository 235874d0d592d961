/*
 * Serves pager pages from an in-memory list of fragments, where page i is simply the i-th fragment
 * passed to addFragment, so page 0 is the first one added.
 */
package io.norverex.periodtracker.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomizePagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mainActivityFragments = new ArrayList<Fragment>();

    public CustomizePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Appends only; the pager is not notified here.
     */
    public void addFragment(Fragment fragment) {
        mainActivityFragments.add(fragment);
    }

    @Override
    public Fragment getItem(int i) {
        return mainActivityFragments.get(i);
    }

    @Override
    public int getCount() {
        return mainActivityFragments.size();
    }
}
