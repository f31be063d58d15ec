package unnamed;

import androidx.core.util.Predicate;

/**
 * The result of test comes entirely from PredicateDefaults.testValue.
 */
public final class PassThroughPredicate implements Predicate {
  @Override
  public Predicate and(Predicate predicate) {
    return PredicateDefaults.and(this, predicate);
  }

  @Override
  public Predicate negate() {
    return PredicateDefaults.negate(this);
  }

  @Override
  public Predicate or(Predicate predicate) {
    return PredicateDefaults.or(this, predicate);
  }

  @Override
  public final boolean test(Object value) {
    // Accepts a value of any type, so no cast is done here.
    return PredicateDefaults.testValue(value);
  }
}
