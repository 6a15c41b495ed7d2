/*
 * Wires AudioTagEditorFragment to its layout with ButterKnife. The constructor fills the
 * fragment's nine edit fields, the save button, the title, the name and cover views, and the
 * saving overlay. It also attaches a debounced listener to five views, and each listener calls the
 * fragment's onClick, which branches on view id. unbind clears those fields, detaches the
 * listeners, and throws if called twice.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;

public class AudioTagEditorFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind. A null value marks the bindings as already released.
   */
  private AudioTagEditorFragment target;

  /**
   * Kept only so that unbind can remove the listener. ivTitleBack, ivChange and ivDelete have no
   * field in the fragment, so these references are the only way back to them.
   */
  private View tvSaveClickView;

  private View ivAudioClickView;

  private View ivTitleBackClickView;

  private View ivChangeClickView;

  private View ivDeleteClickView;

  /**
   * Every lookup fails at once if the id is missing or the view is of the wrong class. Each edit
   * field must exist before the fragment's onViewCreated adds it to editorView.
   */
  public AudioTagEditorFragment_ViewBinding(final AudioTagEditorFragment target, View source) {
    this.target = target;

    View view;
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.etTitle, "field 'etTitle'", AppCompatEditText.class);
    target.etArtist = Utils.findRequiredViewAsType(source, R.id.etArtist, "field 'etArtist'", AppCompatEditText.class);
    target.etAlbum = Utils.findRequiredViewAsType(source, R.id.etAlbum, "field 'etAlbum'", AppCompatEditText.class);
    target.etYear = Utils.findRequiredViewAsType(source, R.id.etYear, "field 'etYear'", AppCompatEditText.class);
    target.etTrackNum = Utils.findRequiredViewAsType(source, R.id.etTrackNum, "field 'etTrackNum'", AppCompatEditText.class);
    target.etDiscNum = Utils.findRequiredViewAsType(source, R.id.etDiscNum, "field 'etDiscNum'", AppCompatEditText.class);
    target.etStyle = Utils.findRequiredViewAsType(source, R.id.etStyle, "field 'etStyle'", AppCompatEditText.class);
    target.etAlbumArtist = Utils.findRequiredViewAsType(source, R.id.etAlbumArtist, "field 'etAlbumArtist'", AppCompatEditText.class);
    target.etCompose = Utils.findRequiredViewAsType(source, R.id.etCompose, "field 'etCompose'", AppCompatEditText.class);
    // tvSave is both a field and a click source, so it is fetched once as a View and then cast.
    // The fragment disables it through editorView when the tags are unreadable.
    view = Utils.findRequiredView(source, R.id.tvSave, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tvSave, "field 'tvSave'", AppCompatTextView.class);
    tvSaveClickView = view;
    // Repeat taps in quick succession are dropped. This keeps a double tap on save from starting
    // two background writes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    target.tvAudioName = Utils.findRequiredViewAsType(source, R.id.tvAudioName, "field 'tvAudioName'", AppCompatTextView.class);
    // The cover image is clickable as well as displayed. The fragment treats a tap on it like
    // ivChange and opens the image picker.
    view = Utils.findRequiredView(source, R.id.ivAudio, "field 'ivAudio' and method 'onClick'");
    target.ivAudio = Utils.castView(view, R.id.ivAudio, "field 'ivAudio'", AppCompatImageView.class);
    ivAudioClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rl_saving = Utils.findRequiredViewAsType(source, R.id.rl_saving, "field 'rl_saving'", RelativeLayout.class);
    // These three views are bound only for their clicks. The fragment routes back, change and
    // delete by id.
    view = Utils.findRequiredView(source, R.id.ivTitleBack, "method 'onClick'");
    ivTitleBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivChange, "method 'onClick'");
    ivChangeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDelete, "method 'onClick'");
    ivDeleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AudioTagEditorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTitle = null;
    target.etArtist = null;
    target.etAlbum = null;
    target.etYear = null;
    target.etTrackNum = null;
    target.etDiscNum = null;
    target.etStyle = null;
    target.etAlbumArtist = null;
    target.etCompose = null;
    target.tvSave = null;
    target.tvTitle = null;
    target.tvAudioName = null;
    target.ivAudio = null;
    target.rl_saving = null;

    // Detaching each listener drops the captured target, so a view that outlives the fragment does
    // not keep it reachable.
    tvSaveClickView.setOnClickListener(null);
    tvSaveClickView = null;
    ivAudioClickView.setOnClickListener(null);
    ivAudioClickView = null;
    ivTitleBackClickView.setOnClickListener(null);
    ivTitleBackClickView = null;
    ivChangeClickView.setOnClickListener(null);
    ivChangeClickView = null;
    ivDeleteClickView.setOnClickListener(null);
    ivDeleteClickView = null;
  }
}
