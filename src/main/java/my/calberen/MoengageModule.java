/*
 * React Native bridge module registered under the name returned by getName; its one
 * JavaScript-callable method only writes the event name and location to the debug log.
 */
package my.calberen;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class MoengageModule extends ReactContextBaseJavaModule {

    private Context context;

    MoengageModule(ReactApplicationContext context) {
        this.context = context;
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this exact string, so renaming it breaks existing
        // callers.
        return "MoengageModule";
    }

    @ReactMethod
    public void createMoengageEvent(String name, String location) {
        Log.d("MoengageModule", "Moengage Create event called with name: " + name + " and location: "+ location );
    }
}
