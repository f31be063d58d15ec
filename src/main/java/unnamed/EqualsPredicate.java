/*
 * Predicate holding when the argument equals a stored object, with the comparison done by
 * PredicateCombinators.objectsEqual.
 */
package unnamed;

import androidx.core.util.Predicate;

public final class EqualsPredicate implements Predicate {
  public final Object value;

  public EqualsPredicate(Object value) {
    this.value = value;
  }

  @Override
  public final boolean test(Object other) {
    // Calls value.equals(other), so equality follows the stored object's equals; value must be
    // non-null, which isEqualPredicate arranges, and a null argument gives false.
    return PredicateCombinators.objectsEqual(value, other);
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
