/*
 * Backs a ViewPager with a list of fragments that the caller supplies. The list is kept by
 * reference, not copied, so the caller's later changes show in getCount and getItem. The pager
 * only notices them after notifyDataSetChanged.
 */
package com.peldatia.android.jjalbangsticker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.peldatia.android.jjalbangsticker.fragment.ITitleAdder;

import java.util.ArrayList;

/**
 * Pages over the given fragments. A page's title, which the tab indicators show, is its fragment's
 * ITitleAdder title.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mFragments;

    public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * FragmentPagerAdapter reuses the fragment it finds under the pager id and this id. The id is
     * the fragment's own, so a new adapter with new fragments on the same pager shows the new ones.
     */
    @Override
    public long getItemId(int position) {
        // Two adapters that hold the same fragment instance give it the same id, so that fragment
        // is reused rather than added again.
        return System.identityHashCode(mFragments.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Fragment fragment = mFragments.get(position);
        // Fragments that don't implement ITitleAdder get a null title.
        return fragment instanceof ITitleAdder ? ((ITitleAdder) fragment).getTitle() : null;
    }
}
