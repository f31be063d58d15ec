/*
 * Holds one static method whose empty body takes no arguments and returns nothing.
 */
package unnamed;

public final class UnusedHelperGamma {
  public static void doNothing() {
  }
}
