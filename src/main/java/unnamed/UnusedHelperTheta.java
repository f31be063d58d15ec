/*
 * Holds one static method whose empty body takes no arguments and returns nothing.
 */
package unnamed;

public final class UnusedHelperTheta {
  public static void doNothing() {
  }
}
