/*
 * A predicate that matches no value: test returns false for every argument, whether it is a Uri,
 * another object or null. Combining with and, or or negate is delegated to PredicateCombinators,
 * with this instance passed first.
 */
package unnamed;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

/**
 * Predicate over Uri values; composition is delegated to PredicateCombinators.
 */
public final class UriPredicate implements Predicate {
  @Override
  public Predicate and(Predicate predicate) {
    return PredicateCombinators.combineAnd(this, predicate);
  }

  @Override
  public Predicate negate() {
    return PredicateCombinators.negatePredicate(this);
  }

  @Override
  public Predicate or(Predicate predicate) {
    return PredicateCombinators.combineOr(this, predicate);
  }

  @Override
  public final boolean test(Object value) {
    return false;
  }
}
