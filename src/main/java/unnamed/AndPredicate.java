/*
 * Predicate that holds only when both wrapped predicates hold; test delegates to
 * PredicateCombinators.matchesBoth, and the and, or and negate methods wrap this object in new
 * combinator predicates rather than changing it.
 */
package unnamed;

import androidx.core.util.Predicate;

public final class AndPredicate implements Predicate {
  public final Predicate first;
  public final Predicate second;

  public AndPredicate(Predicate first, Predicate second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public final boolean test(Object other) {
    // Short-circuits: if first rejects the value, second is never tested.
    return PredicateCombinators.matchesBoth(first, second, other);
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
