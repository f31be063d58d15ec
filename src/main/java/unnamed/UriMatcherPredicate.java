/*
 * Matches a value when the wrapped UriMatcher recognizes it as one of its registered URI patterns;
 * and, or and negate build composites through PredicateCombinators.
 */
package unnamed;

import android.content.UriMatcher;
import android.net.Uri;

import androidx.core.content.UriMatcherCompat;
import androidx.core.util.Predicate;

public final class UriMatcherPredicate implements Predicate {
  public final UriMatcher matcher;

  public UriMatcherPredicate(UriMatcher matcher) {
    this.matcher = matcher;
  }

  @Override
  public Predicate and(Predicate predicate) {

    return PredicateCombinators.combineAnd(this, predicate);
  }

  @Override
  public Predicate negate() {

    return PredicateCombinators.negatePredicate(this);
  }

  @Override
  public Predicate or(Predicate predicate) {

    return PredicateCombinators.combineOr(this, predicate);
  }

  @Override
  public final boolean test(Object value) {
    UriMatcher matcher = this.matcher;

    // The cast makes a non-Uri value throw ClassCastException instead of returning false; any
    // registered code counts as a match, since only NO_MATCH fails.
    return matcher.match((Uri) value) != UriMatcher.NO_MATCH;
  }
}
