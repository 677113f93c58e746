package com.cybezo.common;

import android.graphics.Color;

/**
 * An entry of a menu: its label, its text and background colours, and whether it is enabled. A
 * disabled entry shows its text colour faded.
 */
public class MenuItemBean {

    public String text;
    public boolean enable = true;
    private int textColor = Color.DKGRAY;
    private int bgColor = Color.TRANSPARENT;

    public MenuItemBean(String text) {
        this.text = text;
    }

    public MenuItemBean setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public MenuItemBean setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    /** The text colour, at 30% opacity while the entry is disabled. */
    public int getTextColor() {
        return enable ? textColor : (textColor & 0x00FFFFFF) | 0x4D000000;
    }

    public int getBgColor() {
        return bgColor;
    }
}
