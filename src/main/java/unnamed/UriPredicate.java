package unnamed;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

/**
 * Predicate over Uri values; composition is delegated to PredicateDefaults.
 */
public final class UriPredicate implements Predicate {
  @Override
  public Predicate and(Predicate predicate) {
    return PredicateDefaults.and(this, predicate);
  }

  @Override
  public Predicate negate() {
    return PredicateDefaults.negate(this);
  }

  @Override
  public Predicate or(Predicate predicate) {
    return PredicateDefaults.or(this, predicate);
  }

  @Override
  public final boolean test(Object value) {
    // Any value that is not a Uri throws ClassCastException here.
    return IntentSanitizer.Builder.b((Uri) value);
  }
}
