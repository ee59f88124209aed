package net.elrarel.schedulr

import org.slf4j.LoggerFactory
import scala.actors.Actor

/** This message is sent to the GroupActor
 *  to indicate that the given job should be run. */
protected case class RunJob(job: Job) 

protected object GroupActor {
  val log = LoggerFactory.getLogger(classOf[GroupActor])
}

/** Each GroupActor is responsible for executing 
 *  jobs belonging to a Group. Effectively, each 
 *  group execution is serialized, while jobs 
 *  belonging to two different groups execute
 *  in parallel. 
 */
protected class GroupActor(groupName: String) extends Actor {

  import GroupActor.log
    
  def act() {
    loop {
      // Receive takes one message at a time, so this group's jobs never overlap.
      receive {
        case RunJob(job) => {     
          val originalThreadName = Thread.currentThread().getName()
          // Log lines written during execute() then carry the job's name.
          Thread.currentThread().setName(job.toString)

          try { 
            log.debug("executing job: " + job.toString)
            job.execute()
          } catch {
            // Catching here keeps one failing job from ending the loop; later jobs still run.
            case ex:Exception => log.warn("Exception while running job: " + job, ex)
          }
          
          // reset the thread name to its original value
          Thread.currentThread().setName(originalThreadName)
        }
        case msg:Any => log.warn("unhandled message: " + msg)
      }
    }
  }
}
