package com.android.audioedit.musicedit.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface AdapterListener {

    void onItemClick(RecyclerView.Adapter adapter, View v, int pos);

    /**
     * click_type tells which control of the row was used.
     */
    boolean onItemMoreClick(RecyclerView.Adapter adapter, View v, int pos, int click_type);
}
