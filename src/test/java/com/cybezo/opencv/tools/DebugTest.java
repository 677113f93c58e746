/*
 * Checks Debug's logging through Robolectric's ShadowLog, read by the tag "scan". A timer's
 * elapsed time is logged with a fixed prefix, while timers started while disabled, or cleared
 * before logElapsed, log nothing.
 */
package com.cybezo.opencv.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DebugTest {

    @Test
    public void logElapsedLogsTheTimeSinceStartTimer() {
        Debug debug = new Debug("scan");
        debug.startTimer("crop");
        debug.logElapsed("crop");

        // Relies on ShadowLog starting empty for each test, so one entry means one message.
        assertEquals(1, ShadowLog.getLogsForTag("scan").size());
        assertTrue(ShadowLog.getLogsForTag("scan").get(0).msg.startsWith("crop--cost spend time in mills : "));
    }

    @Test
    public void onlyTimersStartedWhileEnabledAndNotClearedAreLogged() {
        Debug debug = new Debug("scan");
        debug.setEnabled(false);
        debug.startTimer("off");
        // log() writes even while logging is disabled.
        debug.log("logged anyway");
        debug.setEnabled(true);
        // Enabling afterwards does not make the timer started while disabled log anything.
        debug.logElapsed("off");

        debug.startTimer("cleared");
        // Clearing drops the started timer, so its logElapsed stays silent.
        debug.clearTimers();
        debug.logElapsed("cleared");

        assertEquals(1, ShadowLog.getLogsForTag("scan").size());
        assertEquals("logged anyway", ShadowLog.getLogsForTag("scan").get(0).msg);
    }
}
