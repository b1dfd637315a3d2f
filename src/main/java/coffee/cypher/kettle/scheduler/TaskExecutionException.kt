/*
 * Wraps a throwable raised inside a task and names that task in the message.
 */
package coffee.cypher.kettle.scheduler

class TaskExecutionException(name: String, cause: Throwable) :
    RuntimeException("Exception in task $name", cause)
