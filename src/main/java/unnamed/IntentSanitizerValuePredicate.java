/*
 * Predicate that accepts every argument because test ignores its input and returns true; since
 * negate wraps it in a NotPredicate, negating it gives a predicate that rejects everything.
 */
package unnamed;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class IntentSanitizerValuePredicate implements Predicate {
  @Override
  public final boolean test(Object other) {
    return true;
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
