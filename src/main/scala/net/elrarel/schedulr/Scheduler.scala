package net.elrarel.schedulr

import java.util.concurrent.{Executors, TimeUnit}
import scala.collection.mutable

/** The handle that Scheduler.add returns */
private case class ScheduledJob(job: Job, schedule: JobSchedule) extends JobHandle

/**
 * Runs jobs on their schedules. One timer thread waits for each due time and then sends the job
 * to its group's GroupActor, which runs it; so one group's jobs never overlap, while different
 * groups run in parallel.
 */
class Scheduler(clock: Clock = SystemClock) {
  /** The one timer thread */
  private val timer = Executors.newSingleThreadScheduledExecutor()

  /** The GroupActor of each group name */
  private val groups = mutable.Map[String, GroupActor]()

  /** Add a job in a group of its own: its runs never overlap each other, nor wait for other jobs */
  def add(job: Job, schedule: JobSchedule): JobHandle = add(job, schedule, started(job.toString))

  /** Add a job to the named group, whose jobs run one at a time */
  def add(job: Job, schedule: JobSchedule, group: String): JobHandle =
    add(job, schedule, groups.synchronized { groups.getOrElseUpdate(group, started(group)) })

  private def started(group: String) = { val actor = new GroupActor(group); actor.start(); actor }

  private def add(job: Job, schedule: JobSchedule, actor: GroupActor): JobHandle = {
    plan(job, schedule, actor, schedule.first(clock.now))
    ScheduledJob(job, schedule)
  }

  /** Send the job to its GroupActor at the due time, then plan the run after it */
  private def plan(job: Job, schedule: JobSchedule, actor: GroupActor, due: Option[Long]) {
    for (time <- due) timer.schedule(new Runnable {
      def run() {
        actor ! RunJob(job)
        plan(job, schedule, actor, schedule.next(time))
      }
    }, time - clock.now, TimeUnit.MILLISECONDS)
  }
}
