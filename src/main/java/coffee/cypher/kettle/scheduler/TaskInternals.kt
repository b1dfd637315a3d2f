/*
 * Runs one task's suspendable action a step per scheduler tick, keeping its lifecycle in a state
 * object. tick uses the state to decide whether to step, then resumes the saved continuation or
 * starts the action afresh with finish as its completion. yield, sleep and waitUntil store the
 * continuation and the next state. A generation count, raised on stop or reset, makes a step that
 * outlives them count for nothing.
 */
package coffee.cypher.kettle.scheduler

import coffee.cypher.kettle.scheduler.Task.State.*
import kotlin.coroutines.*

internal object NotStarted : Created()
internal object Finished : Stopped()
internal object Executing : Running()
internal class Sleeping(var ticks: Int) : Running()
internal class Waiting(val checkEvery: Int, val check: () -> Boolean) : Running() {
    var ticks = checkEvery
}
internal class PausedIn(val running: Running) : Paused()

internal class TaskInternals<T : Any>(
    override val name: String,
    private val configuration: ExecutionConfiguration,
    private val taskBlock: suspend TaskContext<T>.() -> Unit
) : Task<T> {
    lateinit var executionContext: ExecutionContext<T>
    override var state: Task.State = NotStarted
    override val isExecuting get() = state == Executing
    override val isSleeping get() = state is Sleeping
    override val isWaiting get() = state is Waiting

    private val taskContext = TaskContext(this)
    private var continuation: Continuation<Unit>? = null
    private var runs = 0
    // Raised when the action is abandoned: a step begun before it no longer counts.
    private var generation = 0
    private var stepGeneration = 0

    override fun copy(): Task<T> = TaskInternals(name, configuration, taskBlock)

    override fun start() { if (state is Created) state = Executing }
    override fun pause() { (state as? Running)?.let { state = PausedIn(it) } }
    override fun resume() { (state as? PausedIn)?.let { state = it.running } }
    override fun forceResume() { if (state is Running || state is PausedIn) state = Executing }
    override fun stop() = abandon(Finished)

    override fun reset() {
        abandon(NotStarted)
        runs = 0
    }

    private fun abandon(newState: Task.State) {
        state = newState
        continuation = null
        generation++
    }

    fun shouldYield() = state != Executing || generation != stepGeneration

    fun yield(continuation: Continuation<Unit>) = suspendIn(Executing, continuation)
    fun sleep(ticks: Int, continuation: Continuation<Unit>) = suspendIn(Sleeping(ticks), continuation)
    fun waitUntil(checkEvery: Int, check: () -> Boolean, continuation: Continuation<Unit>) =
        suspendIn(Waiting(checkEvery, check), continuation)

    private fun suspendIn(running: Running, continuation: Continuation<Unit>) {
        // A step abandoned by stop or reset during its run keeps no continuation, so the dropped
        // run cannot come back.
        if (generation != stepGeneration) return
        this.continuation = continuation
        // A pause made during the step is kept: the new wait sits inside PausedIn until resume.
        state = if (state is PausedIn) PausedIn(running) else running
    }

    fun tick() {
        // Sleeping(2) set on tick 1 drops to 1 on tick 2 and to 0 on tick 3, which steps. Waiting
        // counts the same way but then runs check, and restarts its count when check fails.
        when (val current = state) {
            is Sleeping -> if (--current.ticks > 0) return
            is Waiting -> if (--current.ticks > 0) return else {
                current.ticks = current.checkEvery
                if (!current.check()) return
            }
            Executing -> {}
            else -> return
        }
        state = Executing
        stepGeneration = generation
        taskContext.updateContext()
        // With no saved continuation, a fresh run of the action begins, as happens on the tick
        // after a run finished.
        val step = continuation ?: taskBlock.createCoroutine(taskContext, Continuation(EmptyCoroutineContext, ::finish))
        continuation = null
        step.resume(Unit)
    }

    private fun finish(result: Result<Unit>) {
        if (generation != stepGeneration) return
        result.onFailure {
            stop()
            throw TaskExecutionException(name, it)
        }
        // A null times never matches, so the action repeats without end. Otherwise the run that
        // reaches times stops the task.
        if (++runs == configuration.times) stop()
    }
}
