/*
 * Hosts a tabbed pager of file-browsing child fragments under a header titled from apps_title.
 * onViewCreated binds the TabLayout and ViewPager, fills the parallel title and fragment lists,
 * then joins them through a pager adapter so swipes and tab taps stay in step. Each tab gets a
 * custom title view that the selection listener restyles: blue and larger when selected, black and
 * smaller when not. getFileFragmentBase lets callers reach a child page by its tab index.
 */
package com.melvabex.cast.apps;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melvabex.cast.R;
import com.melvabex.cast.apps.FileCategoryHelper.FileCategory;
import com.melvabex.cast.main.HomeViewPagerAdapter;
import com.melvabex.comm.base.BaseFragment;
import com.melvabex.comm.util.DimensUtil;
import com.melvabex.comm.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class AppsFragment extends BaseFragment
{
    /**
     * Tab positions in the pager; initDatas also uses them as indexes into FileCategory.values(),
     * so there their meaning follows that enum's declaration order.
     */
    public static final int TAB_APPS_VIDEOS = 0;
    public static final int TAB_APPS_IMAGES = 1;
    public static final int TAB_APPS_MUSIC = 2;
    public static final int TAB_APPS_DOCS = 3;

    /**
     * The lists are kept in parallel: entry i of mFragmentList is the page shown under title i,
     * and the pager adapter is built from both.
     */
    private List<BaseFragment>          mFragmentList = new ArrayList<>();
    private List<String>                mTitles = new ArrayList<>();
    private List<FileCategory>          mTypes = new ArrayList<>();
    private ArrayList<Uri>              mDocFiles = new ArrayList<>();

    private TabLayout       mTabHome;
    private ViewPager       mViewPagerHome;
    private HomeViewPagerAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apps, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initHeader(getView(), R.id.txt_header_title, TextUtil.getString(R.string.apps_title));

        // Must run before setupTabFragment, which uses mTabHome and mViewPagerHome.
        initViews(getView());

        // Must run before setupTabFragment, which creates one tab per title and hands both lists
        // to the adapter.
        initDatas();

        setupTabFragment();

        setMainViewMargin(view, R.id.layout_appsfragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews(View view)
    {
        mTabHome = view.findViewById(R.id.tab_files);
        mViewPagerHome = view.findViewById(R.id.vp_home);
    }

    /**
     * Titles and fragments are cleared before refilling, so a second call, such as when the view
     * is created again on the same fragment instance, still yields three pages rather than six.
     */
    private void initDatas() {

        // init mTitles
        if (mTitles == null)
            mTitles = new ArrayList<>();
        else
            mTitles.clear();

        mTitles.add(TextUtil.getString(R.string.apps_page_videos));
        mTitles.add(TextUtil.getString(R.string.apps_page_images));
        mTitles.add(TextUtil.getString(R.string.apps_page_music));

        mTypes.add(FileCategory.values()[TAB_APPS_VIDEOS]);
        mTypes.add(FileCategory.values()[TAB_APPS_IMAGES]);
        mTypes.add(FileCategory.values()[TAB_APPS_MUSIC]);

        // init Fragments
        if (mFragmentList == null)
            mFragmentList = new ArrayList<>();
        else
            mFragmentList.clear();

        mFragmentList.add(new VideoFileExplorerFragment());
        mFragmentList.add(new ImageFileExplorerFragment());
        // Unlike the other two pages, this one is given its category explicitly.
        mFragmentList.add(new MusicFileExplorerFragment(FileCategory.Music));
    }

    private void setupTabFragment() {

        // Tabs are added unselected so that the first selection happens only through
        // selectTabLayout(0) at the end.
        for (int i = 0; i < mTitles.size(); i++) {
            TabLayout.Tab tab = mTabHome.newTab();
            mTabHome.addTab(tab, false);
        }

        mAdapter = new HomeViewPagerAdapter(getChildFragmentManager(), mFragmentList, mTitles);
        mViewPagerHome.setAdapter(mAdapter);
        // setupWithViewPager repopulates the tabs from the adapter's pages, which is why the
        // custom views are attached only afterwards.
        mTabHome.setupWithViewPager(mViewPagerHome);
        mViewPagerHome.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabHome));

        mTabHome.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabView(tab, getResources().getColor(R.color.colorBlue), null, R.dimen.normal_text_size);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabView(tab, getResources().getColor(R.color.colorBlack), null, R.dimen.small_text_size);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Runs after setupWithViewPager because that call replaces the tabs, and custom views set
        // earlier would be lost; getTabAt is non-null for every index below getTabCount.
        for (int i = 0; i < mTabHome.getTabCount(); i++)
        {
            mTabHome.getTabAt(i).setCustomView(getTabView(i));
        }

        // With three pages, a limit of 2 keeps both other pages alive from any position, so
        // switching tabs does not rebuild a page's list.
        mViewPagerHome.setOffscreenPageLimit(2);

        // Uses nav_selected_text_size rather than the listener's normal_text_size, so the first
        // tab's initial size can differ from later selections.
        selectTabLayout(0);
    }

    private View getTabView(int position)
    {
        // Inflated without a parent; the TabLayout supplies layout params when the view is
        // attached as a tab's custom view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_custom_fragment, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_title);
        tv.setText(mTitles.get(position));
        return view;
    }

    /**
     * Does nothing when the tab has no custom view; the size from DimensUtil.getDimens is applied
     * as raw pixels, and the image is swapped only when a drawable is passed, which no current
     * caller does.
     */
    private void setTabView(TabLayout.Tab tab, int nTextColor, Drawable image, int nTextDimens) {

        if (tab != null && tab.getCustomView() != null) {

            View viewItem = tab.getCustomView();
            TextView txtItemTitle = viewItem.findViewById(R.id.tv_title);

            if (txtItemTitle != null) {
                txtItemTitle.setTextColor(nTextColor);
                txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,  DimensUtil.getDimens(nTextDimens));
            }

            if (image != null) {
                ImageView imgItem = viewItem.findViewById(R.id.tv_image);
                imgItem.setImageDrawable(image);
            }
        }
    }

    private void selectTabLayout(int nIndex) {
        mViewPagerHome.setCurrentItem(nIndex);
        TabLayout.Tab selectedTab = mTabHome.getTabAt(nIndex);
        if (selectedTab != null) {

            // Assumes custom views are already attached (done just before the call in
            // setupTabFragment); otherwise viewItem is null here.
            View viewItem = selectedTab.getCustomView();
            viewItem.setSelected(true);

            setTabView(selectedTab, getResources().getColor(R.color.colorBlue), null, R.dimen.nav_selected_text_size);
        }
    }

    /**
     * Returns null outside 0..size-1, e.g. TAB_APPS_DOCS (3) with three pages; the cast throws if
     * an entry is not a FileExplorerFragmentBase.
     */
    public FileExplorerFragmentBase getFileFragmentBase(int nIndex) {
        if (nIndex >=0 && nIndex < mFragmentList.size())
            return (FileExplorerFragmentBase)mFragmentList.get(nIndex);
        else
            return null;
    }
}
