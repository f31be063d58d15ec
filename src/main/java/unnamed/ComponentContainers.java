/*
 * Static shortcuts over a Firebase ComponentContainer: most take a plain Class, wrap it with
 * Qualified.unqualified and forward to the matching container lookup, while getNullable and getSet
 * take a Qualified key directly.
 */
package unnamed;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Qualified;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.Set;

public final class ComponentContainers {
  public static <T> T getNullable(ComponentContainer container, Qualified<T> qualified) {
    Provider<T> provider = container.getProvider(qualified);
    // A missing provider yields null here instead of a call on a null reference.
    if (provider == null) {
      return null;
    }
    return provider.get();
  }

  public static <T> T get(ComponentContainer container, Class<T> type) {
    return container.get(Qualified.unqualified(type));
  }

  public static <T> Deferred<T> getDeferred(ComponentContainer container, Class<T> type) {
    return container.getDeferred(Qualified.unqualified(type));
  }

  public static <T> Provider<T> getProvider(ComponentContainer container, Class<T> type) {
    return container.getProvider(Qualified.unqualified(type));
  }

  public static <T> Set<T> getSet(ComponentContainer container, Qualified<T> qualified) {
    // Fetches the set through its provider and resolves it at once, so the caller gets a Set
    // rather than a Provider it must call later.
    return container.setOfProvider(qualified).get();
  }

  public static <T> Set<T> setOf(ComponentContainer container, Class<T> type) {
    return container.setOf(Qualified.unqualified(type));
  }

  public static <T> Provider<Set<T>> setOfProvider(ComponentContainer container, Class<T> type) {
    return container.setOfProvider(Qualified.unqualified(type));
  }
}
