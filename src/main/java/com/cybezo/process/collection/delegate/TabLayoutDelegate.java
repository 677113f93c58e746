package com.cybezo.process.collection.delegate;

import java.io.Serializable;

/**
 * The tab row of a collection's originator: the titles of its two tabs.
 */
public class TabLayoutDelegate {

    /** The titles of the tabs, and the row's side padding (px). */
    public static class Element implements Serializable {
        public final String[] titles;
        public int paddingLeft;
        public int paddingRight;

        public Element(String first, String second) {
            titles = new String[]{first, second};
        }

        public Element paddingLeft(int padding) {
            paddingLeft = padding;
            return this;
        }

        public Element paddingRight(int padding) {
            paddingRight = padding;
            return this;
        }

        /** How many tabs there are. */
        public int size() {
            return titles.length;
        }
    }
}
