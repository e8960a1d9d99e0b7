package com.melvabex.cast.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melvabex.comm.base.BaseFragment;

import java.util.List;

/**
 * Pages of a ViewPager: page i is fragment i of the list and its title is title i, which
 * TabLayout.setupWithViewPager reads to build the tabs.
 */
public class HomeViewPagerAdapter extends FragmentPagerAdapter
{
    private List<BaseFragment>  mFragments;
    private List<String>        mTitles;

    public HomeViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
