/*
 * Predicate testing whether the argument equals a stored ComponentName; and, or and negate build
 * new wrappers through PredicateCombinators.
 */
package unnamed;

import android.content.ComponentName;

import androidx.core.util.Predicate;

public final class ComponentNameEqualsPredicate implements Predicate {
  public final ComponentName component;

  public ComponentNameEqualsPredicate(ComponentName component) {
    this.component = component;
  }

  @Override
  public final boolean test(Object other) {
    // A non-ComponentName argument throws ClassCastException; null passes the cast and compares
    // unequal, so it yields false.
    return component.equals((ComponentName) other);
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
