/*
 * Shows five sliders bound to the static beauty levels in TLOptFrame. Each slider starts at the
 * current level and writes the new level back on every change, so settings apply at once and last
 * after the dialog closes.
 */
package weldabex.com.quokka.module.stream;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.SeekBar;

import org.webrtc.TLOptFrame;

import weldabex.com.quokka.R;

/**
 * 美颜设置: one slider per beauty level of TLOptFrame, each written as it moves.
 */
public class TLBeautyDialog extends Dialog {
    /**
     * 磨皮的最大值；其他等级在 0~1 之间
     */
    private static final float MAX_BLUR_LEVEL = 6f;

    public TLBeautyDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_beauty);
        bind(R.id.sb_color, TLOptFrame.mFaceBeautyColorLevel, 1f);
        bind(R.id.sb_blur, TLOptFrame.mFaceBeautyBlurLevel, MAX_BLUR_LEVEL);
        bind(R.id.sb_cheek_thin, TLOptFrame.mFaceBeautyCheekThin, 1f);
        bind(R.id.sb_enlarge_eye, TLOptFrame.mFaceBeautyEnlargeEye, 1f);
        bind(R.id.sb_red, TLOptFrame.mFaceBeautyRedLevel, 1f);
    }

    /**
     * level arrives by value, so the id is what later selects which static field to write.
     */
    private void bind(final int id, float level, final float max) {
        SeekBar seekBar = findViewById(id);
        // Scales the level to the slider's range: blur 3 of max 6 on a slider of max 100 gives
        // progress 50.
        seekBar.setProgress(Math.round(level / max * seekBar.getMax()));
        // The listener is attached after the first progress is set, so opening the dialog writes
        // nothing.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Float math, the reverse of the mapping above: progress 50 of 100 with max 6
                // gives 3.0.
                float value = max * progress / seekBar.getMax();
                if (id == R.id.sb_color) {
                    TLOptFrame.mFaceBeautyColorLevel = value;
                } else if (id == R.id.sb_blur) {
                    TLOptFrame.mFaceBeautyBlurLevel = value;
                } else if (id == R.id.sb_cheek_thin) {
                    TLOptFrame.mFaceBeautyCheekThin = value;
                } else if (id == R.id.sb_enlarge_eye) {
                    TLOptFrame.mFaceBeautyEnlargeEye = value;
                } else {
                    TLOptFrame.mFaceBeautyRedLevel = value;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
