package com.weldebex.news.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Plays one audio stream and reports progress in whole seconds to a single listener, once per
 * second while playing.
 */
public class AudioService extends Service {
    private MediaPlayer player = new MediaPlayer();
    private boolean initiated;
    private OnProgressListener progressListener;
    private ScheduledExecutorService scheduler;
    public void setProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public class AudioBinder extends Binder {
        public AudioService getService() {
            return AudioService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new AudioBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        if (scheduler != null)
            scheduler.shutdownNow();
        player.release();
        super.onDestroy();
    }

    /**
     * initiated turns true only after prepare succeeds, so pause and getDuration treat a failed
     * setup as never started.
     */
    private void initPlay(String audioUrl) {
        try {
            player.setDataSource(audioUrl);
            player.prepare();
            player.setLooping(true);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    progressListener.onProgress(0);
                }
            });
            initiated = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * audioUrl is used only on the first successful start; later calls keep the source already
     * prepared.
     */
    public void start(String audioUrl){
        if (!initiated)
            initPlay(audioUrl);
        if (!initiated)
            return;
        player.start();
        // A fresh scheduler is made on every start because pause shuts the previous one down.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                progressListener.onProgress(player.getCurrentPosition()/1000);
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    public void pause(){
        if (initiated) {
            player.pause();
            scheduler.shutdown();
        }
    }

    public void seekTo(int progress) {
        // Progress is in seconds, matching onProgress; for example, 90 seeks to 90000 ms.
        player.seekTo(progress*1000);
    }

    /**
     * Returns MediaPlayer milliseconds, not seconds, and 0 before setup.
     */
    public int getDuration(){
        return initiated ? player.getDuration() : 0;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public interface OnProgressListener {
        void onProgress(int progress);
    }
}
