package com.cybezo.model;

import com.cybezo.model.user.Contact;

import java.io.Serializable;

/**
 * A comment on a file: a text, or a voice comment of voice_length seconds.
 */
public class Comment implements Serializable {

    public long id;
    public String content;
    /** The voice's length in seconds; 0 for a text comment. */
    public long voice_length;
    public Contact creator;
    /** When the comment was made, in seconds since 1970. */
    public long created;

    public boolean isVoice() {
        return voice_length > 0;
    }

    /** Comments are equal when they are the same comment of the server. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Comment && ((Comment) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) id;
    }
}
