package unnamed;

import androidx.core.util.Predicate;

/**
 * Joins two predicates; PredicateDefaults.testBoth decides how their results combine.
 */
public final class CombinedPredicate implements Predicate {
  public final Predicate first;
  public final Predicate second;

  /**
   * Neither predicate is checked here, so a null only fails when test runs.
   */
  public CombinedPredicate(Predicate first, Predicate second) {
    this.first = first;
    this.second = second;
  }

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
    // Reads both fields into locals before testing the value.
    Predicate first = this.first;
    Predicate second = this.second;

    return PredicateDefaults.testBoth(first, second, value);
  }
}
