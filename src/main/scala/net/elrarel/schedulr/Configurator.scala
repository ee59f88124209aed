package net.elrarel.schedulr

import java.io.InputStream
import java.net.URL
import javax.xml.parsers.SAXParserFactory
import scala.xml.{Elem, XML}
import org.slf4j.LoggerFactory

/**
 * Configures a scheduler based on XML.
 * The xml file must look like:
 *
 * <pre>
 * &lt;schedule&gt;
 *   &lt;!-- run in 1 minute --&gt;
 *   &lt;job class="net.elrarel.schedulr.ExampleJob1" delay="60000" /&gt;
 *
 *   &lt;!-- run in 2 minutes, repeating every 30 minutes --&gt;
 *   &lt;job class="net.elrarel.schedulr.ExampleJob2" delay="120000" interval="1800000" /&gt;
 *
 *   &lt;!-- run according to a cron expression --&gt;
 *   &lt;job class="net.elrarel.schedulr.ExampleJobCron" cron="5 13 22 * * *" /&gt;
 * &lt;/schedule&gt;
 * </pre>
 *
 * Note that if the job element has a `@delay` attribute, the job is non-repeating (unless
 * the `@interval` attribute is also present). If `@delay` is not present, but `@interval` is, then
 * a repeating job is created.
 *
 */
class Configurator(scheduler: Scheduler) {
  protected implicit val log = LoggerFactory.getLogger(classOf[Configurator])

  /** XML loader that does not resolve external entities */
  private def safeXml = {
    // Turning off external entities and external DTD loading stops parsing from reading files or
    // URLs named inside the document.
    val factory = SAXParserFactory.newInstance()
    factory.setNamespaceAware(false)
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
    XML.withSAXParser(factory.newSAXParser())
  }

  /** Load &amp; configure the Scheduler from the xml file at the specified URL */
  def loadXml(url: URL) {
    val input = url.openStream
    try configureFrom(safeXml.load(input))
    finally input.close
  }

  /** Load &amp; configure the Scheduler from the specified InputStream */
  def loadXml(input: InputStream) {
    // The caller owns this stream; it is left open here.
    configureFrom(safeXml.load(input))
  }

  /**
   * Configure a scheduler based on XML in the format described above.
   *
   * @param   xml   XML element for the whole &lt;schedule&gt; element.
   */
  def configureFrom(xml: Elem) {
    // Each job element gets its own try, so a bad class name, number or missing schedule skips
    // only that job and the rest are still added.
    for (jobElem <- (xml \ "job")) try {
      // load job class
      val job = Class.forName((jobElem \ "@class").text).newInstance.asInstanceOf[Job]

      // load schedule & add job to scheduler
      val (delayAttr, intervalAttr, cronAttr, groupAttr) = (
              jobElem.attribute("delay"),
              jobElem.attribute("interval"),
              jobElem.attribute("cron"),
              jobElem.attribute("group")
      )
      // Cron takes precedence; delay plus interval gives a repeating job with an initial delay. A
      // non-numeric delay or interval makes toLong throw NumberFormatException, which is caught
      // below.
      val schedule = {
        if (cronAttr.isDefined)
          JobSchedule.cron(cronAttr.get.text)
        else if (delayAttr.isDefined && intervalAttr.isDefined)
          JobSchedule.repeat(delayAttr.get.text.toLong, intervalAttr.get.text.toLong)
        else if (delayAttr.isDefined)
          JobSchedule.once(delayAttr.get.text.toLong)
        else if (intervalAttr.isDefined)
          JobSchedule.repeat(intervalAttr.get.text.toLong)
        else throw new ConfigurationException("job element must contain one of: @cron, @delay, @interval")
      }

      if (groupAttr.isDefined)
        scheduler.add(job, schedule, groupAttr.get.text)
      else
        scheduler.add(job, schedule)

    } catch {
      // Only Exceptions are caught; an Error, such as one thrown while initialising the job class,
      // escapes and ends the loop.
      case ex: Exception =>
        log.warn("Error in configuring Scheduler:", ex)
        ex.printStackTrace
    }
  }
}
