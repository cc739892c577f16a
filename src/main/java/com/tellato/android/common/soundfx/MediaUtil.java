/*
 * Wraps one shared static MediaRecorder that records the microphone to a 3GPP file with AMR-NB
 * audio, and reads a smoothed input level from it. It also holds a fixed table of allowed
 * recorder-state moves. Call recorderConstruct, then recorderStart, then poll getAmplitude or
 * getAmplitudeEMA, then end with recorderStop or recorderDestruct. recorderStop nulls the
 * recorder, so recorderConstruct must run again before the next recorderStart. The transition
 * table is built once in the static block and checked through contains.
 */
package com.tellato.android.common.soundfx;

import android.media.MediaRecorder;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;

public class MediaUtil {


    private final static String LOG_TAG = "SoundRecorder";
    /**
     * Shared by all static methods; null means none has been built yet or it has been released.
     */
    private static MediaRecorder mRecorder = null;
    /**
     * Running average of the level; recorderStart sets it back to zero.
     */
    private static double mEMA = 0.0;
    /**
     * Weight of the newest reading: 0.6 for the new value, 0.4 for the previous average.
     */
    private static final double EMA_FILTER = 0.6;

    /**
     * One entry per origin state, each holding the set of states that origin may move to.
     */
    public static ArrayList<RecorderTransition> transitionsList = new ArrayList<RecorderTransition>();
    static{
        // Every origin below except PAUSED lists PAUSED as a target, and PAUSED leads only back to
        // INIT.
        HashSet<RECORDING_STATE> statesSetFromInit = new HashSet<RECORDING_STATE>();
        statesSetFromInit.add(RECORDING_STATE.STATE_INITIALIZED);
        statesSetFromInit.add(RECORDING_STATE.STATE_PAUSED);

        transitionsList.add(new RecorderTransition(RECORDING_STATE.STATE_INIT, statesSetFromInit));

        HashSet<RECORDING_STATE> setInitialized = new HashSet<RECORDING_STATE>();
        setInitialized.add(RECORDING_STATE.STATE_DATA_SOURCE_CONFIGURED);
        setInitialized.add(RECORDING_STATE.STATE_PAUSED);
        transitionsList.add(new RecorderTransition(RECORDING_STATE.STATE_INITIALIZED, setInitialized));

        HashSet<RECORDING_STATE> setDataSourceConfigured = new HashSet<RECORDING_STATE>();
        setDataSourceConfigured.add(RECORDING_STATE.STATE_PREPARED);
        setDataSourceConfigured.add(RECORDING_STATE.STATE_PAUSED);
        transitionsList.add(new RecorderTransition(RECORDING_STATE.STATE_DATA_SOURCE_CONFIGURED, setDataSourceConfigured));


        HashSet<RECORDING_STATE> setPrepared = new HashSet<RECORDING_STATE>();
        setPrepared.add(RECORDING_STATE.STATE_RECORDING);
        setPrepared.add(RECORDING_STATE.STATE_PAUSED);
        transitionsList.add(new RecorderTransition(RECORDING_STATE.STATE_PREPARED, setPrepared));

        HashSet<RECORDING_STATE> setRecording = new HashSet<RECORDING_STATE>();
        setRecording.add(RECORDING_STATE.STATE_WRITING);
        setRecording.add(RECORDING_STATE.STATE_PAUSED);
        transitionsList.add(new RecorderTransition(RECORDING_STATE.STATE_RECORDING, setRecording));



        // WRITING is the one origin that branches, either to starting playback or to RESET.
        HashSet<RECORDING_STATE> setWriting = new HashSet<RECORDING_STATE>();
        setWriting.add(RECORDING_STATE.STATE_PLAYING_START);
        setWriting.add(RECORDING_STATE.STATE_RESET);
        setWriting.add(RECORDING_STATE.STATE_PAUSED);


        transitionsList.add(new RecorderTransition(RECORDING_STATE.STATE_WRITING, setWriting));

        HashSet<RECORDING_STATE> setPlayingStart = new HashSet<RECORDING_STATE>();
        setPlayingStart.add(RECORDING_STATE.STATE_PAUSED);
        setPlayingStart.add(RECORDING_STATE.STATE_PLAYING);

        transitionsList.add(new RecorderTransition(RECORDING_STATE.STATE_PLAYING_START, setPlayingStart));


        HashSet<RECORDING_STATE> setPausedSet = new HashSet<RECORDING_STATE>();
        setPausedSet.add(RECORDING_STATE.STATE_INIT);

        transitionsList.add(new RecorderTransition(RECORDING_STATE.STATE_PAUSED, setPausedSet));

        HashSet<RECORDING_STATE> setResetpausedSet = new HashSet<RECORDING_STATE>();
        setResetpausedSet.add(RECORDING_STATE.STATE_INIT);
        setResetpausedSet.add(RECORDING_STATE.STATE_PAUSED);

        transitionsList.add(new RecorderTransition(RECORDING_STATE.STATE_RESET, setResetpausedSet));


        HashSet<RECORDING_STATE> setPlayingNext = new HashSet<RECORDING_STATE>();
        setPlayingNext.add(RECORDING_STATE.STATE_PAUSED);

        transitionsList.add(new RecorderTransition(RECORDING_STATE.STATE_PLAYING, setPlayingNext));
    }
	
