package com.cybezo.folderlist.adapters.element;

import java.io.Serializable;

/**
 * The row under a shortened list that shows all of its count entries, or fewer again.
 */
public class ExpandElement implements Serializable {

    public boolean expand;
    public int count;
    int textColor;

    public ExpandElement(boolean expand, int count) {
        this.expand = expand;
        this.count = count;
    }

    public boolean getExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
