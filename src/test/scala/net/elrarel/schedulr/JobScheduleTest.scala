/*
 * Checks the times that each JobSchedule factory returns: plain numbers for delays and intervals,
 * and wall-clock times for cron.
 */
package net.elrarel.schedulr

import java.time.{LocalDateTime, ZoneId}
import org.junit.Assert._
import org.junit.Test

class JobScheduleTest {
  /**
   * Converts a day and a time of day to epoch ms in the default zone, the zone cron schedules use.
   */
  private def at(day: Int, hour: Int, minute: Int, second: Int) =
    LocalDateTime.of(2026, 1, day, hour, minute, second).atZone(ZoneId.systemDefault).toInstant.toEpochMilli

  @Test def onceRunsOnceAfterDelay() {
    assertEquals(Some(1500L), JobSchedule.once(500).first(1000))
    assertEquals(None, JobSchedule.once(500).next(1500))
  }

  @Test def repeatKeepsAFixedRate() {
    assertEquals(Some(1500L), JobSchedule.repeat(500, 200).first(1000))
    assertEquals(Some(1700L), JobSchedule.repeat(500, 200).next(1500))
    assertEquals(Some(1200L), JobSchedule.repeat(200).first(1000))
  }

  @Test def cronGivesTheNextMatchAcrossMidnight() {
    val schedule = JobSchedule.cron("5 13 22 * * *")
    // 22:13:06 is one second past the daily 22:13:05 match, so the first run is on the next day.
    // next is strictly after its input, which gives the following day.
    assertEquals(Some(at(11, 22, 13, 5)), schedule.first(at(10, 22, 13, 6)))
    assertEquals(Some(at(12, 22, 13, 5)), schedule.next(at(11, 22, 13, 5)))
  }

  @Test def unreadableCronThrows() {
    for (expression <- Seq("5 13 22 35 47 55 * * * * *", "not a cron")) try {
      JobSchedule.cron(expression)
      fail(expression)
    } catch { case _: IllegalArgumentException => }
  }
}
