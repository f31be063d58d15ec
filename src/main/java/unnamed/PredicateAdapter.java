/*
 * Adapts a java.util.function.Predicate to the androidx Predicate interface: test casts each
 * argument to ClipData.Item and delegates to the wrapped predicate, while and, negate and or each
 * pass this adapter to PredicateCombinators.
 */
package unnamed;

import android.content.ClipData;

import androidx.core.util.Predicate;

public final class PredicateAdapter implements Predicate {
  public final java.util.function.Predicate predicate;

  public PredicateAdapter(java.util.function.Predicate predicate) {
    this.predicate = predicate;
  }

  @Override
  public final boolean test(Object object) {
    // An argument that is not a ClipData.Item throws ClassCastException here, before the wrapped
    // predicate runs.
    return predicate.test((ClipData.Item) object);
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
