/*
 * Supplies the tabs of a pager through FragmentStatePagerAdapter. getCount gives the tab count
 * passed to the constructor, getItem builds a new fragment for each of positions 0 to 3, and
 * getPageTitle reads the matching label from the supplied array. The state adapter can discard
 * off-screen fragments and call getItem again later, so each call creates a fresh instance instead
 * of reusing one.
 */
package com.music.classical.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.music.classical.fragment.NewFragment;
import com.music.classical.fragment.OfflineFragment;
import com.music.classical.fragment.PersonalFragment;
import com.music.classical.fragment.TrendingFragment;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    int mNumberOfTabs;
    /**
     * The empty default is always replaced by the constructor's argument.
     */
    private String[] tabTitles = new String[] {};

    /**
     * numberOfTabs must not exceed 4 or the length of tabTitles, because fragments exist only for
     * positions 0 to 3 and titles are read from tabTitles by position.
     */
    public HomePagerAdapter(FragmentManager fragmentManager, int numberOfTabs, String[] tabTitles) {
        super(fragmentManager);
        this.mNumberOfTabs = numberOfTabs;
        this.tabTitles = tabTitles;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return OfflineFragment.newInstance("radio");
            case 1:
                return TrendingFragment.newInstance(1,"metal");
            case 2:
                return NewFragment.newInstance(1, "metal");
            case 3:
                return new PersonalFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return mNumberOfTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
