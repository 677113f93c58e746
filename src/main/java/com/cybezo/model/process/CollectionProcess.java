package com.cybezo.model.process;

import com.cybezo.model.user.User;

/**
 * A file collection: its originator asks the actors to upload files into it, through its link
 * (code). A collection that is closed, expired or no longer valid takes no more uploads.
 */
public class CollectionProcess extends Process {

    public String code;
    public boolean is_closed;
    public boolean is_expired;
    public boolean is_valid = true;
    public boolean is_anonymous;
    /** The originator. */
    public User user;
    public Progress progress;

    /** How many actors there are, and how many of them have uploaded. */
    public static class Progress implements java.io.Serializable {
        public int total_count;
        public int finished_count;
    }
}
