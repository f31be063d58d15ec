/*
 * Predicate that rejects every argument because test ignores its input and returns false; since
 * negate wraps it in a NotPredicate, negating it gives a predicate that accepts everything.
 */
package unnamed;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class IntentSanitizerObjectPredicate implements Predicate {
  @Override
  public final boolean test(Object other) {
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
