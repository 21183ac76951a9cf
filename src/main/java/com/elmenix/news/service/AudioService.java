/*
 * Bound service that plays one audio URL with MediaPlayer and reports the playback position to a
 * single listener once a second, in whole seconds. Clients bind, call getService on the returned
 * AudioBinder, set the listener, then call start. The first successful start prepares the player,
 * and later calls reuse it whatever URL they pass. Each start replaces the old single-thread
 * scheduler with a new one, and pause and onDestroy shut it down.
 */
package com.elmenix.news.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AudioService extends Service {

    private MediaPlayer player;
    private ScheduledExecutorService scheduler;
    private OnProgressListener progressListener;
    /**
     * True only after setDataSource and prepare succeed; it is never reset.
     */
    private boolean initiated;

    public AudioService(){
        player = new MediaPlayer();
    }

    public interface OnProgressListener{
        void onProgress(int progress);
    }

    public void setProgressListener(OnProgressListener listener){
        progressListener = listener;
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
        if (scheduler != null){
            scheduler.shutdown();
        }
        player.release();
        super.onDestroy();
    }

    public class AudioBinder extends Binder {
        public AudioService getService(){
            return AudioService.this;
        }
    }

    private void initPlay(final String audioUrl){
        try{
            player.setDataSource(audioUrl);
            // prepare is synchronous, so a network URL blocks the calling thread until the player
            // is ready.
            player.prepare();
            player.setLooping(true);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    progressListener.onProgress(0);
                }
            });
            initiated = true;
        }catch (Exception e){e.printStackTrace();}
    }

    public void start(final String audioUrl){
        if (!initiated){
            initPlay(audioUrl);
            // If preparation failed, the exception has been printed and start returns without
            // playing.
            if (!initiated){
                return;
            }
        }

        player.start();
        // 每秒回报一次播放进度(秒)
        if (scheduler != null){
            scheduler.shutdown();
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Runs on the scheduler thread, not the main thread, so a listener that updates
                // views must switch threads.
                progressListener.onProgress(player.getCurrentPosition()/1000);
            }
        },0,1, TimeUnit.SECONDS);
    }

    public void pause(){
        if (initiated){
            player.pause();
            scheduler.shutdown();
        }
    }

    public void seekTo(int progress){
        // progress is in seconds to match onProgress; MediaPlayer expects milliseconds.
        player.seekTo(progress * 1000);
    }

    public int getDuration(){
        // Returns milliseconds, unlike the seconds used by onProgress and seekTo.
        return initiated ? player.getDuration() : 0;
    }

    public boolean isPlaying(){
        return player.isPlaying();
    }
}
