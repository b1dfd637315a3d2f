/*
 * Builder-style entry points for tasks and schedulers. Top-level task builds a detached task,
 * while the scheduler extension builds it, adds it to that scheduler and starts it. The once,
 * multiple and infinitely infix functions take a configuration setter such as TaskBuilder.run.
 * Each builds the matching ExecutionConfiguration and passes it to that setter.
 */
package coffee.cypher.kettle.scheduler

@DslMarker
annotation class SchedulerDsl

@SchedulerDsl
fun <T : Any> task(config: TaskBuilder<T>.() -> Unit): Task<T> = TaskBuilder<T>().also(config).build()

@SchedulerDsl
fun <T : Any> TickingScheduler<T>.task(config: AttachedTaskBuilder<T>.() -> Unit): Task<T> {
    return AttachedTaskBuilder<T>().also(config).buildAndSchedule(this)
}

@SchedulerDsl
@JvmName("scheduler\$noContext")
fun scheduler(config: TickingScheduler<Unit>.() -> Unit): TickingScheduler<Unit> =
	TickingScheduler<Unit>().apply(config)

@SchedulerDsl
fun <T : Any> scheduler(config: TickingScheduler<T>.() -> Unit): TickingScheduler<T> =
	TickingScheduler<T>().apply(config)

@SchedulerDsl
fun <T : Any> TaskBuilder<T>.action(block: suspend TaskContext<T>.() -> Unit) {
	// The last assignment wins if action is called more than once.
	action = block
}

@SchedulerDsl
infix fun ((ExecutionConfiguration) -> Unit).once(configuration: ConfigurationBuilder.Once.() -> Unit) {
	invoke(ConfigurationBuilder.Once().also(configuration).build())
}

@SchedulerDsl
infix fun ((ExecutionConfiguration) -> Unit).multiple(configuration: ConfigurationBuilder.Multiple.() -> Unit) {
	invoke(ConfigurationBuilder.Multiple().also(configuration).build())
}

@SchedulerDsl
infix fun ((ExecutionConfiguration) -> Unit).infinitely(configuration: ConfigurationBuilder.Infinite.() -> Unit) {
	invoke(ConfigurationBuilder.Infinite().also(configuration).build())
}
