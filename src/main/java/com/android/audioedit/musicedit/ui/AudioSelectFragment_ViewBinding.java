/*
 * Wires AudioSelectFragment to its inflated layout with ButterKnife. The constructor looks up each
 * view by id, stores it in a field of the fragment, and attaches one debounced listener to six
 * clickable views. All six listeners forward to the fragment's single onClick, which must tell
 * them apart by view id. unbind is the reverse step and must be called at most once: it nulls
 * every field it set and detaches every listener.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;
import com.google.android.material.tabs.TabLayout;

public class AudioSelectFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is cleared by unbind, so a null value means the bindings are
   * already released.
   */
  private AudioSelectFragment target;

  /**
   * Each clickable view is kept here so that unbind can detach its listener later. The views with
   * a field in the fragment could be reached through it, but ivTitleBack has no such field.
   */
  private View llBottomClickView;

  private View tvNextStepClickView;

  private View rlSelectedClickView;

  private View ivRightClickView;

  private View ivFolderClickView;

  private View ivTitleBackClickView;

  /**
   * Each required lookup fails at once if the id is missing from source or the view has the wrong
   * class. The quoted text names the field or method in that failure message.
   */
  public AudioSelectFragment_ViewBinding(final AudioSelectFragment target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    // The view is fetched once as a plain View and then cast, because the same object becomes both
    // the fragment's field and the click source.
    view = Utils.findRequiredView(source, R.id.llBottom, "field 'llBottom' and method 'onClick'");
    target.llBottom = Utils.castView(view, R.id.llBottom, "field 'llBottom'", ConstraintLayout.class);
    llBottomClickView = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession. Every
    // clickable view ends up at target.onClick(p0), so a new clickable id also needs a branch
    // there.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSelectCount = Utils.findRequiredViewAsType(source, R.id.tvSelectCount, "field 'tvSelectCount'", AppCompatTextView.class);
    target.tvLastSelectAudio = Utils.findRequiredViewAsType(source, R.id.tvLastSelectAudio, "field 'tvLastSelectAudio'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tvNextStep, "field 'tvNextStep' and method 'onClick'");
    target.tvNextStep = Utils.castView(view, R.id.tvNextStep, "field 'tvNextStep'", AppCompatTextView.class);
    tvNextStepClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvSelectedAudio = Utils.findRequiredViewAsType(source, R.id.rvSelectedAudio, "field 'rvSelectedAudio'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rlSelected, "field 'rlSelected' and method 'onClick'");
    target.rlSelected = Utils.castView(view, R.id.rlSelected, "field 'rlSelected'", RelativeLayout.class);
    rlSelectedClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ivRight, "field 'ivRight' and method 'onClick'");
    target.ivRight = Utils.castView(view, R.id.ivRight, "field 'ivRight'", AppCompatImageView.class);
    ivRightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlLoading = Utils.findRequiredViewAsType(source, R.id.rlLoading, "field 'rlLoading'", RelativeLayout.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", AppCompatTextView.class);
    target.pbLoad = Utils.findRequiredViewAsType(source, R.id.pbLoad, "field 'pbLoad'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ivFolder, "field 'ivFolder' and method 'onClick'");
    target.ivFolder = Utils.castView(view, R.id.ivFolder, "field 'ivFolder'", AppCompatImageView.class);
    ivFolderClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ivTitleBack is bound only for its click, so the fragment never holds a reference to it.
    view = Utils.findRequiredView(source, R.id.ivTitleBack, "method 'onClick'");
    ivTitleBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AudioSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.llBottom = null;
    target.tvSelectCount = null;
    target.tvLastSelectAudio = null;
    target.tvNextStep = null;
    target.rvSelectedAudio = null;
    target.rlSelected = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.rlLoading = null;
    target.tvProgress = null;
    target.pbLoad = null;
    target.ivFolder = null;

    // Each listener is an anonymous object that captures target. Removing it stops the surviving
    // view from keeping the fragment reachable.
    llBottomClickView.setOnClickListener(null);
    llBottomClickView = null;
    tvNextStepClickView.setOnClickListener(null);
    tvNextStepClickView = null;
    rlSelectedClickView.setOnClickListener(null);
    rlSelectedClickView = null;
    ivRightClickView.setOnClickListener(null);
    ivRightClickView = null;
    ivFolderClickView.setOnClickListener(null);
    ivFolderClickView = null;
    ivTitleBackClickView.setOnClickListener(null);
    ivTitleBackClickView = null;
  }
}
