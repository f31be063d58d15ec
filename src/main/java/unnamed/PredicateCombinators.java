/*
 * Helpers behind each predicate class here: their and, or and negate methods route to this class
 * to get a new wrapping object, and most wrappers' test methods call back into the boolean helpers
 * at the bottom. Each combinator returns a fresh object and leaves its inputs unchanged.
 */
package unnamed;

import android.annotation.SuppressLint;

import androidx.core.util.Predicate;

import java.util.Objects;

public final class PredicateCombinators<T> {
  @SuppressLint("MissingNullability")
  public static <T> Predicate<T> negateTyped(@SuppressLint("MissingNullability") Predicate<? super T> predicate) {
    // Rejects null up front, then relies on the predicate's own negate, which for the predicate
    // classes here yields a NotPredicate.
    Objects.requireNonNull(predicate);
    return (Predicate<T>) predicate.negate();
  }

  // A null target gets its own predicate instead of one that would call equals on null.
  @SuppressLint("MissingNullability")
  public static <T> Predicate<T> isEqualPredicate(@SuppressLint("MissingNullability") Object targetRef) {
    return (targetRef == null) ? new PassThroughPredicate() : new EqualsPredicate(targetRef);
  }

  @SuppressLint("MissingNullability")
  public static Predicate combineAnd(Predicate first,
      @SuppressLint("MissingNullability") Predicate other) {
    // Only other is null-checked; first is the calling predicate itself.
    Objects.requireNonNull(other);
    return new AndPredicate(first, other);
  }

  @SuppressLint("MissingNullability")
  public static Predicate combineOr(Predicate first,
      @SuppressLint("MissingNullability") Predicate other) {
    Objects.requireNonNull(other);
    return new CombinedPredicate(first, other);
  }

  @SuppressLint("MissingNullability")
  public static Predicate negatePredicate(Predicate predicate) {
    return new NotPredicate(predicate);
  }

  public static boolean matchesBoth(Predicate first, Predicate second, Object value) {
    // Short-circuits: when first rejects, second is not called, e.g. pairing an always-false with
    // an always-true predicate tests only the first.
    return first.test(value) && second.test(value);
  }

  public static boolean matchesEither(Predicate first, Predicate second, Object value) {
    // Short-circuits: second runs only when first rejects the value.
    return first.test(value) || second.test(value);
  }

  public static boolean doesNotMatch(Predicate predicate, Object value) {
    return !predicate.test(value);
  }

  public static boolean objectsEqual(Object a, Object b) {
    // a must be non-null or this throws NullPointerException, so an EqualsPredicate made by
    // isEqualPredicate never holds null.
    return a.equals(b);
  }

  public static boolean isNullObject(Object value) {
    return Objects.isNull(value);
  }
}
