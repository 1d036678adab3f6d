/*
 * Robolectric tests of the crash helpers: converting clock ticks to milliseconds, a lazily made
 * shared handler thread, a timer that destroys a process, an OR-only flag word, and a line reader
 * with a size budget. Most of these keep static state, so each test resets or sets it before
 * asserting.
 */
package crash.util

import android.os.Handler
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.CyclicBarrier
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CrashUtilTest {
    @Test
    fun msPerTickIsASecondOverTheClockTicks() {
        // Both caches are set to -1 so the call has to work them out again; afterwards clockTicks
        // is positive.
        ClockTicks.msPerTick = -1
        ClockTicks.Holder.clockTicks = -1
        val ms = ClockTicks.Holder.getMsPerTick()
        assertTrue(ClockTicks.Holder.clockTicks > 0)
        // Integer division: at 100 ticks a second, the result is 10 ms.
        assertEquals(1000 / ClockTicks.Holder.clockTicks, ms)
        ClockTicks.Holder.clockTicks = 1
        // Changing clockTicks afterwards leaves the result unchanged, so msPerTick is kept after
        // the first call.
        assertEquals(ms, ClockTicks.Holder.getMsPerTick())
    }

    @Test
    fun concurrentFirstCallersAllGetTheSameHandler() {
        // Repeated 20 times to give a race more chances to show.
        repeat(20) {
            // Quitting and nulling the thread and handler returns DefaultHandlerThread to its
            // unused state.
            DefaultHandlerThread.thread?.quit()
            DefaultHandlerThread.thread = null
            DefaultHandlerThread.handler = null
            // The barrier releases all six workers at once, so they all make the first call
            // together.
            val start = CyclicBarrier(6)
            val pool = Executors.newFixedThreadPool(6)
            val got = (1..6).map { pool.submit<Handler> { start.await(); DefaultHandlerThread.getHandler() } }.map { it.get() }
            pool.shutdown()
            assertNotNull(got[0])
            assertTrue(got.all { it === got[0] })
        }
    }

    @Test
    fun oneSharedBackgroundThreadRunsTheHandlersWork() {
        val handler = DefaultHandlerThread.getHandler()
        assertSame(handler, DefaultHandlerThread.getHandler())
        assertSame(DefaultHandlerThread.getThread().looper, handler.looper)
        val ran = CountDownLatch(1)
        var onThread: Thread? = null
        handler.post { onThread = Thread.currentThread(); ran.countDown() }
        assertTrue(ran.await(5, TimeUnit.SECONDS))
        // The posted work ran on DefaultHandlerThread's own thread, not on the main looper.
        assertSame(DefaultHandlerThread.getThread(), onThread)
        assertFalse(handler.looper == Looper.getMainLooper())
    }

    @Test
    fun theProcessIsDestroyedAfterTheDelay() {
        // sleep 30 outlives the test, so the process ends in time only if the killer destroys it.
        val process = ProcessBuilder("sleep", "30").start()
        val killer = DelayedProcessKiller(process, 300)
        val started = System.nanoTime()
        killer.start()
        Thread.sleep(100)
        // At 100 ms, well before the 300 ms delay, the process is still running.
        assertTrue(process.isAlive)
        killer.join(5000)
        assertTrue(process.waitFor(5, TimeUnit.SECONDS))
        assertTrue(System.nanoTime() - started >= 300_000_000)
    }

    @Test
    fun flagsAreOredInAndNeverCleared() {
        FlagUpdater.flags.set(0b0101L)
        FlagUpdater.addFlags(0b0010L)
        FlagUpdater.addFlags(0b0001L)
        // 0101 | 0010 | 0001 gives 0111; the bit already set stays set and nothing is cleared.
        assertEquals(0b0111L, FlagUpdater.flags.get())
    }

    @Test
    fun linesAreReadWithinTheBudgetSkippingSeparators() {
        // The separator line is skipped. Neither the 32,768-character line nor the short last line
        // after it ends up in the list.
        val text = "first\n---------- beginning of main\nsecond\n" + "x".repeat(32768) + "\nlast\n"
        val lines = mutableListOf<String>()
        StreamLineReader(ByteArrayInputStream(text.toByteArray()), lines).run()
        assertEquals(listOf("first", "second"), lines)
    }
}
