/*
 * Public task contract: a sealed lifecycle State hierarchy, status flags and control calls. Every
 * instance comes from create, which returns a TaskInternals.
 */
package coffee.cypher.kettle.scheduler

sealed interface Task<T> {
    sealed class State {
        sealed class Created : State()
        abstract class Stopped : State()
        sealed class Running : State()
        sealed class Paused : State()
    }

    val name: String
    val state: State
    val isExecuting: Boolean
    val isWaiting: Boolean
    val isSleeping: Boolean

    fun copy(): Task<T>

    fun pause()
    fun resume()
    fun forceResume()
    fun start()
    fun reset()
    fun stop()
    /**
     * Restart only chains reset and start, so implementations supply just those two.
     */
    fun restart() {
        reset()
        start()
    }

    companion object {
        fun <T : Any> create(
            name: String,
            configuration: ExecutionConfiguration = ExecutionConfiguration.once(),
            taskBlock: suspend TaskContext<T>.() -> Unit
        ): Task<T> = TaskInternals(name, configuration, taskBlock)
    }
}
