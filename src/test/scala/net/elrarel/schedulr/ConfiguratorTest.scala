/*
 * Checks that loading an XML schedule runs each well-formed entry, while entries with an unknown
 * class, an unreadable delay, an eleven-field cron expression or no timing attribute never run.
 * Each job adds its class name to one shared set, which the test compares with the five expected
 * names.
 */
package net.elrarel.schedulr

import java.io.ByteArrayInputStream
import java.util.concurrent.ConcurrentHashMap
import org.junit.Assert._
import org.junit.Test
import scala.collection.JavaConverters._

/** A job that records its class name when it runs */
class RecordedJob extends Job { def execute() { ConfiguratorTest.ran.add(getClass.getSimpleName) } }
class DelayJob extends RecordedJob
class RepeatJob extends RecordedJob
class IntervalJob extends RecordedJob
class CronJob extends RecordedJob
class GroupJob extends RecordedJob
class SkippedJob extends RecordedJob

object ConfiguratorTest {
  /**
   * Concurrent because jobs add to it from scheduler threads. Repeated runs of one class add no
   * new name.
   */
  val ran = ConcurrentHashMap.newKeySet[String]()
}

class ConfiguratorTest {
  @Test def loadsEachGoodJobAndSkipsTheBadOnes() {
    val xml = """<schedule>
      <job class="net.elrarel.schedulr.SkippedJob" />
      <job class="net.elrarel.schedulr.NoSuchJob" delay="10" />
      <job class="net.elrarel.schedulr.SkippedJob" delay="soon" />
      <job class="net.elrarel.schedulr.SkippedJob" cron="5 13 22 35 47 55 * * * * *" />
      <job class="net.elrarel.schedulr.DelayJob" delay="10" />
      <job class="net.elrarel.schedulr.RepeatJob" delay="10" interval="50" />
      <job class="net.elrarel.schedulr.IntervalJob" interval="50" />
      <job class="net.elrarel.schedulr.CronJob" cron="* * * * * *" />
      <job class="net.elrarel.schedulr.GroupJob" delay="10" group="g" />
    </schedule>"""
    new Configurator(new Scheduler).loadXml(new ByteArrayInputStream(xml.getBytes("UTF-8")))
    val deadline = System.currentTimeMillis + 5000
    // Polls until five names appear or five seconds pass. The every-second cron job may need up to
    // a second.
    while (ConfiguratorTest.ran.size < 5 && System.currentTimeMillis < deadline) Thread.sleep(20)
    // The extra pause gives any wrongly scheduled SkippedJob time to appear before the check.
    Thread.sleep(100)
    assertEquals(Set("DelayJob", "RepeatJob", "IntervalJob", "CronJob", "GroupJob"), ConfiguratorTest.ran.asScala)
  }
}
