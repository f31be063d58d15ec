package unnamed;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class StringSanitizerFilterOne implements Predicate {
  @Override
  public final boolean test(Object object) {
    // Casts to String, so a non-String argument throws ClassCastException; the check itself is
    // delegated to the sanitizer builder.
    return IntentSanitizer.Builder.e((String) object);
  }

  @Override
  public Predicate and(Predicate other) {
    // Combinators here and below rely on PredicateCombinators rather than the interface defaults.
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
