/*
 * Checks the three time formats on 3723004 ms (1 h 2 min 3 s 4 ms): signed with milliseconds,
 * hours without milliseconds, and minutes:seconds with hours dropped.
 */
package ixmeto.android.games.colorfill;

import static org.junit.Assert.assertEquals;

import ixmeto.android.games.colorfill.common.TimeHelper;

import org.junit.Test;

public class TimeHelperTest {
    @Test
    public void formatsTheThreeWays() {
        assertEquals("1:02:03.004", TimeHelper.formatTime(3723004));
        assertEquals("-0:00:01.500", TimeHelper.formatTime(-1500));
        assertEquals("1:02:03", TimeHelper.formatTime2(3723004));
        assertEquals("-:--:--", TimeHelper.formatTime2(0));
        assertEquals("02:03", TimeHelper.formatTime3(3723004));
        assertEquals("00:00", TimeHelper.formatTime3(999));
    }
}
