/*
 * Predicate that first checks the argument's runtime type against a stored Class and only then
 * hands the cast value to an inner predicate; and, or and negate come from PredicateCombinators.
 */
package unnamed;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class ClassSanitizerPredicate implements Predicate {
  public final Class type;

  public final Predicate predicate;

  public ClassSanitizerPredicate(Class type, Predicate predicate) {
    this.type = type;
    this.predicate = predicate;
  }

  @Override
  public final boolean test(Object other) {
    // isInstance is false for null and for other types, so the inner predicate only ever sees
    // values of the stored type and the cast cannot throw.
    return type.isInstance(other) && predicate.test(type.cast(other));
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
