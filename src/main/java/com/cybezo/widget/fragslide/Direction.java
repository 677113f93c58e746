package com.cybezo.widget.fragslide;

/**
 * Which way the top fragment is sliding: in from the right, or out to the right.
 */
public enum Direction {
    ENTER,
    EXIT
}
