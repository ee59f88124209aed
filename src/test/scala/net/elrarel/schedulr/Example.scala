package net.elrarel.schedulr

import java.time.LocalTime

/** A job that prints its name and the time */
class ExampleJob extends Job { def execute() { println(getClass.getSimpleName + " at " + LocalTime.now) } }
/** The job that example.xml runs once */
class ExampleJob1 extends ExampleJob
/** The job that example.xml repeats in the group "example" */
class ExampleJob2 extends ExampleJob
/** The job that example.xml runs by cron */
class ExampleJobCron extends ExampleJob

/**
 * Schedules the jobs in example.xml and one more from code, and lets them run for five seconds.
 */
object Example {
  /** Run the example */
  def main(args: Array[String]) {
    val scheduler = new Scheduler
    new Configurator(scheduler).loadXml(getClass.getResource("/example.xml"))
    scheduler.add(Job { println("code job at " + LocalTime.now) }, JobSchedule.repeat(2000), "example")
    Thread.sleep(5000)
    sys.exit(0)
  }
}
