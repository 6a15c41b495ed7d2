/*
 * Shared base for the tab pages of the selection screen. onViewCreated wires an AudioSelectAdapter
 * into the bound RecyclerView, with this fragment as its click listener. loadData runs the
 * subclass's loadAudioFiles on the worker pool and posts the resulting list to the main-thread
 * handler, which hands it to the adapter. A reload happens on every resume and whenever the page
 * becomes visible while it is resumed. A tap toggles the file in the MediaSelectManager singleton,
 * redraws that row and asks an enclosing AudioSelectFragment to refresh its pick summary.
 */
package com.android.audioedit.musicedit.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.AdapterListener;
import com.android.audioedit.musicedit.adapter.AudioSelectAdapter;
import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.manager.MediaSelectManager;

import java.util.List;

/**
 * A tab page of the selection screen: lists the files its subclass loads; a tap picks or unpicks
 * one.
 */
public abstract class AudioBaseSelectFragment extends BaseFragment implements AdapterListener {

    @BindView(R.id.rvAudio)
    RecyclerView rvAudio;

    /**
     * It is protected and final so that AudioSelectFragment can reach it directly and redraw every
     * page after a pick is removed from its own list.
     */
    protected final AudioSelectAdapter mAdapter = new AudioSelectAdapter();

    /**
     * Runs on mThreadPool.
     */
    protected abstract List<BaseFile> loadAudioFiles();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super must run first, because BaseFragment binds rvAudio there and the field is null
        // before that.
        super.onViewCreated(view, savedInstanceState);
        mAdapter.setOnItemClickListener(this);
        rvAudio.setLayoutManager(new LinearLayoutManager(mContext));
        rvAudio.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Shown anew, so files added meanwhile appear.
        if (isVisibleToUser && isResumed()) {
            loadData();
        }
    }

    protected void loadData() {
        // The list is built off the main thread and reaches the adapter only through mHandler,
        // because setData changes the view. Loads can overlap on the cached pool, and the post
        // that runs last decides what is shown.
        mThreadPool.execute(() -> {
            List<BaseFile> files = loadAudioFiles();
            mHandler.post(() -> mAdapter.setData(files));
        });
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View v, int pos) {
        BaseFile file = mAdapter.getItem(pos);
        if (MediaSelectManager.getInstance().isSelected(file)) {
            MediaSelectManager.getInstance().unselect(file);
        } else {
            MediaSelectManager.getInstance().select(file);
        }
        mAdapter.notifyItemChanged(pos);
        // The pick summary lives in the parent fragment. The instanceof check also covers a null
        // parent, so a page hosted elsewhere only redraws its own row.
        if (getParentFragment() instanceof AudioSelectFragment) {
            ((AudioSelectFragment) getParentFragment()).updateSelectUI();
        }
    }

    @Override
    public boolean onItemMoreClick(RecyclerView.Adapter adapter, View v, int pos, int click_type) {
        return false;
    }
}
