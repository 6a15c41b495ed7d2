/*
 * Binds a list of AudioItems to mix rows and reports row taps, volume changes and delete taps to
 * one AdapterListener. The adapter works on the caller's own list: volume slides are written
 * straight into the AudioItem, and removeData removes from that same list, so whoever holds the
 * list sees both changes. Positions are read from the holder when an event fires rather than
 * captured at bind time, because rows shift after a removal.
 */
package com.android.audioedit.musicedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.util.TimeFormatUtils;
import com.jaywei.PureVerticalSeekBar;

import java.util.List;

/**
 * One row a mix track: name, duration, a volume bar and a delete control.
 */
public class AudioMixAdapter extends RecyclerView.Adapter<AudioMixAdapter.ViewHolder> {

    /**
     * onItemMoreClick types: the volume was changed, the row is to be deleted.
     */
    public static final int CLICK_TYPE_VOLUME = 100;
    public static final int CLICK_TYPE_DELETE = 300;

    private final Context mContext;
    private List<AudioItem> mData;
    private AdapterListener mListener;

    public AudioMixAdapter(RecyclerView recyclerView, Context context, List<AudioItem> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Shows the given list itself; it is not copied or cleared.
     */
    public void setData(List<AudioItem> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void removeData(int pos) {
        mData.remove(pos);
        notifyItemRemoved(pos);
        // Rebinds every row from pos to the end, because each of them moved up by one: with a list
        // of 5 and pos 1, the new list has 4 and rows 1 through 3 are refreshed.
        notifyItemRangeChanged(pos, mData.size() - pos);
    }

    public void setOnItemClickListener(AdapterListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_audio_mix, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AudioItem item = mData.get(position);
        holder.tvName.setText(item.getName());
        holder.tvDuration.setText(TimeFormatUtils.getVideoDurationSec(item.getTotalDuration()));
        // The bar runs from 0 to PureVerticalSeekBar.MAX_PROGRESS, so volume 1 fills it and volume
        // 0.5 sets it halfway, rounded to the nearest step.
        holder.pbVolume.setProgress(Math.round(item.getVolume() * PureVerticalSeekBar.MAX_PROGRESS));
        holder.pbVolume.setOnSlideChangeListener((seekBar, progress) -> {
            int pos = holder.getAdapterPosition();
            // NO_POSITION means the row is being removed or is not laid out, so a late slide is
            // dropped instead of changing the wrong item.
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // Maps the bar back to a volume from 0 to 1 and stores it before the listener is
            // called, so the listener already finds the new value in the item.
            mData.get(pos).setVolume(progress / (float) PureVerticalSeekBar.MAX_PROGRESS);
            if (mListener != null) {
                mListener.onItemMoreClick(this, seekBar, pos, CLICK_TYPE_VOLUME);
            }
        });
        holder.ivDelete.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (mListener != null && pos != RecyclerView.NO_POSITION) {
                mListener.onItemMoreClick(this, v, pos, CLICK_TYPE_DELETE);
            }
        });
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
        final PureVerticalSeekBar pbVolume;
        final View ivDelete;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvDuration = itemView.findViewById(R.id.tvDuration);
            pbVolume = itemView.findViewById(R.id.pbVolume);
            ivDelete = itemView.findViewById(R.id.ivDelete);
        }
    }
}
