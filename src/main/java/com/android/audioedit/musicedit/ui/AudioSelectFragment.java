/*
 * Host screen for picking audio. It holds a ViewPager of tab pages from MainViewPagerAdapter, a
 * bottom bar with the pick count and the last pick, and a panel that toggles open with the list of
 * picks. The picks themselves live in the MediaSelectManager singleton: the pages change it on
 * tap, and updateSelectUI reads it back. Removing a pick here redraws every page. The next step
 * turns each pick into an AudioItemManager item on the worker pool, then goNext routes according
 * to the launch arguments and clears the picks on every route except the tag editor.
 */
package com.android.audioedit.musicedit.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.AdapterListener;
import com.android.audioedit.musicedit.adapter.AudioSelectAdapter;
import com.android.audioedit.musicedit.adapter.MainViewPagerAdapter;
import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.event.AudioSelectEvent;
import com.android.audioedit.musicedit.manager.AudioItemManager;
import com.android.audioedit.musicedit.manager.MediaSelectManager;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Picks audio files from four tabs, then hands them on: to the mix screen below (KEY_NEED_SEND_EVENT),
 * to a new mix screen (KEY_HOME_CLICK_INDEX 2) or to the tag editor (index 3).
 */
public class AudioSelectFragment extends BaseFragment implements AdapterListener {

