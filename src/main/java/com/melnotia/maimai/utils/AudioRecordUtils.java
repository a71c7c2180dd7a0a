/*
 * Probes whether the microphone actually delivers audio and tracks the record-audio permission,
 * posting denied or granted events on the event bus. probeMicrophone opens a short recording and
 * maps each point of failure to a status code. requestRecordPermission checks the runtime
 * permission and records a denial in recordPermissionAllowed, which notifyRecordPermissionDenied
 * consults later.
 */
package com.melnotia.maimai.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.event.Holders;

public class AudioRecordUtils {

    /**
     * 检测到录音异常
     */
    public static final int STATUS_NOT_RECORDING = -1;

    /**
     * 检测到录音失败
     */
    public static final int STATUS_FAILED = -2;

    /**
     * 录音权限状态维持
     */
    public static final int STATUS_OK = 1;

    public static final String RECORD_AUDIO_PERMISSION = "android.permission.RECORD_AUDIO";
    public static final String STATE_RECORDING_NAME = "STATE_RECORDING";
    public static final String STATE_NO_PERMISSION_NAME = "STATE_NO_PERMISSION";
    public static final String STATE_SUCCESS_PERMISSION_NAME = "STATE_SUCCESS_PERMISSION";
    /**
     * Starts true; requestRecordPermission only ever sets it to false, and nothing in this class
     * sets it back.
     */
    public static boolean recordPermissionAllowed = true;

    public static int probeMicrophone(){
        //首先获取录音需要的最小缓冲区
        int bufSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // Records 44.1 kHz mono 16-bit PCM into an internal buffer 100 times the minimum size,
        // while the single read below asks for only one minimum buffer of samples.
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 44100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufSize * 100);
        short[] audioBuffer = new short[bufSize];
        try {
            // A failed start returns STATUS_FAILED after releasing the recorder; each return path
            // in this method releases it.
            recorder.startRecording();
        } catch (Exception e) {
            recorder.release();
            return STATUS_FAILED;
        }
        // A start that throws nothing but leaves the recorder outside the recording state yields
        // STATUS_NOT_RECORDING.
        if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            recorder.stop();
            recorder.release();
            return STATUS_NOT_RECORDING;
        }

        int readSize = recorder.read(audioBuffer, 0, audioBuffer.length);
        // A zero or negative read count, including ERROR_INVALID_OPERATION, means no audio arrived
        // and gives STATUS_FAILED.
        if (readSize == AudioRecord.ERROR_INVALID_OPERATION || readSize <= 0) {
            recorder.stop();
            recorder.release();
            return STATUS_FAILED;
        }
        recorder.stop();
        recorder.release();
        return STATUS_OK;
    }

    public static boolean notifyRecordPermissionDenied(){
        if (!recordPermissionAllowed) {
            EventBusHelper.sendMessage(new Holders.RecordPermissionDenied());
        }
        // Returns true in every case; the event is posted only after a denial has been recorded.
        return true;
    }

    public static boolean requestRecordPermission() {
        if (PermissionHelper.needsRuntimePermission()
                && !PermissionHelper.hasPermission(RECORD_AUDIO_PERMISSION)) {
            recordPermissionAllowed = false;
            EventBusHelper.sendMessage(new Holders.RecordPermissionDenied());
            return false;
        }
        EventBusHelper.sendMessage(new Holders.RecordPermissionGranted());
        return true;
    }

}
