/*
 * Predicate that accepts every argument, including null and values of any type, because test
 * ignores its input; since negate wraps it in a NotPredicate, negating it gives a predicate that
 * rejects everything.
 */
package unnamed;

import android.content.ComponentName;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class ComponentNameSanitizerPredicate implements Predicate {
  @Override
  public final boolean test(Object other) {
    return true;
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
