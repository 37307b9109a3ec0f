package com.gauravk.audiovisualizer.visualizer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the wave visualizer library, which no registry here serves: a plain view that keeps
 * the audio session it is handed (-1 when none) and draws no wave.
 */
public class WaveVisualizer extends View {
    private int audioSessionId = -1;

    public WaveVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioSessionId(int audioSessionId) {
        this.audioSessionId = audioSessionId;
    }

    public void release() {
        audioSessionId = -1;
    }
}
