/*
 * Predicate matching an argument equal to the stored expected string.
 */
package unnamed;

import androidx.core.util.Predicate;

public final class EqualsStringPredicate implements Predicate {
  public final String expected;

  public EqualsStringPredicate(String expected) {
    this.expected = expected;
  }

  @Override
  public final boolean test(Object other) {
    // Casting first means a non-String argument throws ClassCastException instead of returning
    // false; null passes the cast and gives false.
    return expected.equals((String) other);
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
