package com.cybezo.model.item;

import com.cybezo.model.transfer.BaseState;

import java.io.Serializable;

/**
 * An entry of a transfer (an upload or an offline download) and the state it is in.
 */
public class FileBasicItem implements Serializable {

    /** The states by the names transfer code uses for them (UploadRecord.State.cancel ...). */
    public interface State {
        BaseState start = BaseState.start;
        BaseState success = BaseState.success;
        BaseState fault = BaseState.fault;
        BaseState cancel = BaseState.cancel;
    }

    public BaseState state = BaseState.start;
    /** Bytes moved so far and in all (0 when not known yet). */
    public long current_size;
    public long total_size;

    public BaseState getState() {
        return state;
    }

    public boolean isSucceed() {
        return state == BaseState.success;
    }

    public boolean isFault() {
        return state == BaseState.fault;
    }

    /** The user cancels the transfer. */
    public void onCancel() {
        state = BaseState.cancel;
    }
}
