/*
 * Gives a task's suspend block ways to hand back control. Each suspending call captures its
 * continuation and passes it to TaskInternals to yield, sleep, wait or change scheduler, or
 * resumes it at once. It also holds the task's context value, created on the first update and
 * refreshed after that.
 */
package coffee.cypher.kettle.scheduler

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class TaskContext<T : Any> internal constructor(private val task: TaskInternals<T>) {
    @PublishedApi
    internal lateinit var context: T
        private set

    inline fun withContext(block: T.() -> Unit) {
        context.block()
    }

    internal fun updateContext() {
        if (::context.isInitialized) task.executionContext.updateContext(context)
        else {
            context = task.executionContext.newContext()
        }
    }

    suspend fun yield() {
        suspendCoroutine<Unit> {
            // Suspends only when the task reports it should yield; otherwise execution continues
            // in the same tick.
            if (task.shouldYield()) {
                task.yield(it)
            } else {
                it.resume(Unit)
            }
        }
    }

    suspend fun endTick() {
        suspendCoroutine<Unit> {
            task.yield(it)
        }
    }

    suspend fun sleepFor(ticks: Int) {
        // A tick count of zero or less falls back to yield instead of sleeping.
        if (ticks > 0) {
            suspendCoroutine<Unit> {
                task.sleep(ticks, it)
            }
        } else yield()
    }

    suspend fun rescheduleOn(newScheduler: TickingScheduler<T>) {
        suspendCoroutine<Unit> {
            // The task leaves the current scheduler before joining the new one, then yields.
            task.executionContext.currentScheduler.removeTask(task)
            newScheduler.addTask(task)
            task.yield(it)
        }
    }

    suspend fun waitUntil(checkEvery: Int = 1, checkNow: Boolean = true, check: () -> Boolean) {
        // If the check already passes, this acts like yield instead of registering a wait.
        if (checkNow && check()) {
            yield()
        } else {
            suspendCoroutine<Unit> {
                task.waitUntil(checkEvery, check, it)
            }
        }
    }
}
