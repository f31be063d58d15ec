/*
 * Returns the Lifecycle of a LifecycleRegistryOwner and marks the result @NonNull, so callers need
 * no null check.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistryOwner;

public final class LifecycleOwnerHelper {
  @NonNull
  public static Lifecycle lifecycleOf(LifecycleRegistryOwner owner) {
    return owner.getLifecycle();
  }
}
