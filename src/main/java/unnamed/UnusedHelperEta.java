/*
 * Declares a single static method that has no arguments, no body and no result.
 */
package unnamed;

public final class UnusedHelperEta {
  public static void doNothing() {
  }
}
