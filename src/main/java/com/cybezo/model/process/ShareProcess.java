package com.cybezo.model.process;

import com.cybezo.model.DataTypes;

import java.util.List;

/**
 * A share of a file or folder with colleagues, through its link; a closed share shows nothing.
 */
public class ShareProcess extends Process {

    public DataTypes.SharedLink share_link;
    public boolean is_closed;
    public boolean is_forward_watermark;
    /** The readers. */
    public List<ProcessActor> actors;
}
