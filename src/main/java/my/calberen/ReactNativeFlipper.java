/*
 * Provides an initializeFlipper entry point whose body is empty, so calling it has no effect on
 * the context or instance manager.
 */
package my.calberen;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactNativeFlipper {
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {}
}
