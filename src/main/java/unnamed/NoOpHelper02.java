/*
 * One static method, noOp, with an empty body; calling it does nothing.
 */
package unnamed;

public final class NoOpHelper02 {
  public static void noOp() {}
}
