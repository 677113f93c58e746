package com.cybezo.model.process.review;

import java.io.Serializable;

/**
 * A step of a review: its name and who reviews in it.
 */
public class ReviewNodeDefinition implements Serializable {

    public String name;
    public long[] reviewer_ids;
}
