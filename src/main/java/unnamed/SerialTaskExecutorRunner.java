/*
 * Posts a runnable to the TaskExecutor's serial executor, so these tasks run one at a time, in
 * order.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public final class SerialTaskExecutorRunner {
  public static void runOnSerialExecutor(TaskExecutor taskExecutor, @NonNull Runnable runnable) {
    taskExecutor.getSerialTaskExecutor().execute(runnable);
  }
}
