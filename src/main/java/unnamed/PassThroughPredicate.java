/*
 * The and, or and negate methods go to PredicateCombinators with this instance as the first
 * argument, and test hands over the raw value without a cast, so an object of any type, or null,
 * is accepted.
 */
package unnamed;

import androidx.core.util.Predicate;

/**
 * The result of test comes entirely from PredicateCombinators.isNullObject.
 */
public final class PassThroughPredicate implements Predicate {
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
    return PredicateCombinators.isNullObject(value);
  }
}