	/**
	 * Does nothing when no recorder exists; otherwise recorderStop(false) stops and releases it
	 * without a reset.
	 */
	public static void recorderDestruct() {
        Log.i(LOG_TAG, "INIT mRecorder destruct");
        if (mRecorder != null) {
            Log.i(LOG_TAG, "INIT mRecorder destruct != null");
            MediaUtil.recorderStop(false);
            mRecorder = null;
        }
    }

    /**
     * Builds a recorder only when none exists, so repeated calls keep the same instance.
     */
    public static void recorderConstruct(){
        if (mRecorder == null) {
            Log.i(LOG_TAG, "INIT mRecorder construct");

            mRecorder = new MediaRecorder();

        }
    }

    /**
     * Needs recorderConstruct first, because mRecorder is used without a null check. reset()
     * returns a reused recorder to its initial state, and the setters follow MediaRecorder's
     * required order: source, then format, then encoder and output file.
     */
    public static void recorderStart(String path) {


        mRecorder.reset();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(path);

        // A failed prepare or start is only logged; the caller is not told.
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            Log.w(LOG_TAG, "Failed to prepare recorder.", e);
        }
        mEMA = 0.0;
    }

    public static void recorderStop(boolean reset) {
        Log.i(LOG_TAG, "SoundMeter: stop()");

        if (mRecorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException if no valid audio was captured, and
                // the catch lets the release below still run.
                mRecorder.stop();

                if (reset == true)
                    mRecorder.reset();
            } catch (RuntimeException e) {
                Log.w(LOG_TAG, "Failed to stop recorder.");
            }

            // release and nulling happen whether or not stop succeeded, which frees the native
            // recorder and makes later calls no-ops.
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * getMaxAmplitude gives the peak since the previous call, scaled down here: 5400 becomes 2.0.
     * Returns 0 when there is no recorder.
     */
    public static double getAmplitude() {
        if (mRecorder != null)
            return (mRecorder.getMaxAmplitude() / 2700.0);
        else
            return 0;
    }

    public static double getAmplitudeEMA() {
        double amp = getAmplitude();
        // Example: with mEMA 0 and amp 2.0 the result is 1.2; a following amp of 0 gives 0.48.
        mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
        return mEMA;
    }

    /**
     * Checks only the first entry whose origin matches. Returns false for an origin with no entry,
     * such as STATE_ERROR. Example: (PAUSED, INIT) is true and (INIT, RECORDING) is false.
     */
    public static boolean contains(RECORDING_STATE origin, RECORDING_STATE endState) {
        for (RecorderTransition transition : transitionsList) {
            if (transition.getStateFrom().equals(origin)) {
                return transition.getStateTo().contains(endState);
            }
        }
        return false;
    }

    /**
     * WAITING_FOR_VOICE, RELEASED and ERROR appear nowhere in the transition table.
     */
    public enum RECORDING_STATE {


        STATE_INIT,
        STATE_WAITING_FOR_VOICE,
        STATE_INITIALIZED,
        STATE_DATA_SOURCE_CONFIGURED,
        STATE_PREPARED,
        STATE_RECORDING,
        STATE_RELEASED,
        STATE_ERROR,
        STATE_WRITING,
        STATE_PLAYING_START,
        STATE_PLAYING,
        STATE_RESET,
        STATE_PAUSED

    }
}
