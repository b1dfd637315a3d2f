package coffee.cypher.kettle.scheduler

@SchedulerDsl
class TickingScheduler<T : Any> {
    private val tasks = mutableListOf<TaskInternals<T>>()

    /** Makes a task's context before its first step; left unset, it gives Unit. */
    @Suppress("UNCHECKED_CAST")
    var newContext: () -> T = { Unit as T }

    /** Refreshes a task's context before each later step. */
    var updateContext: T.() -> Unit = {}

    fun addTask(task: Task<T>) {
        task as TaskInternals<T>
        task.executionContext = ExecutionContext(this)
        tasks += task
    }

    fun removeTask(task: Task<T>) {
        tasks.remove(task)
    }

    // A copy is walked: a task may move itself to another scheduler.
    fun tick() = tasks.toList().forEach { it.tick() }
}

internal class ExecutionContext<T : Any>(val currentScheduler: TickingScheduler<T>) {
    fun newContext() = currentScheduler.newContext()
    fun updateContext(context: T) = currentScheduler.updateContext(context)
}
