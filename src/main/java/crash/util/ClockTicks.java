/*
 * Turns the kernel's clock ticks per second from sysconf into whole milliseconds per tick. The
 * value is worked out once and kept in a static field.
 */
package crash.util;

import android.system.Os;
import android.system.OsConstants;

public class ClockTicks {

    public static long msPerTick = -1;

    public static class Holder {
        public static long clockTicks = -1;

        public static long getMsPerTick() {
            if (msPerTick == -1) {
                if (clockTicks <= 0) {
                    clockTicks = Os.sysconf(OsConstants._SC_CLK_TCK);
                    if (clockTicks <= 0) {
                        // 默认 1s 100 次
                        clockTicks = 100L;
                    }
                }
                // Integer division drops the remainder: 100 ticks per second gives 10 ms per tick.
                msPerTick = (1000 / clockTicks);
            }
            return msPerTick;
        }
    }
}
