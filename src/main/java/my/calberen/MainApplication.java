/*
 * Starts the React Native host and sets up the MoEngage and Smartech SDKs and the Smartech app
 * inbox when the process starts. The host uses the JavaScript entry index without developer
 * support and loads the core package and the app's own native module package. onCreate reads the
 * app's manifest meta-data once and passes it, in order, to MoEngage, to Smartech's stored
 * preferences and to the inbox, which also takes Smartech's device id.
 */
package my.calberen;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.moengage.core.MoEngage;
import com.pritanor.android.Smartech;
import com.pritanor.android.inbox.SMTAppInboxData;
import com.pritanor.android.preference.SMTPreferenceHelper;
import com.pritanor.android.smartechappinbox.SmartechAppInbox;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, the host loads the packaged JavaScript bundle instead of
            // a development server.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.asList(new MainReactPackage(), new MoengagePackage());
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    /**
     * Sets up both SDKs and the app inbox with the app ids, client id and API base URLs of the
     * manifest's meta-data.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Bundle settings;
        try {
            settings = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is of the app's own package; a failure is rethrown unchecked and stops
            // start-up.
            throw new IllegalStateException(e);
        }
        // The manifest must declare this meta-data: with none, settings is null.
        MoEngage.INSTANCE.initialise(this, settings.getString("my.calberen.MOE_APP_ID"),
                settings.getString("my.calberen.MOE_API_URL"), true);
        SMTPreferenceHelper smartechSettings = SMTPreferenceHelper.Companion.getAppPreferenceInstance(this, null);
        smartechSettings.setString("app_id", settings.getString("my.calberen.SMT_APP_ID"));
        // Bundle.getInt gives 0 if the value is missing or not stored as an integer.
        smartechSettings.setInt("smt_client_id", settings.getInt("my.calberen.SMT_CLIENT_ID"));
        smartechSettings.setString("SMT_BASE_URL_ADD_TEST_DEVICE", settings.getString("my.calberen.SMT_API_URL"));
        Smartech smartech = Smartech.getInstance(new WeakReference<>(this));
        SMTAppInboxData inboxSettings = new SMTAppInboxData();
        inboxSettings.setSMTAppInboxEnabled(true);
        inboxSettings.setBase_url(settings.getString("my.calberen.SMT_API_URL"));
        inboxSettings.setAppId(settings.getString("my.calberen.SMT_APP_ID"));
        inboxSettings.setGuid(smartech.getDeviceUniqueId());
        SmartechAppInbox.getInstance(new WeakReference<>(this)).initAppInboxSDK(this, inboxSettings);
    }
}