    /**
     * These are the values of mHomeClickIndex, read from KEY_HOME_CLICK_INDEX. Any other value,
     * such as the default 0, shows the audio_mix title, and goNext then does nothing unless
     * mNeedSendEvent is set.
     */
    static final int INDEX_AUDIO_MIX = 2;
    private static final int INDEX_MUSIC_TAG = 3;
    /**
     * This is the pager position that the ivFolder button jumps to.
     */
    private static final int TAB_FOLDER = 1;

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.llBottom)
    ConstraintLayout llBottom;
    @BindView(R.id.tvSelectCount)
    AppCompatTextView tvSelectCount;
    @BindView(R.id.tvLastSelectAudio)
    AppCompatTextView tvLastSelectAudio;
    @BindView(R.id.tvNextStep)
    AppCompatTextView tvNextStep;
    @BindView(R.id.rvSelectedAudio)
    RecyclerView rvSelectedAudio;
    @BindView(R.id.rlSelected)
    RelativeLayout rlSelected;
    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.ivRight)
    AppCompatImageView ivRight;
    @BindView(R.id.rlLoading)
    RelativeLayout rlLoading;
    @BindView(R.id.tvProgress)
    AppCompatTextView tvProgress;
    @BindView(R.id.pbLoad)
    ProgressBar pbLoad;
    @BindView(R.id.ivFolder)
    AppCompatImageView ivFolder;

    private final AudioSelectAdapter mSelectedAdapter = new AudioSelectAdapter();
    private int mHomeClickIndex;
    /**
     * When true, goNext returns to the screen beneath with an AudioSelectEvent, and this flag wins
     * over mHomeClickIndex.
     */
    private boolean mNeedSendEvent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_select, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the fields keep 0 and false, so the title reads audio_mix.
        if (arguments != null) {
            mHomeClickIndex = arguments.getInt("KEY_HOME_CLICK_INDEX");
            mNeedSendEvent = arguments.getBoolean("KEY_NEED_SEND_EVENT");
        }
        tvTitle.setText(mContext.getString(mHomeClickIndex == INDEX_MUSIC_TAG ? R.string.music_mask : R.string.audio_mix));
        ivRight.setVisibility(View.GONE);
        viewPager.setAdapter(new MainViewPagerAdapter(mContext, getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        mSelectedAdapter.setOnItemClickListener(this);
        rvSelectedAudio.setLayoutManager(new LinearLayoutManager(mContext));
        rvSelectedAudio.setAdapter(mSelectedAdapter);
        // The panel is filled at once so that picks kept in the singleton show when the screen
        // opens.
        updateSelectUI();
    }

    /**
     * Shows the pick count, the last pick and the picked list.
     */
    public void updateSelectUI() {
        // A page can call this after this view is gone, when ButterKnife's unbind has set the
        // bound fields to null; in that case there is nothing to update.
        if (tvSelectCount == null) {
            return;
        }
        List<BaseFile> selected = MediaSelectManager.getInstance().getSelectedAudio();
        tvSelectCount.setText(String.valueOf(selected.size()));
        // The last pick is the list's final element. For example, picks [a, b] show a count of 2
        // and the name b, while an empty list shows 0 and a blank name.
        tvLastSelectAudio.setText(selected.isEmpty() ? "" : selected.get(selected.size() - 1).getName());
        mSelectedAdapter.setData(selected);
    }

    @OnClick({R.id.llBottom, R.id.tvNextStep, R.id.rlSelected, R.id.ivRight, R.id.ivFolder, R.id.ivTitleBack})
    void onClick(View view) {
        int id = view.getId();
        if (id == R.id.llBottom) {
            // Tapping the bottom bar opens or closes the panel of picks, and tapping the panel
            // itself closes it.
            rlSelected.setVisibility(rlSelected.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.rlSelected) {
            rlSelected.setVisibility(View.GONE);
        } else if (id == R.id.ivFolder) {
            viewPager.setCurrentItem(TAB_FOLDER);
        } else if (id == R.id.ivTitleBack) {
            // Going back discards the picks, so the singleton holds none after this screen is left
            // this way.
            MediaSelectManager.getInstance().clearSelected();
            FragmentRoute.removeFragment(getActivity(), this);
        } else if (id == R.id.tvNextStep) {
            nextStep();
        }
    }

    /**
     * A tap on a picked file unpicks it.
     */
    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View v, int pos) {
        MediaSelectManager.getInstance().unselect(mSelectedAdapter.getItem(pos));
        updateSelectUI();
        // Any page may list the removed file at a position unknown here, so every page adapter is
        // redrawn in full.
        refreshPages();
    }

    @Override
    public boolean onItemMoreClick(RecyclerView.Adapter adapter, View v, int pos, int click_type) {
        return false;
    }

    private void refreshPages() {
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page instanceof AudioBaseSelectFragment) {
                ((AudioBaseSelectFragment) page).mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the AudioItems of the picks on mThreadPool, showing "done/all", then goes on.
     */
    private void nextStep() {
        List<BaseFile> files = MediaSelectManager.getInstance().getSelectedAudio();
        // With no picks, the user only gets a toast and no work starts.
        if (files.isEmpty()) {
            ToastUtils.show(mContext, mContext.getString(R.string.please_select_audio));
            return;
        }
        rlLoading.setVisibility(View.VISIBLE);
        // The counter starts at "0/n", for example 0/3, and the loop below moves it to 1/3, 2/3
        // and 3/3.
        tvProgress.setText("0/" + files.size());
        mThreadPool.execute(() -> {
            for (int i = 0; i < files.size(); i++) {
                // Files are added one at a time so that progress can be reported between them. The
                // flag passes false for the first file and true for the rest.
                AudioItemManager.getInstance().addAudioFiles(Collections.singletonList(files.get(i)), i > 0);
                // Each pass builds its own string, so each posted lambda shows the count for that
                // pass.
                String progress = (i + 1) + "/" + files.size();
                mHandler.post(() -> {
                    // The view may have been unbound by the time the post runs.
                    if (tvProgress != null) {
                        tvProgress.setText(progress);
                    }
                });
            }
            // It is posted after every progress post, and the handler runs posts in order, so the
            // route changes only after the counter reads n/n.
            mHandler.post(this::goNext);
        });
    }

    private void goNext() {
        FragmentActivity activity = getActivity();
        // mNeedSendEvent is checked first, so when it is set the index is ignored.
        if (mNeedSendEvent) {
            MediaSelectManager.getInstance().clearSelected();
            EventBus.getDefault().post(new AudioSelectEvent());
            FragmentRoute.removeFragment(activity, this);
        } else if (mHomeClickIndex == INDEX_AUDIO_MIX) {
            MediaSelectManager.getInstance().clearSelected();
            FragmentRoute.removeFragment(activity, this);
            // The picks are cleared before the mix screen opens; that screen works from the items
            // AudioItemManager now holds.
            FragmentRoute.addFragment(activity, AudioMixFragment.class, null);
        } else if (mHomeClickIndex == INDEX_MUSIC_TAG) {
            // The editor opens the manager's last item; its back button clears the picks.
            FragmentRoute.removeFragment(activity, this);
            FragmentRoute.addFragment(activity, AudioTagEditorFragment.class, null);
        }
    }
}
