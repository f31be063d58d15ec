// Stand-in for the com.pritanor.android core SDK (not served by any registry): what the SDK knows of
// the device, the app and the network, read from the platform and the SDK's preferences. Java, so
// Kotlin callers may use getX() or the property form.
package com.pritanor.android.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import com.pritanor.android.preference.SMTPreferenceHelper;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.TimeZone;

public final class DeviceInfoProvider {

  public static final class DeviceInfo {
    private final Context context;

    DeviceInfo(Context context) {
      this.context = context;
    }

    private DisplayMetrics metrics() {
      return context.getResources().getDisplayMetrics();
    }

    public String getOsName() { return "android"; }
    public String getOsVersion() { return Build.VERSION.RELEASE; }
    public String getDeviceMake() { return Build.MANUFACTURER; }
    public String getDeviceModel() { return Build.MODEL; }
    public String getAdvertiserId() { return prefs(context).getString("smt_advertiser_id"); }
    public int getDeviceWidth() { return metrics().widthPixels; }
    public int getDeviceHeight() { return metrics().heightPixels; }
    public String getDeviceLocale() { return Locale.getDefault().toString(); }
    public String getTimeZone() { return TimeZone.getDefault().getID(); }
    public String getLatitude() { return prefs(context).getString("smt_lat", "0.0"); }
    public String getLongitude() { return prefs(context).getString("smt_lng", "0.0"); }

    public String getScreenOrientation() {
      return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
          ? "landscape" : "portrait";
    }
  }

  /** The account the SDK was set up with. */
  public static final class Credentials {
    private final String appId;

    Credentials(String appId) {
      this.appId = appId;
    }

    public String getAppId() { return appId; }
  }

  public static final class AppInfo {
    private final Context context;

    AppInfo(Context context) {
      this.context = context;
    }

    private PackageInfo packageInfo() {
      try {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      } catch (Exception e) {
        return new PackageInfo();
      }
    }

    public String getAppVersion() { return String.valueOf(packageInfo().versionName); }
    public String getAppBuild() { return String.valueOf(packageInfo().getLongVersionCode()); }
    public String getAppBundleId() { return context.getPackageName(); }
    public Credentials getCredentials() { return new Credentials(prefs(context).getString("app_id")); }

    /** The version of the SDK, from the SMTSDKVersion class that ships with it. */
    public String getSdkVersion() {
      try {
        return (String) Class.forName("com.pritanor.android.SMTSDKVersion").getField("SMT_SDK_VERSION").get(null);
      } catch (ReflectiveOperationException e) {
        return "";
      }
    }
  }

  public static final class NetworkInfo {
    private final Context context;

    NetworkInfo(Context context) {
      this.context = context;
    }

    public String getCountryCode() {
      return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }
  }

  private final Context context;

  private DeviceInfoProvider(Context context) {
    this.context = context;
  }

  public static DeviceInfoProvider getInstance(WeakReference<Context> contextRef) {
    return new DeviceInfoProvider(contextRef.get().getApplicationContext());
  }

  private static SMTPreferenceHelper prefs(Context context) {
    return SMTPreferenceHelper.Companion.getAppPreferenceInstance(context, null);
  }

  public DeviceInfo getDeviceInfo() { return new DeviceInfo(context); }
  public AppInfo getAppInfo() { return new AppInfo(context); }
  public NetworkInfo getNetworkInfo() { return new NetworkInfo(context); }
}
