/*
 * Wraps one MediaPlayer on the music stream: setUrl stores an address, play loads it into the
 * player, and stop halts playback.
 */
package com.sybelia.zkstudent.english.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

public class Player {
    public MediaPlayer mediaPlayer;
    private boolean pause;//是否暂停
    private String url;


    public Player() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置声音模式
        } catch (Exception e) {
            Log.e("mediaPlayer", "error", e);
        }
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public void play() {
        playNet(0);
    }


    public void stop() {
        if (null != mediaPlayer) {
            mediaPlayer.stop();
        }
    }


    /**
     * Resets first so the player can take a new data source from its current state; prepare is
     * synchronous and blocks the caller until the source is ready, and failures are only printed.
     */
    private void playNet(int currentStep) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
