/*
 * Predicate matching a ComponentName by its package name alone, compared with the stored string;
 * the class part of the component plays no role.
 */
package unnamed;

import android.content.ComponentName;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class ComponentNameStringPredicate implements Predicate {
  public final String value;

  public ComponentNameStringPredicate(String value) {
    this.value = value;
  }

  @Override
  public final boolean test(Object other) {
    // Throws ClassCastException for other types and NullPointerException for null; with value set
    // to one package name, every component class inside that package matches.
    return value.equals(((ComponentName) other).getPackageName());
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
