/*
 * A SignalHandler that ignores every signal, since handle has an empty body.
 */
package unnamed;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public final class EmptySignalHandler implements SignalHandler {
  public EmptySignalHandler() {}

  public void handle(Signal signal) {}
}
