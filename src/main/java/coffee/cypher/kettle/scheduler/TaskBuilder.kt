/*
 * Gathers a task's name, run configuration and action, then builds the task through Task.create.
 */
package coffee.cypher.kettle.scheduler

import java.util.UUID

@SchedulerDsl
open class TaskBuilder<T : Any> {
    var name: String = "<unnamed task ${UUID.randomUUID()}>"
    private var configuration: ExecutionConfiguration = ExecutionConfiguration.once()
    /**
     * Because action is lateinit, build throws if the DSL never set an action.
     */
    internal lateinit var action: suspend TaskContext<T>.() -> Unit

    @SchedulerDsl
    val run: (ExecutionConfiguration) -> Unit = { configuration = it }

    internal fun build(): Task<T> = Task.create(name, configuration, action)
}

@SchedulerDsl
class AttachedTaskBuilder<T : Any> : TaskBuilder<T>() {
    internal fun buildAndSchedule(scheduler: TickingScheduler<T>): Task<T> =
        build().also { scheduler.addTask(it); it.start() }
}
