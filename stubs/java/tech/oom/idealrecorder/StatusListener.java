/*
 * A small stand-in for the IdealRecorder library (tech.oom.idealrecorder), written for this
 * project from its callers. IdealRecorder calls every method on the main thread.
 */
package tech.oom.idealrecorder;

public interface StatusListener {

    void onStartRecording();

    /**
     * The samples just read from the microphone; only the first length entries are valid.
     */
    void onRecordData(short[] data, int length);

    /**
     * Once per volume interval of recorded audio: the level in dB and the recorded milliseconds.
     */
    void onRecoding(int volume, long duration);

    void onRecordError(int code, String errorMsg);

    void onFileSaveFailed(String filePath);

    void onFileSaveSuccess(String filePath);

    void onStopRecording();
}
