package com.cybezo.model.process;

import com.cybezo.model.user.Contact;

import java.io.Serializable;

/**
 * A colleague asked to take part in a process; for a collection, hasFinished tells whether the user
 * has uploaded. Two actors are the same when their ids are.
 */
public class ProcessActor implements Serializable {

    public long id;
    public boolean hasFinished;
    public Contact actor;

    @Override
    public boolean equals(Object o) {
        return o instanceof ProcessActor && ((ProcessActor) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) id;
    }
}
