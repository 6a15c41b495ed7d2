/*
 * Base for the app's fragments, whose per-fragment resources follow the fragment callbacks.
 * onAttach stores the context, and onCreate makes the AudioPlayer and registers with EventBus only
 * when the class has a public @Subscribe method. onViewCreated binds the ButterKnife views and
 * onDestroyView unbinds them. onDestroy unregisters, releases the player, drops pending handler
 * posts and shuts down the pool. Subclasses supply the save inputs through the three getAudioSave
 * methods, which startAudioSave reads on the calling thread before it mixes on the pool.
 */
package com.android.audioedit.musicedit.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.AudioSaveParam;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.player.AudioMixSaver;
import com.android.audioedit.musicedit.player.AudioPlayer;
import com.android.audioedit.musicedit.util.ToastUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The base of every screen and page: context, main-thread handler, worker pool, the mix player and
 * the view bindings.
 */
public class BaseFragment extends Fragment implements AudioPlayer.PlayerListener {

    protected Context mContext;
    /**
     * Pool tasks post here to change views on the main thread.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Each fragment gets its own cached pool, so each task runs on an idle or new thread and loads
     * can run at once. After shutdown in onDestroy, execute rejects new tasks.
     */
    protected final ExecutorService mThreadPool = Executors.newCachedThreadPool();
    protected AudioPlayer mAudioPlayer;
    private Unbinder mUnbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment is passed as the PlayerListener, so subclasses get the play callbacks by
        // overriding the empty methods below.
        mAudioPlayer = new AudioPlayer(this);
        // EventBus refuses a class without any @Subscribe method.
        if (hasSubscriber()) {
            EventBus.getDefault().register(this);
        }
    }

    private boolean hasSubscriber() {
        // getMethods returns only public methods, inherited ones included, so a subscriber method
        // must be public to count.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses call super first, because their @BindView fields stay null until this runs.
        mUnbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mAudioPlayer.release();
        // Dropping the pending posts keeps queued callbacks from touching views after destroy.
        // shutdown lets running tasks finish but accepts no new ones.
        mHandler.removeCallbacksAndMessages(null);
        mThreadPool.shutdown();
    }

    protected void setupPlayer() {
    }

    @Override
    public void onPlayPosChanged(long timeUs) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
    }

    protected AudioSaveParam getAudioSaveOutParam() {
        return null;
    }

    protected List<AudioItem> getAudioSaveItems() {
        return new ArrayList<>();
    }

    protected long getAudioSaveTotalDuration() {
        return 0L;
    }

    /**
     * Pauses the player and mixes getAudioSaveItems() into the file of getAudioSaveOutParam(),
     * showing the percent done, then tells the outcome in a toast.
     */
    protected void startAudioSave() {
        mAudioPlayer.pause();
        AudioSaveParam param = getAudioSaveOutParam();
        List<AudioItem> items = getAudioSaveItems();
        long totalDuration = getAudioSaveTotalDuration();
        // The maximum of 100 matches the percent the mixer reports. The dialog cannot be
        // cancelled, so the user waits for the outcome.
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.show();
        mThreadPool.execute(() -> {
            boolean succeed = AudioMixSaver.mix(items, totalDuration, param,
                    percent -> mHandler.post(() -> dialog.setProgress(percent)));
            // This post follows every progress post from this mix, so the dialog is dismissed only
            // after its last update.
            mHandler.post(() -> {
                dialog.dismiss();
                if (succeed) {
                    ToastUtils.show(mContext, mContext.getString(R.string.save_success) + ": " + param.getOutPath());
                } else {
                    ToastUtils.show(mContext, mContext.getString(R.string.save_fail));
                }
            });
        });
    }
}
