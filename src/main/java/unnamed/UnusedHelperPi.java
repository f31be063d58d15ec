/*
 * Declares a final class with no fields, methods or explicit constructors of its own.
 */
package unnamed;

public final class UnusedHelperPi {
}
