package my.calberen;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

    // The name of the main component registered from JavaScript; it renders the app.
    @Override
    protected String getMainComponentName() {
        // Must equal the name the JavaScript side registers exactly.
        return "calberen";
    }
}
