/*
 * Holds a single static method whose body is empty, so calling it has no effect.
 */
package unnamed;

public final class EmptyTaskEight {
  public static void doNothing() { }
}
