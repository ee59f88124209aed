package net.elrarel.schedulr

/**
 * Wall-clock time since the Unix epoch; it can jump when the system clock is adjusted.
 */
object SystemClock extends Clock {
  /** Get milliseconds for the current instant */
  def now = System.currentTimeMillis
}
