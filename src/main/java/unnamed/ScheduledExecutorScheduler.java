/*
 * Static forwarders to a Guava ListeningScheduledExecutorService for one-shot and repeating tasks;
 * each returns the service's future typed as a plain ScheduledFuture, so callers see no listener
 * methods.
 */
package unnamed;

import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledExecutorScheduler {
  public static ScheduledFuture scheduleRunnable(
      ListeningScheduledExecutorService scheduledExecutorService,
      Runnable runnable,
      long delay,
      TimeUnit unit) {
    return scheduledExecutorService.schedule(runnable, delay, unit);
  }

  public static ScheduledFuture scheduleCallable(
      ListeningScheduledExecutorService scheduledExecutorService,
      Callable callable,
      long delay,
      TimeUnit unit) {
    // The returned future yields the callable's result once it has run after the delay.
    return scheduledExecutorService.schedule(callable, delay, unit);
  }

  public static ScheduledFuture scheduleAtFixedRate(
      ListeningScheduledExecutorService scheduledExecutorService,
      Runnable runnable,
      long initialDelay,
      long period,
      TimeUnit unit) {
    // Fixed rate counts from each start: initialDelay 1 and period 5 run at 1, 6 and 11 units, and
    // a slow run delays the next instead of overlapping it.
    return scheduledExecutorService.scheduleAtFixedRate(runnable, initialDelay, period, unit);
  }

  public static ScheduledFuture scheduleWithFixedDelay(
      ListeningScheduledExecutorService scheduledExecutorService,
      Runnable runnable,
      long initialDelay,
      long delay,
      TimeUnit unit) {
    // Fixed delay counts from each finish: a run ending at 9 with delay 5 starts the next at 14.
    return scheduledExecutorService.scheduleWithFixedDelay(runnable, initialDelay, delay, unit);
  }
}
