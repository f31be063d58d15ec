/*
 * Predicate matching a Uri by its authority against the stored string; the and, or and negate
 * methods delegate to PredicateCombinators for new wrappers.
 */
package unnamed;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class StringUriSanitizerPredicate implements Predicate {
  public final String value;

  public StringUriSanitizerPredicate(String value) {
    this.value = value;
  }

  @Override
  public final boolean test(Object other) {
    // Only the authority takes part; non-Uri input throws ClassCastException, null input throws
    // NullPointerException, and a missing authority gives false.
    return value.equals(((Uri) other).getAuthority());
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
