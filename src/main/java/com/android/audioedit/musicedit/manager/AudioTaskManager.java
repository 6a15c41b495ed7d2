/*
 * Keeps one shared queue of audio trim tasks and tracks which task runs next. Tasks are built from
 * the media selection or added one at a time. Progress, success and failure calls update a task's
 * state (0 not started, 1 running, 2 done, 3 failed) only while the task is still queued, and
 * success and failure also advance the current index. Cancel and delete remove a task and move the
 * index back when the removed task sat before it, so the index stays on the same pending task.
 */
package com.android.audioedit.musicedit.manager;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.bean.AudioTask;
import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.bean.LocalVideoFile;
import com.android.audioedit.musicedit.bean.VideoInfo;
import com.android.audioedit.musicedit.task.VideoInfoTask;
import com.android.audioedit.musicedit.util.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 截取裁剪队列管理器
 */
public class AudioTaskManager {

    private final static String TAG = "AudioTaskManager";
    /**
     * Wrapped in a synchronized list so single calls are atomic; the multi-step scans below lock
     * on the list itself, which is the wrapper's own monitor.
     */
    private final List<AudioTask> audioTaskList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Position of the next task to run; it moves forward on success or failure and can reach the
     * list size once every task has ended.
     */
    private int mCurTaskIndex = 0;

    private static AudioTaskManager sInstance;

