package com.sgt.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;

import com.sgt.utils.LogUtils;

/**
 * The game's helper tools: keeps the application context (init), brings the music and call
 * streams to the same relative level when a volume key is pressed, and reads integer meta-data
 * of the application from the manifest.
 */
public class SgtTools {

    private static volatile SgtTools instance = null;

    private Context mContext;

    private SgtTools() {
    }

    public static SgtTools getInstance() {
        if (instance == null) {
            synchronized (SgtTools.class) {
                if (instance == null) {
                    instance = new SgtTools();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Raises the quieter of the music and call streams to the louder one's relative level.
     * Equal levels leave both unchanged.
     */
    public void AsyncVolumeUp() {
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            return;
        }
        float media = getLevel(audioManager, AudioManager.STREAM_MUSIC);
        float call = getLevel(audioManager, AudioManager.STREAM_VOICE_CALL);
        if (media < call) {
            setLevel(audioManager, AudioManager.STREAM_MUSIC, call);
        } else if (call < media) {
            setLevel(audioManager, AudioManager.STREAM_VOICE_CALL, media);
        }
    }

    /**
     * Lowers the louder of the music and call streams to the quieter one's relative level.
     * Equal levels leave both unchanged.
     */
    public void AsyncVolumeDown() {
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            return;
        }
        float media = getLevel(audioManager, AudioManager.STREAM_MUSIC);
        float call = getLevel(audioManager, AudioManager.STREAM_VOICE_CALL);
        if (media < call) {
            setLevel(audioManager, AudioManager.STREAM_VOICE_CALL, media);
        } else if (call < media) {
            setLevel(audioManager, AudioManager.STREAM_MUSIC, call);
        }
    }

    /**
     * The integer meta-data value under name in the manifest's application element, or 0 when
     * there is none.
     */
    public int GetIntApplicationMetaData(String name) {
        if (mContext == null) {
            LogUtils.e("SgtTools not initialised, no meta-data for " + name);
            return 0;
        }
        try {
            ApplicationInfo info = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? 0 : metaData.getInt(name);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("GetIntApplicationMetaData " + name + " error: " + e);
            return 0;
        }
    }

    private AudioManager getAudioManager() {
        if (mContext == null) {
            LogUtils.e("SgtTools not initialised, volume unchanged");
            return null;
        }
        return (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    private static float getLevel(AudioManager audioManager, int stream) {
        return (float) audioManager.getStreamVolume(stream) / (float) audioManager.getStreamMaxVolume(stream);
    }

    private static void setLevel(AudioManager audioManager, int stream, float level) {
        audioManager.setStreamVolume(stream, (int) (audioManager.getStreamMaxVolume(stream) * level), AudioManager.FLAG_PLAY_SOUND);
    }
}
