package net.elrarel.schedulr

/**
 * Another implementation can be passed wherever a Clock is expected, for example to fix time in
 * tests.
 */
trait Clock {
  /** Get milliseconds for the current instant */
  def now: Long
}
