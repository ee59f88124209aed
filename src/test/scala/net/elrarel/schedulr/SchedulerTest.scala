/*
 * Runs real jobs on a Scheduler and waits on latches to check run counts, repeats, parallel groups
 * and serial runs within a group.
 */
package net.elrarel.schedulr

import java.util.concurrent.{CountDownLatch, TimeUnit}
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert._
import org.junit.Test

class SchedulerTest {
  private val scheduler = new Scheduler

  /**
   * Returns false after five seconds rather than blocking, so a run that never happens fails the
   * assertion.
   */
  private def awaited(latch: CountDownLatch) = latch.await(5, TimeUnit.SECONDS)

  @Test def onceRunsOnce() {
    val runs = new AtomicInteger
    val ran = new CountDownLatch(1)
    scheduler.add(Job { runs.incrementAndGet(); ran.countDown() }, JobSchedule.once(20))
    assertTrue(awaited(ran))
    Thread.sleep(200)
    assertEquals(1, runs.get)
  }

  @Test def repeatRunsAgain() {
    val ran = new CountDownLatch(3)
    scheduler.add(Job { ran.countDown() }, JobSchedule.repeat(20))
    assertTrue(awaited(ran))
  }

  @Test def groupsRunInParallel() {
    val (bRan, aSawB) = (new CountDownLatch(1), new CountDownLatch(1))
    // Job a, due at 10 ms, waits for job b, due at 30 ms in another group. It sees b only if the
    // two groups run on separate threads.
    scheduler.add(Job { if (awaited(bRan)) aSawB.countDown() }, JobSchedule.once(10), "a")
    scheduler.add(Job { bRan.countDown() }, JobSchedule.once(30), "b")
    assertTrue(awaited(aSawB))
  }

  @Test def aGroupsJobsNeverOverlapAndGoOnAfterAFailure() {
    val (running, overlaps, ran) = (new AtomicInteger, new AtomicInteger, new CountDownLatch(3))
    scheduler.add(Job { throw new RuntimeException("job failed") }, JobSchedule.once(10), "g")
    // Three jobs are due together at 20 ms and each holds the group for 30 ms, so overlaps rises
    // only if two run at once. The latch shows that the group kept running after the failing job.
    for (i <- 1 to 3) scheduler.add(Job {
      if (running.incrementAndGet() > 1) overlaps.incrementAndGet()
      Thread.sleep(30)
      running.decrementAndGet()
      ran.countDown()
    }, JobSchedule.once(20), "g")
    assertTrue(awaited(ran))
    assertEquals(0, overlaps.get)
  }
}
