/*
 * Shows the chosen audio tracks as rows of a vertical list, previews them mixed together through
 * the inherited mAudioPlayer, and supplies the track copies, output parameters and mix length to
 * the inherited save routine. Tracks are copied from AudioItemManager when the view is first
 * created and after each AudioSelectEvent. After any change to the list or to the shortest/longest
 * choice, updateTotalDuration runs and then setupPlayer, in that order, because setupPlayer passes
 * mTotalDuration on to the player. The track list and the radio choice survive recreation as a
 * Gson JSON string and a boolean in the saved state.
 */
package com.android.audioedit.musicedit.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.AudioSaveParam;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.AdapterListener;
import com.android.audioedit.musicedit.adapter.AudioMixAdapter;
import com.android.audioedit.musicedit.curtomView.VerticalRecyclerView;
import com.android.audioedit.musicedit.event.AudioSelectEvent;
import com.android.audioedit.musicedit.manager.AudioItemManager;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.SaveUtil;
import com.android.audioedit.musicedit.util.TimeFormatUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaywei.PureVerticalSeekBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class AudioMixFragment extends BaseFragment
    implements AdapterListener, SeekBar.OnSeekBarChangeListener,
    VerticalRecyclerView.OnInterceptCallback {

  @BindView(R.id.tvTitle)
  AppCompatTextView tvTitle;
  @BindView(R.id.ivTitleBack)
  AppCompatImageView ivTitleBack;
  @BindView(R.id.tvMix)
  AppCompatTextView tvMix;
  @BindView(R.id.ivRight)
  AppCompatImageView ivRight;
  @BindView(R.id.rvMix)
  VerticalRecyclerView rvMix;
  @BindView(R.id.ivPlayPause)
  AppCompatImageView ivPlayPause;
  @BindView(R.id.tvCurPos)
  AppCompatTextView tvCurPos;
  @BindView(R.id.seekBarPos)
  SeekBar seekBarPos;
  @BindView(R.id.tvTotalDuration)
  AppCompatTextView tvTotalDuration;
  @BindView(R.id.rbShort)
  RadioButton rbShort;
  @BindView(R.id.rbLongest)
  RadioButton rbLongest;

  AudioMixAdapter mAdapter;
  /**
   * Row order here is the row index each track gets in the player and in the saved mix.
   */
  private final List<AudioItem> mAudioItems = new ArrayList<>();
  /**
   * Length of the mix in the same unit as AudioItem.getTotalDuration; it is 0 when the list is
   * empty.
   */
  private long mTotalDuration;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_audio_mix, null);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // On recreation the list stays empty here and is filled in onViewStateRestored, which runs
    // after this method.
    if (savedInstanceState == null) {
      mAudioItems.addAll(AudioItemManager.getInstance().getAllAudioItems());
    }
    // The items are copied before the manager is emptied, so the list keeps its own references.
    AudioItemManager.getInstance().clearItems();

    mAdapter = new AudioMixAdapter(rvMix, mContext, mAudioItems);
    mAdapter.setOnItemClickListener(this);
    rvMix.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
    rvMix.setAdapter(mAdapter);
    rvMix.setCallback(this);

    tvTitle.setText(mContext.getString(R.string.audio_mix));
    seekBarPos.setOnSeekBarChangeListener(this);
    ivRight.setVisibility(View.VISIBLE);
    ivRight.setImageResource(R.mipmap.icon_add_nomal);
    // Duration first, because setupPlayer hands mTotalDuration to the player.
    updateTotalDuration();
    setupPlayer();
  }

  @Override public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    if (savedInstanceState == null) {
      return;
    }
    //数据恢复
    String aiJson = savedInstanceState.getString("mAudioItems");
    // The TypeToken keeps the List<AudioItem> element type, which a plain List.class would lose,
    // so Gson builds AudioItem objects.
    List<AudioItem> audioItems = new Gson().fromJson(aiJson, new TypeToken<List<AudioItem>>() {
    }.getType());
    // Gson returns null for a missing key's null string, and the current list is then kept.
    if (audioItems != null) {
      mAudioItems.clear();
      mAudioItems.addAll(audioItems);
    }

    // A missing key reads as false, which selects the longest track.
    boolean useShortest = savedInstanceState.getBoolean("useShortest");
    rbShort.setChecked(useShortest);
    rbLongest.setChecked(!useShortest);
    updateTotalDuration();
    setupPlayer();
    mAudioPlayer.pause();//数据恢复后，只显示不预览
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    //保存状态
    String aiJson =
        new Gson().toJson(mAudioItems, new TypeToken<List<AudioItem>>() {
        }.getType());
    outState.putString("mAudioItems", aiJson);
    // Only the short button is stored; on restore the long button is set to its opposite.
    outState.putBoolean("useShortest", rbShort.isChecked());
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  @OnClick({
      R.id.ivRight, R.id.tvMix, R.id.ivPlayPause, R.id.rbLongest,
      R.id.rbShort, R.id.ivTitleBack
  })
  void onClick(View view) {
    int id = view.getId();
    // Both radio branches do the same work; getNewAudioDuration reads the newly checked button.
    if (id == R.id.rbShort) {
      updateTotalDuration();
      setupPlayer();
    } else if (id == R.id.rbLongest) {
      updateTotalDuration();
      setupPlayer();
    } else if (id == R.id.ivPlayPause) {
      if (mAudioPlayer.isPlaying()) {
        mAudioPlayer.pause();
      } else {
        mAudioPlayer.start();
      }
    } else if (id == R.id.tvMix) {
      startAudioSave();
    } else if (id == R.id.ivTitleBack) {
      FragmentRoute.removeFragment(getActivity(), this);
    } else if (id == R.id.ivRight) {
      Bundle bundle = new Bundle();
      // The matching AudioSelectEvent is handled in onEvent, which appends the selected tracks.
      bundle.putBoolean("KEY_NEED_SEND_EVENT", true);
      bundle.putInt("KEY_HOME_CLICK_INDEX", AudioSelectFragment.INDEX_AUDIO_MIX);
      FragmentRoute.addFragment(getActivity(), AudioSelectFragment.class, bundle);
    }
  }

  private void updateTotalDuration() {
    mTotalDuration = getNewAudioDuration();
    // The seek bar counts whole seconds, so its max and every progress value go through
    // TimeFormatUtils.getSecond.
    seekBarPos.setMax(TimeFormatUtils.getSecond(mTotalDuration));
    tvTotalDuration.setText(TimeFormatUtils.getVideoDurationSec(mTotalDuration));
    mAudioPlayer.setTotalDuration(mTotalDuration);
  }

  @Override
  public void onItemClick(RecyclerView.Adapter adapter, View v, int pos) {

  }

  @Override
  public boolean onItemMoreClick(RecyclerView.Adapter adapter, View v, int pos, int click_type) {
    // For a delete the row is removed, so the duration and the player clips are rebuilt for the
    // remaining tracks.
    if (click_type == AudioMixAdapter.CLICK_TYPE_VOLUME) {
      // A volume change leaves the duration unchanged, so only the player clips are rebuilt.
      setupPlayer();
    } else if (click_type == AudioMixAdapter.CLICK_TYPE_DELETE) {
      mAdapter.removeData(pos);
      updateTotalDuration();
      setupPlayer();
    }
    return false;
  }

  @Subscribe
  public void onEvent(AudioSelectEvent event) {
    // New tracks go after the existing rows; setupPlayer then numbers all rows from 0.
    mAudioItems.addAll(AudioItemManager.getInstance().getAllAudioItems());
    mAdapter.setData(mAudioItems);
    updateTotalDuration();
    setupPlayer();
  }

  /**
   * Picks the shortest or longest track length by the radio choice; e.g. 30, 10 and 20 seconds
   * give 10 for shortest and 30 for longest. The first item seeds the value, so shortest never
   * compares against the starting 0; an empty list returns 0.
   */
  private long getNewAudioDuration() {
    boolean useShortest = rbShort.isChecked();
    long duration = 0L;
    for (int i = 0; i < mAudioItems.size(); i++) {
      if (i == 0) {
        duration = mAudioItems.get(i).getTotalDuration();
      }
      if (useShortest) {
        if (mAudioItems.get(i).getTotalDuration() < duration) {
          duration = mAudioItems.get(i).getTotalDuration();
        }
      } else {
        if (mAudioItems.get(i).getTotalDuration() > duration) {
          duration = mAudioItems.get(i).getTotalDuration();
        }
      }
    }

    return duration;
  }

  @Override
  protected void setupPlayer() {
    mAudioPlayer.pause();
    mAudioPlayer.deleteAllAudioClip();
    for (int i = 0; i < mAudioItems.size(); i++) {
      AudioItem item = mAudioItems.get(i);
      item.setRow(i);
      item.setColumn(0);
      mAudioPlayer.addAudioClip(item.getRow(), item.getPath(), item);
    }
    mAudioPlayer.setTotalDuration(mTotalDuration);
    mAudioPlayer.seek(-1, 0L, true);
    mAudioPlayer.start();
  }

  @Override public void onPlayPosChanged(long timeUs) {
    super.onPlayPosChanged(timeUs);
    // Skipped while the user holds the thumb so playback updates don't move it; the null check
    // covers callbacks after the views are cleared.
    if (seekBarPos != null && !seekBarPos.isPressed()) {
      tvCurPos.setText(TimeFormatUtils.getVideoDurationSec(timeUs));
      seekBarPos.setProgress(TimeFormatUtils.getSecond(timeUs));
    }
  }

  @Override
  public void onPlayStateChanged(int playState) {
    super.onPlayStateChanged(playState);
    updatePlayPauseUI();
  }

  private void updatePlayPauseUI() {
    // The view is null once the bindings are cleared.
    if (ivPlayPause == null) {
      return;
    }
    if (mAudioPlayer.isPlaying()) {
      ivPlayPause.setImageResource(R.mipmap.bar_ic_stop);
    } else {
      ivPlayPause.setImageResource(R.mipmap.bar_ic_play);
    }
  }

  @Override public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

  }

  @Override public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override public void onStopTrackingTouch(SeekBar seekBar) {
    // Seeks only when the thumb is released, converting the whole-second progress back to the
    // player's time unit.
    long timestampUs = TimeFormatUtils.getSecondUs(seekBar.getProgress());
    mAudioPlayer.seek(-1, timestampUs, false);
  }

  /**
   * True when the touch falls on the row's vertical volume bar. Both the bar's rectangle, built
   * from its screen position and size, and the raw event coordinates are in screen space, so they
   * can be compared directly.
   */
  @Override public boolean needDisallowInterceptTouchEvent(MotionEvent event, View v, int pos) {
    PureVerticalSeekBar pbVolume = v.findViewById(R.id.pbVolume);
    if (pbVolume == null) {
      return false;
    }
    int[] location = new int[2];
    pbVolume.getLocationOnScreen(location);
    Rect bounds = new Rect();
    bounds.left = location[0];
    bounds.top = location[1];
    bounds.right = bounds.left + pbVolume.getWidth();
    bounds.bottom = bounds.top + pbVolume.getHeight();

    return bounds.contains((int) event.getRawX(), (int) event.getRawY());
  }

  @Override
  protected AudioSaveParam getAudioSaveOutParam() {
    return SaveUtil.getMixAudioParam(mContext);
  }

  @Override
  protected List<AudioItem> getAudioSaveItems() {
    // Copies are saved so the listed items keep their settings; each copy starts at 0 in its own
    // row, so all tracks begin together in the output.
    List<AudioItem> newAudios = new ArrayList<>();
    for (int i = 0; i < mAudioItems.size(); i++) {
      AudioItem item = mAudioItems.get(i);
      AudioItem newItem = new AudioItem();
      newItem.copy(item);
      newItem.setRow(i);
      newItem.setColumn(0);
      newItem.setStartTimeInTrack(0L);
      newAudios.add(newItem);
    }
    return newAudios;
  }

  @Override
  protected long getAudioSaveTotalDuration() {
    // Recomputed from the current radio choice, so it matches mTotalDuration after any update.
    return getNewAudioDuration();
  }
}
