/*
 * Drives schedulers by hand: the tick helper advances now before each scheduler tick, so each log
 * entry records the tick on which an action step ran.
 */
package coffee.cypher.kettle

import coffee.cypher.kettle.scheduler.*
import kotlin.test.*

class SchedulerTest {
    private var now = 0
    private val log = mutableListOf<String>()
    private fun tick(scheduler: TickingScheduler<*>, times: Int = 1) = repeat(times) { now++; scheduler.tick() }

    @Test
    fun runsAFreeTaskOnAScheduler() {
        val free = task<Unit> { action { log += "free$now" } }
        val s = scheduler { addTask(free) }
        free.start()
        tick(s, 2)
        assertEquals(listOf("free1"), log)
    }

    @Test
    fun repeatsByPolicy() {
        val s = scheduler {
            task { run once { }; action { log += "o$now" } }
            task { run multiple { times = 2 }; action { log += "m$now" } }
            task { run infinitely { }; action { log += "i$now" } }
        }
        // Each tick steps tasks in the order they were added. once stops after one run, multiple
        // after two, and infinitely runs on every tick.
        tick(s, 3)
        assertEquals(listOf("o1", "m1", "i1", "m2", "i2", "i3"), log)
    }

    @Test
    fun waitsInsideATask() {
        var ready = false
        lateinit var t: Task<Unit>
        val s = scheduler {
            t = task {
                action {
                    log += "a$now"; yield(); log += "b$now"; endTick(); log += "c$now"; sleepFor(3); log += "d$now"
                    waitUntil(2, false) { ready }; log += "e$now"; t.pause(); yield(); log += "f$now"
                }
            }
        }
        // Sleeping for 3 from tick 2 resumes on tick 5. Checking every 2 ticks, waitUntil checks
        // on ticks 7 and 9, and ready is true only for tick 9. The pause made during that step
        // holds the yield through ticks 10 and 11 until resume.
        tick(s, 8)
        ready = true
        tick(s, 3)
        t.resume()
        tick(s)
        assertEquals(listOf("a1", "b1", "c2", "d5", "e9", "f12"), log)
    }

    class Counter(var refreshes: Int = 0)

    @Test
    fun refreshesContextOnEachScheduler() {
        val other = scheduler<Counter> { updateContext = { refreshes += 10 } }
        val s = scheduler<Counter> {
            newContext = { Counter() }
            updateContext = { refreshes++ }
            task { action { repeat(2) { withContext { log += "$refreshes" }; endTick() }; rescheduleOn(other); withContext { log += "$refreshes" } } }
        }
        /**
         * The counter reaches 2 on the third tick on s, and the step on other adds 10, so the same
         * Counter travels with the task.
         */
        tick(s, 3)
        tick(other)
        assertEquals(listOf("0", "1", "12"), log)
    }

    @Test
    fun controlsATask() {
        val t = Task.create<Unit>("t") { log += "a$now"; sleepFor(2); log += "b$now"; waitUntil { false }; log += "c$now" }
        val s = scheduler { addTask(t) }
        tick(s)
        t.start()
        tick(s)
        t.pause()
        tick(s, 3)
        t.resume()
        tick(s, 2)
        assertTrue(t.isWaiting)
        t.pause()
        // forceResume skips the pending wait, so c logs on the very next tick.
        t.forceResume()
        tick(s)
        t.restart()
        tick(s)
        t.stop()
        tick(s)
        assertEquals(listOf("a2", "b7", "c8", "a9"), log)
        assertIs<Task.State.Created>(t.copy().state)
    }

    @Test
    fun wrapsFailure() {
        val cause = Exception()
        val s = scheduler { task { name = "boom"; action { throw cause } } }
        val e = assertFailsWith<TaskExecutionException> { s.tick() }
        assertSame(cause, e.cause)
        assertContains(e.message!!, "boom")
        // The failed task was stopped, so this tick does not throw again.
        s.tick()
    }
}
