package net.elrarel.schedulr

/**
 * A runnable job. Just like Runnable.run(), Job.execute() takes no arguments and returns nothing.
 *
 * A companion object allows a simple block of code to be converted into a job, e.g.:
 *
 * {{{
 *   val job = Job { count += 1 }
 * }}}
 */
trait Job { def execute() }

/**
 * Companion object that has a method to declare a simple function as a job.
 */
object Job {
  /**
   * Create a job whose execute() method calls the specified function.
   * @param	f	the function to execute when the job is run.
   * @return	a job that calls the specified function.
   */
  def apply(f: => Any): Job = new Job { def execute() { f } }
}
