/*
 * Attaches AudioMixFragment's annotated fields to views found under a root view and sends clicks
 * on six of them to the fragment's onClick. The constructor looks up each id, casts it to the
 * field's type, and for each clickable view also keeps the view in its own field so unbind can
 * remove the listener. unbind nulls the fragment's view fields, then detaches and drops those
 * listeners; a second call throws.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.curtomView.VerticalRecyclerView;

public class AudioMixFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private AudioMixFragment target;

  /**
   * Held here because unbind nulls the fragment's fields before it detaches these listeners.
   */
  private View ivTitleBackView;
  private View ivRightView;
  private View ivPlayPauseView;
  private View rbShortView;
  private View rbLongestView;
  private View tvMixView;

  public AudioMixFragment_ViewBinding(final AudioMixFragment target, View source) {
    this.target = target;

    View view;
    // Fails with the given description when the id is missing from source or the view is not of
    // the requested type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'",
        AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ivTitleBack, "field 'ivTitleBack' and method 'onClick'");
    target.ivTitleBack = Utils.castView(view, R.id.ivTitleBack, "field 'ivTitleBack'",
        AppCompatImageView.class);
    ivTitleBackView = view;
    // The debouncing listener ignores a click that follows another before the next main-thread
    // pass, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRight, "field 'ivRight' and method 'onClick'");
    target.ivRight = Utils.castView(view, R.id.ivRight, "field 'ivRight'",
        AppCompatImageView.class);
    ivRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvMix = Utils.findRequiredViewAsType(source, R.id.rvMix, "field 'rvMix'",
        VerticalRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ivPlayPause, "field 'ivPlayPause' and method 'onClick'");
    target.ivPlayPause = Utils.castView(view, R.id.ivPlayPause, "field 'ivPlayPause'",
        AppCompatImageView.class);
    ivPlayPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCurPos = Utils.findRequiredViewAsType(source, R.id.tvCurPos, "field 'tvCurPos'",
        AppCompatTextView.class);
    target.seekBarPos = Utils.findRequiredViewAsType(source, R.id.seekBarPos, "field 'seekBarPos'",
        SeekBar.class);
    target.tvTotalDuration = Utils.findRequiredViewAsType(source, R.id.tvTotalDuration, "field 'tvTotalDuration'",
        AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.rbShort, "field 'rbShort' and method 'onClick'");
    target.rbShort = Utils.castView(view, R.id.rbShort, "field 'rbShort'", RadioButton.class);
    rbShortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbLongest, "field 'rbLongest' and method 'onClick'");
    target.rbLongest = Utils.castView(view, R.id.rbLongest, "field 'rbLongest'", RadioButton.class);
    rbLongestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvMix, "field 'tvMix' and method 'onClick'");
    target.tvMix = Utils.castView(view, R.id.tvMix, "field 'tvMix'", AppCompatTextView.class);
    tvMixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Local copy lets the field be cleared first while the fragment is still reachable for nulling
    // its views.
    AudioMixFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivTitleBack = null;
    target.ivRight = null;
    target.rvMix = null;
    target.ivPlayPause = null;
    target.tvCurPos = null;
    target.seekBarPos = null;
    target.tvTotalDuration = null;
    target.rbShort = null;
    target.rbLongest = null;
    target.tvMix = null;

    // Detaching the listeners stops views that outlive the bindings from calling back into the
    // fragment.
    ivTitleBackView.setOnClickListener(null);
    ivTitleBackView = null;
    ivRightView.setOnClickListener(null);
    ivRightView = null;
    ivPlayPauseView.setOnClickListener(null);
    ivPlayPauseView = null;
    rbShortView.setOnClickListener(null);
    rbShortView = null;
    rbLongestView.setOnClickListener(null);
    rbLongestView = null;
    tvMixView.setOnClickListener(null);
    tvMixView = null;
  }
}
