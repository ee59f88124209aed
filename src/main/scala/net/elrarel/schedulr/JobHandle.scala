package net.elrarel.schedulr

/**
 * A handle to a scheduled job.
 */
trait JobHandle {
  /** Get the job associated with this handle */
  def job: Job

  /** Get the schedule for the job associated with this handle */
  def schedule: JobSchedule
}
