package com.galveto.carbuddy.service;

/**
 * MediaService calls these on every registered listener; completion fires when a programme ends
 * and when nextSong or lastSong reaches either end.
 */
public interface OnMediaChangeListener {
    void onMediaPlay();
    void onMediaPause();
    void onMediaStop();
    void onMediaCompletion();
}
