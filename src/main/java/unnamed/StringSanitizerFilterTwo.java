/*
 * Implements the androidx Predicate with a test that returns false for every argument, so it
 * rejects all input; and, negate and or each pass this instance to PredicateCombinators.
 */
package unnamed;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class StringSanitizerFilterTwo implements Predicate {
  @Override
  public final boolean test(Object object) {
    return false;
  }

  @Override
  public Predicate and(Predicate other) {
    return PredicateCombinators.combineAnd(this, other);
  }

  @Override
  public Predicate negate() {
    return PredicateCombinators.negatePredicate(this);
  }

  @Override
  public Predicate or(Predicate other) {
    return PredicateCombinators.combineOr(this, other);
  }
}
