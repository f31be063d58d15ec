/*
 * Holds one static method whose empty body takes no arguments and returns nothing.
 */
package unnamed;

public final class UnusedHelperBeta {
  public static void doNothing() {
  }
}
