package coffee.cypher.kettle.scheduler

/** How many times a task's action runs: [times], or without end when null. */
class ExecutionConfiguration(val times: Int?) {
    companion object {
        fun once() = ExecutionConfiguration(1)
    }
}

object ConfigurationBuilder {
    @SchedulerDsl
    class Once {
        fun build() = ExecutionConfiguration.once()
    }

    @SchedulerDsl
    class Multiple {
        var times = 1
        fun build() = ExecutionConfiguration(times)
    }

    @SchedulerDsl
    class Infinite {
        fun build() = ExecutionConfiguration(null)
    }
}
