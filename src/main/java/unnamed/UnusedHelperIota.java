/*
 * Holds one static method with an empty body that takes no input and returns nothing.
 */
package unnamed;

public final class UnusedHelperIota {
  public static void doNothing() {
  }
}
