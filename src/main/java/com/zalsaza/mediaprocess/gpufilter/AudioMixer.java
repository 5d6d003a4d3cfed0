/*
 * Mixes two audio files into one with ffmpeg. Any input whose probed rate value is not 44100 is
 * first resampled into a fixed-name WAV in the app file directory, and its field then points at
 * that copy. The two inputs are then scaled by the EffectChain volumes, mixed and written to
 * outputPath. setPaths must run before mixAudio.
 */
package com.zalsaza.mediaprocess.gpufilter;

import com.zalsaza.api.media.MediaInfoProber;
import com.zalsaza.api.media.ProcessParams;
import com.zalsaza.mediaprocess.EffectChain;
import com.zalsaza.mediarecord.MediaBase;
import com.zalsaza.utils.FileUtils;
import com.zalsaza.utils.YYLog;

import java.io.File;
import java.util.Locale;

public class AudioMixer extends MediaBase {
    /**
     * Supplies volume, which scales the pureAudio input, and musicVolume, which scales the audio
     * input.
     */
    EffectChain config;

    public AudioMixer(EffectChain effectConfig) {
        super();
        config = effectConfig;
    }

    String pureAudioPath;
    String audioPath;
    String outputPath;

    public void setPaths(String _pureAudioPath, String _audioPath, String _outputPath) {
        pureAudioPath = _pureAudioPath;
        audioPath = _audioPath;
        outputPath = _outputPath;
    }

    public boolean mixAudio() {
        // Resample both inputs to 44100 Hz before mixing
        String cmdString = "ffmpeg -y -i \"" + audioPath + "\"";
        // A null probe result skips resampling. If ffmpeg fails, audioPath keeps its original
        // value and mixing still goes ahead.
        ProcessParams cfg = MediaInfoProber.getProcessParams(audioPath,true);
        if(cfg!=null && cfg.mode!=44100) {
            String transAudioPath = FileUtils.getFileDir() + File.separator + "audio_trans.wav";
            String executeCommand = cmdString;
            if(cfg.mode!=44100){
                executeCommand += " -ar 44100";
            }
            executeCommand += " \"" + transAudioPath + "\"";
            if(executeCmd(executeCommand)) {
                audioPath = transAudioPath;
            }
        }

        cfg = MediaInfoProber.getProcessParams(pureAudioPath,true);
        if(cfg!=null && cfg.mode!=44100){
            cmdString = "ffmpeg -y -i \"" + pureAudioPath + "\"";
            String transPureAudioPath = FileUtils.getFileDir() + File.separator + "pureAudio_trans.wav";
            if(executeCmd(cmdString + " -ar 44100 \"" + transPureAudioPath + "\"")){
                pureAudioPath = transPureAudioPath;
            }
        }

        cmdString = "ffmpeg -y -i \"" + pureAudioPath + "\" -i \"" + audioPath + "\"";
        String audioMix;

        // Locale.US keeps a dot as the decimal separator in %f, so volume 0.5 and musicVolume 0.3
        // give gains 1.000000 and 0.300000. duration=first makes the output as long as the
        // pureAudio input, and the last pan writes the sum of both channels into each channel.
        audioMix = cmdString
                + " -filter_complex \""
                + String.format(Locale.US, "[0:a] pan=stereo|c0=%f*c0|c1=%f*c1 [a1], [1:a] pan=stereo|c0=%f*c0|c1=%f*c1 [a2],[a1][a2]amix=duration=first,pan=stereo|c0=c0+c1|c1=c2+c3 ,pan=stereo|c0=c0+c1|c1=c0+c1 [a]", config.volume * 2, config.volume * 2, config.musicVolume, config.musicVolume);

        audioMix += "\" -map [a] \"" + outputPath + "\"";
        YYLog.info(this, "executeInternal audioMix=" + audioMix);

        return executeCmd(audioMix);
    }
}
