package unnamed;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class StringSanitizerFilterFour implements Predicate {
  @Override
  public final boolean test(Object object) {
    // Casts to String, so other argument types fail with ClassCastException before the sanitizer
    // check.
    return IntentSanitizer.Builder.h((String) object);
  }

  @Override
  public Predicate and(Predicate other) {
    return PredicateCombinators.and(this, other);
  }

  @Override
  public Predicate negate() {
    return PredicateCombinators.negate(this);
  }

  @Override
  public Predicate or(Predicate other) {
    return PredicateCombinators.or(this, other);
  }
}
