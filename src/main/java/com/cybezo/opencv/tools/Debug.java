/*
 * A labelled stopwatch logger: startTimer records the current time under a label, and a later
 * logElapsed with the same label writes the elapsed milliseconds to the debug log under the
 * instance tag.
 */
package com.cybezo.opencv.tools;

import android.util.Log;

import java.util.HashMap;

public class Debug {
    private final String tag;
    private boolean enabled = true;
    private final HashMap<String, Long> startTimes = new HashMap<>();

    public Debug(String tag){
        this.tag = tag;
    }

    public void clearTimers(){
        startTimes.clear();
    }

    public void startTimer(String tagText){
        if(enabled) {
            startTimes.put(tagText, System.currentTimeMillis());
        }
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public void logElapsed(String tagText){
        if(enabled) {
            // Nothing is logged for a label that was never started or while timing is disabled.
            // The start time stays stored, so logElapsed can be repeated.
            Long start = startTimes.get(tagText);
            if (start != null) {
                long end = System.currentTimeMillis();
                Log.d(tag, tagText + "--cost spend time in mills : " + (end - start));
            }
        }
    }

    public void log(String message){
        Log.d(tag, message);
    }

}
