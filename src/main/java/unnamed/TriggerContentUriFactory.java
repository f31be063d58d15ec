/*
 * Creates a JobInfo.TriggerContentUri that watches the URI using the given flag bits.
 */
package unnamed;

import android.app.job.JobInfo;
import android.net.Uri;

public final class TriggerContentUriFactory {
  public static JobInfo.TriggerContentUri create(Uri uri, int flags) {
    return new JobInfo.TriggerContentUri(uri, flags);
  }
}
