package unnamed;

import android.content.ClipData;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

/**
 * Predicate over ClipData values; composition is delegated to PredicateDefaults.
 */
public final class ClipDataPredicate implements Predicate {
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
    // Any value that is not ClipData throws ClassCastException here.
    return IntentSanitizer.Builder.q((ClipData) value);
  }
}
