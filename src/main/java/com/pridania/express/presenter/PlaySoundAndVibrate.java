/*
 * Plays a short notification sound through a single-stream SoundPool that is created when the
 * object is built. Each playSound call loads the sound resource again and plays it once loading
 * finishes, with the right channel scaled by the current media volume.
 */
package com.pridania.express.presenter;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;

public class PlaySoundAndVibrate {
    private AudioManager am;
    private static final long VIBRATE_DURATION = 200L;
    private final float BEEP_VOLUME = 0.10f;
    private boolean playBeep;
    private boolean vibrate;

    private Context context;

    public PlaySoundAndVibrate(Context context){
        this.context = context;
        initSoundPool();
    }

    private MediaPlayer mediaPlayer;
    private SoundPool soundPool;

    /**
     * From API 21 the pool is built with media-stream attributes; older versions use the legacy
     * constructor on the system stream. Both cap playback at one stream at a time.
     */
    public void initSoundPool(){
        this.am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //创建SoundPool对象
        if(Build.VERSION.SDK_INT>=21){
            SoundPool.Builder builder=new SoundPool.Builder();
            //传入最多播放音频数量,
            builder.setMaxStreams(1);
            //AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder=new AudioAttributes.Builder();
            //设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            //加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            soundPool=builder.build();
        }else{
            soundPool=new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        }
    }

    /**
     * Plays beep sound
     */
    public void playSound() {
        if(am ==null){
            initSoundPool();
        }
        float streamVolumeCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Ratio of current to maximum media volume, e.g. 6 of 15 gives 0.4.
        final float volume = streamVolumeCurrent/streamVolumeMax;
        Log.e("通知", "播放游戏");
        // The listener is set before load because playback can only start once the sample is
        // decoded; each call replaces the previous listener.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // Left volume is fixed at 1 and only the right channel uses the ratio; priority 1,
                // no loop, normal rate.
                pool.play(sampleId, 1, volume, 1, 0, 1);
            }
        });
        // The returned sample id is delivered again to the listener, which is what actually plays
        // it.
        int load = soundPool.load(context, R.raw.n_sound, 1);    //加载资源
    }
}
