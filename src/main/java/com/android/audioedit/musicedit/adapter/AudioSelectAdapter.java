/*
 * Shows a list of BaseFile rows and forwards row taps to one AdapterListener, which can fetch the
 * tapped entry with getItem. The pick marks are not kept here: each bind asks MediaSelectManager
 * by path. A row's checkbox therefore changes only when that row is bound again after the
 * selection changes.
 */
package com.android.audioedit.musicedit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.manager.MediaSelectManager;
import com.android.audioedit.musicedit.util.TimeFormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of audio files, each with its name, its duration and whether it is picked. A folder row
 * shows only its name.
 */
public class AudioSelectAdapter extends RecyclerView.Adapter<AudioSelectAdapter.ViewHolder> {

    /**
     * Owns its own list: setData replaces the contents with those of the given list, so later
     * changes to the caller's list do not show until setData is called again.
     */
    private final List<BaseFile> mData = new ArrayList<>();
    private AdapterListener mListener;

    public void setData(List<BaseFile> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public BaseFile getItem(int pos) {
        return mData.get(pos);
    }

    public void setOnItemClickListener(AdapterListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BaseFile file = mData.get(position);
        // Whether an entry is a folder is decided by asking the file system on every bind, not
        // from a stored flag. A folder gets no duration text and no checkbox.
        boolean isFolder = new File(file.getPath()).isDirectory();
        holder.tvName.setText(file.getName());
        holder.tvDuration.setText(isFolder ? "" : TimeFormatUtils.getVideoDurationSec(file.getDuration()));
        holder.cbSelect.setVisibility(isFolder ? View.GONE : View.VISIBLE);
        holder.cbSelect.setChecked(MediaSelectManager.getInstance().isSelected(file));
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (mListener != null && pos != RecyclerView.NO_POSITION) {
                mListener.onItemClick(this, v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvDuration;
        final CheckBox cbSelect;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvDuration = itemView.findViewById(R.id.tvDuration);
            cbSelect = itemView.findViewById(R.id.cbSelect);
        }
    }
}
