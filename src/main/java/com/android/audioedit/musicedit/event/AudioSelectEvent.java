package com.android.audioedit.musicedit.event;

/**
 * Posted when the selection screen has put newly picked audio into AudioItemManager.
 */
public class AudioSelectEvent {
}
