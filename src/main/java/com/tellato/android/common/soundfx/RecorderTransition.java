package com.tellato.android.common.soundfx;

import java.util.HashSet;

/**
 * One row of MediaUtil's transitions table: a from-state and the states it may move to.
 */
public class RecorderTransition {

    private final MediaUtil.RECORDING_STATE stateFrom;
    /**
     * The set is kept, not copied: the caller's later edits change this row.
     */
    private final HashSet<MediaUtil.RECORDING_STATE> stateTo;

    public RecorderTransition(MediaUtil.RECORDING_STATE stateFrom, HashSet<MediaUtil.RECORDING_STATE> stateTo) {
        this.stateFrom = stateFrom;
        this.stateTo = stateTo;
    }

    public MediaUtil.RECORDING_STATE getStateFrom() {
        return stateFrom;
    }

    public HashSet<MediaUtil.RECORDING_STATE> getStateTo() {
        // Returns the live set, so edits to it alter the table.
        return stateTo;
    }
}