    /**
     * Creates the instance lazily and checks again inside the class lock, so two threads that both
     * pass the first check still build only one manager.
     */
    public static AudioTaskManager getInstance() {
        if (sInstance == null) {
            synchronized (AudioTaskManager.class) {
                if (sInstance == null) {
                    sInstance = new AudioTaskManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the live list, not a copy, so callers see the queue as it changes.
     */
    public List<AudioTask> getAudioTasks() {
        return audioTaskList;
    }

    /**
     * 从选择列表中生成音频裁剪任务
     */
    public void genAudioTaskFromSelectManager() {
        // Rebuilding replaces any earlier queue and restarts at its first task.
        audioTaskList.clear();
        mCurTaskIndex = 0;
        List selectedAudio = MediaSelectManager.getInstance().getSelectedAudio();
        AudioItemManager.getInstance().addAudioFiles(selectedAudio, false);
        MediaSelectManager.getInstance().clearSelected();//添加列表清空已选
        List<AudioItem> allAudioItems = AudioItemManager.getInstance().getAllAudioItems();
        // Pairs the i-th item of the item manager with the i-th selected file and stops at the
        // shorter list; with 5 items and 3 selected files, 3 tasks are made from items 0 to 2.
        for (int i = 0; i < Math.min(allAudioItems.size(), selectedAudio.size()); i++) {
            AudioTask audioTask = new AudioTask();
            audioTask.setAudioItem(allAudioItems.get(i));
            audioTask.setBaseFile((BaseFile) selectedAudio.get(i));
            audioTask.setState(0);
            audioTaskList.add(audioTask);
        }
    }

    /**
     * 从选择列表中生成视频音频裁剪任务
     */
    public void genVideoTaskFromSelectManager() {
        audioTaskList.clear();
        mCurTaskIndex = 0;
        List<LocalVideoFile> selectedVideo = MediaSelectManager.getInstance().getSelectedVideo();
        AudioItemManager.getInstance().addVideoFiles(selectedVideo, false);
        MediaSelectManager.getInstance().clearSelected();//添加列表清空已选
        List<AudioItem> allAudioItems = AudioItemManager.getInstance().getAllAudioItems();
        for (int i = 0; i < Math.min(allAudioItems.size(), selectedVideo.size()); i++) {
            AudioItem item = allAudioItems.get(i);
            VideoInfo videoInfo = VideoInfoTask.getVideoInfoFromMap(selectedVideo.get(i));
            // A video with no cached info or no audio track gets no task, so a task's place in the
            // queue can be lower than its video's place in the selection.
            if (item == null || videoInfo == null || !videoInfo.hasAudio()) {//该视频无音轨
                continue;
            }
            // Copies the audio track's start, end and duration onto the item before the task is
            // queued.
            item.setStartTime(videoInfo.getAudioInfo().getStartTime());
            item.setEndTime(videoInfo.getAudioInfo().getEndTime());
            item.setTotalDuration(videoInfo.getAudioInfo().getDuration());
            AudioTask audioTask = new AudioTask();
            audioTask.setAudioItem(allAudioItems.get(i));
            audioTask.setBaseFile(selectedVideo.get(i));
            audioTask.setState(0);
            audioTaskList.add(audioTask);
        }
    }

    /**
     * Appends one task built from a new item filled from the file and its info, without clearing
     * the queue or resetting the index.
     */
    public void addAudioTask(LocalVideoFile file, VideoInfo info) {
        AudioItem item = new AudioItem();
        item.fillInfo(file, info);
        AudioTask audioTask = new AudioTask();
        audioTask.setAudioItem(item);
        audioTask.setBaseFile(file);
        audioTask.setState(0);
        audioTaskList.add(audioTask);
    }

    //是否全部任务完成(除了最后一个任务)
    public boolean isAllCompletedExcludeLastTask() {
        // Checks every task but the last, so with zero or one task the loop does not run and the
        // result is true; states [2, 3, 1] give true and [0, 2, 1] give false.
        for (int i = 0; i < audioTaskList.size() - 1; i++) {
            // 0: 未开始, 1: 进行中
            if (audioTaskList.get(i).getState() == 0 ||
                    audioTaskList.get(i).getState() == 1) {
                return false;
            }
        }
        return true;
    }

    public boolean isLastTaskRun() {
        if (audioTaskList.isEmpty()) {
            return false;
        }
        // True only while the final task is in state 1.
        return audioTaskList.get(audioTaskList.size() - 1).getState() == 1;
    }

    public int getCurTaskIndex() {
        return mCurTaskIndex;
    }

    public AudioTask getCurTask() {
        // Returns null once the index is past the last task, for example after every task has
        // succeeded or failed.
        if (mCurTaskIndex < audioTaskList.size() && mCurTaskIndex >= 0) {
            return audioTaskList.get(mCurTaskIndex);
        }
        return null;
    }

    public void audioTaskSuccess(AudioTask audioTask) {
        if (!audioTaskList.contains(audioTask)) {
            return;
        }
        audioTask.setState(2);
        audioTask.setProgress(100);
        // The index moves forward by one wherever this task sits in the list.
        mCurTaskIndex++;
    }

    public void audioTaskProgress(AudioTask audioTask, int progress) {
        if (!audioTaskList.contains(audioTask)) {
            return;
        }
        // Any progress report marks the task as running.
        audioTask.setState(1);
        audioTask.setProgress(progress);
    }

    public void audioTaskFail(AudioTask audioTask, String errorMsg) {
        if (!audioTaskList.contains(audioTask)) {
            return;
        }
        audioTask.setState(3);
        audioTask.setProgress(0);
        audioTask.setErrorMsg(errorMsg);
        // Failure advances the index just as success does, so the queue moves on to the next task.
        mCurTaskIndex++;
    }

    public void cancelAudioTask(AudioTask audioTask) {
        if (!audioTaskList.contains(audioTask)) {
            return;
        }
        // 已完成(2)或失败(3)的任务不能取消
        if (audioTask.getState() == 2 || audioTask.getState() == 3) {
            return;
        }
        int index = -1;
        // Finds the position by identity rather than equals, holding the list lock so the scan
        // sees a stable list.
        synchronized (audioTaskList) {
            for (int i = 0; i < audioTaskList.size(); i++) {
                if (audioTaskList.get(i) == audioTask) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0) {
            return;
        }
        // Moves the index back when a task before it is removed: with the index at 2, removing
        // task 1 leaves it at 1, still on the same pending task.
        if (index < mCurTaskIndex) {
            mCurTaskIndex--;
            mCurTaskIndex = Math.max(mCurTaskIndex, 0);
        }
        // Checks the bound again because the list can change between the scan and the removal.
        if (index < audioTaskList.size()) {
            audioTaskList.remove(index);
        }
    }

    public void deleteAudioTask(AudioTask audioTask) {
        if (!audioTaskList.contains(audioTask)) {
            return;
        }
        // 只能删除已完成(2)或失败(3)的任务
        if (audioTask.getState() != 2 && audioTask.getState() != 3) {
            return;
        }
        int index = -1;
        synchronized (audioTaskList) {
            for (int i = 0; i < audioTaskList.size(); i++) {
                if (audioTaskList.get(i) == audioTask) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0) {
            return;
        }
        // Deletes the output file at the item's path before the task leaves the queue.
        FileUtil.deleteFile(audioTask.getAudioItem().getPath());
        if (index < mCurTaskIndex) {
            mCurTaskIndex--;
            mCurTaskIndex = Math.max(mCurTaskIndex, 0);
        }
        if (index < audioTaskList.size()) {
            audioTaskList.remove(index);
        }
    }

}
