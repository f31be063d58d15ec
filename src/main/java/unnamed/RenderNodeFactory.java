/*
 * Creates a new RenderNode labeled with the given name; each call returns a separate node.
 */
package unnamed;

import android.graphics.RenderNode;

public final class RenderNodeFactory {
  public static RenderNode createRenderNode(String name) {
    return new RenderNode(name);
  }
}
