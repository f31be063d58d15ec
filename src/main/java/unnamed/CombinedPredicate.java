/*
 * Holds two predicates fixed at construction and hands each test to
 * PredicateCombinators.matchesEither together with the tested value. The and, or and negate
 * methods also go through PredicateCombinators, passing this instance as the first argument.
 */
package unnamed;

import androidx.core.util.Predicate;

/**
 * Joins two predicates; PredicateCombinators.matchesEither decides how their results combine.
 */
public final class CombinedPredicate implements Predicate {
  public final Predicate first;
  public final Predicate second;

  public CombinedPredicate(Predicate first, Predicate second) {
    this.first = first;
    this.second = second;
  }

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
    // Both fields are final, so the pair read here is the same for every test.
    Predicate first = this.first;
    Predicate second = this.second;

    return PredicateCombinators.matchesEither(first, second, value);
  }
}
