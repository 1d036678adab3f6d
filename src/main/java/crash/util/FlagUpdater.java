/*
 * Keeps a process-wide set of bit flags that callers add bits to with OR, without locking.
 */
package crash.util;

import java.util.concurrent.atomic.AtomicReference;

public class FlagUpdater {

    public static final AtomicReference<Long> flags
            = new AtomicReference<>(0L);


    public static void addFlags(long flag) {
        Long expect;
        long update;
        // retries the atomic update until it succeeds
        for (;;) {
            expect = flags.get();
            update = expect | flag;
            // compareAndSet compares Long references, so it fails when another thread has stored a
            // new value since the read, and the loop then reads again; for example, 0b01 with flag
            // 0b10 stores 0b11.
            if (flags.compareAndSet(expect, update)) {
                break;
            }
        }
    }
}
