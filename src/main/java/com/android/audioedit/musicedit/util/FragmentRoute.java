/*
 * Pushes and pops full-screen fragments in the activity's R.id.container through the support
 * FragmentManager. addFragment builds a fragment of the given class with the bundle as its
 * arguments and adds it on top. removeFragment takes one fragment off. Both do nothing when the
 * activity is null.
 */
package com.android.audioedit.musicedit.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.audioedit.musicedit.R;

/**
 * Screens are added on top of each other in the activity's container, never replaced, so the
 * screen below keeps its state.
 */
public class FragmentRoute {

    public static void addFragment(FragmentActivity activity, Class<? extends Fragment> cls, Bundle bundle) {
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // The fragment is built through the manager's FragmentFactory rather than a constructor
        // call. The default factory needs a public no-argument constructor on the class.
        Fragment fragment = fm.getFragmentFactory().instantiate(activity.getClassLoader(), cls.getName());
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, where commit would throw. The commit is asynchronous, so the fragment is in the
        // container only after the main looper runs the transaction.
        fm.beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
    }

    public static void removeFragment(FragmentActivity activity, Fragment fragment) {
        if (activity == null || fragment == null) {
            return;
        }
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
}
