/*
 * Supplies four ViewPager tabs (media store, folder, record list and workspace) by pairing each
 * fragment class with a title at the same list index. Fragments are built from their class name
 * only when the pager asks for a position.
 */
package com.android.audioedit.musicedit.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.ui.AudioFolderFragment;
import com.android.audioedit.musicedit.ui.AudioMediaFragment;
import com.android.audioedit.musicedit.ui.AudioRecordListFragment;
import com.android.audioedit.musicedit.ui.AudioWorkspaceFragment;
import com.android.audioedit.musicedit.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MainViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Class<?>> mFragments;
    private final List<String> mTitles;
    private final Context mContext;

    public MainViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
        // Classes and titles are parallel lists, so their add order must match.
        mFragments = new ArrayList<>();
        mFragments.add(AudioMediaFragment.class);
        mFragments.add(AudioFolderFragment.class);
        mFragments.add(AudioRecordListFragment.class);
        mFragments.add(AudioWorkspaceFragment.class);

        mTitles = new ArrayList<>();
        mTitles.add(mContext.getString(R.string.media_store));
        mTitles.add(mContext.getString(R.string.folder));
        mTitles.add(mContext.getString(R.string.record));
        mTitles.add(mContext.getString(R.string.workspace));
    }

    @Override
    public BaseFragment getItem(int position) {
        // Each call builds a new instance through the class's no-argument constructor; every
        // listed class must extend BaseFragment or the cast fails, and a position outside 0 to 3
        // throws.
        return (BaseFragment) Fragment.instantiate(mContext, mFragments.get(position).getName());
    }

    @Override
    public int getCount() {
        // The tab count comes from the class list alone, so a class added without a title gets a
        // blank title.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position with no title yields an empty string; with four titles, position 4 returns
        // "".
        return (mTitles == null || mTitles.size() <= position) ? "" : mTitles.get(position);
    }

}
