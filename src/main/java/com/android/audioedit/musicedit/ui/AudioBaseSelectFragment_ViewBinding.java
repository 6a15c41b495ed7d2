/*
 * Binds the fragment's rvAudio field to the RecyclerView with id rvAudio in the given view, and
 * clears the field on unbind.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;

public class AudioBaseSelectFragment_ViewBinding implements Unbinder {
  private AudioBaseSelectFragment target;

  public AudioBaseSelectFragment_ViewBinding(AudioBaseSelectFragment target, View source) {
    this.target = target;

    // Throws, naming the field, when the view has no such id or the view found is not a
    // RecyclerView.
    target.rvAudio = Utils.findRequiredViewAsType(source, R.id.rvAudio, "field 'rvAudio'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AudioBaseSelectFragment target = this.target;
    // A second unbind throws, because the first one drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAudio = null;
  }
}
