package net.elrarel.schedulr

import java.time.{Instant, ZoneId, ZonedDateTime}
import com.cronutils.model.CronType
import com.cronutils.model.definition.CronDefinitionBuilder
import com.cronutils.model.time.ExecutionTime
import com.cronutils.parser.CronParser

/**
 * When a scheduled job runs. Times are epoch milliseconds, as Clock.now gives them.
 */
trait JobSchedule {
  /** Get the time of the first run for a job added at `now`, or None if it never runs */
  def first(now: Long): Option[Long]

  /** Get the time of the run after the one due at `last`, or None if the job does not repeat */
  def next(last: Long): Option[Long]
}

/**
 * Companion object that creates the schedules Configurator reads from XML.
 */
object JobSchedule {
  private val parser = new CronParser(CronDefinitionBuilder.instanceDefinitionFor(CronType.SPRING))

  /** Run once, `delay` ms after the job is added */
  def once(delay: Long): JobSchedule = new JobSchedule {
    def first(now: Long) = Some(now + delay)
    def next(last: Long) = None
  }

  /** Run `delay` ms after the job is added, then every `interval` ms after the previous due time */
  def repeat(delay: Long, interval: Long): JobSchedule = new JobSchedule {
    def first(now: Long) = Some(now + delay)
    def next(last: Long) = Some(last + interval)
  }

  /** Run every `interval` ms, the first time `interval` ms after the job is added */
  def repeat(interval: Long): JobSchedule = repeat(interval, interval)

  /**
   * Run at every time that matches a cron expression with the six fields
   * `second minute hour day-of-month month day-of-week`, in the system's default time zone.
   * @throws IllegalArgumentException if the expression can't be read.
   */
  def cron(expression: String): JobSchedule = new JobSchedule {
    private val execution = ExecutionTime.forCron(parser.parse(expression))
    def first(now: Long) = next(now)
    def next(last: Long): Option[Long] = {
      val time = execution.nextExecution(ZonedDateTime.ofInstant(Instant.ofEpochMilli(last), ZoneId.systemDefault))
      if (time.isPresent) Some(time.get.toInstant.toEpochMilli) else None
    }
  }
}
