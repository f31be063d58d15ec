/*
 * Wraps an Intent in a new JobWorkItem so it can be enqueued as work for a job.
 */
package unnamed;

import android.app.job.JobWorkItem;
import android.content.Intent;

public final class JobWorkItemFactory {
  public static JobWorkItem createJobWorkItem(Intent intent) {
    return new JobWorkItem(intent);
  }
}
