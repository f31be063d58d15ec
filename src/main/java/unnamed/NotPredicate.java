/*
 * Predicate that inverts a wrapped predicate; negating it again wraps a second NotPredicate around
 * it instead of unwrapping back to the original.
 */
package unnamed;

import androidx.core.util.Predicate;

public final class NotPredicate implements Predicate {
  public final Predicate predicate;

  public NotPredicate(Predicate predicate) {
    this.predicate = predicate;
  }

  @Override
  public final boolean test(Object other) {
    // Returns the opposite of the wrapped test, e.g. true when the wrapped predicate rejects the
    // value and false when it accepts.
    return PredicateCombinators.doesNotMatch(predicate, other);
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
