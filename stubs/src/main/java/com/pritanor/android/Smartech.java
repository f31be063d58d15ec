// Stand-in for the com.pritanor.android core SDK (not served by any registry): the SDK's entry point.
// Identity, app id and device GUID come from its preferences; events are kept in the in-app events
// table (where in-app pages read them) and profile updates are merged into pref "smt_user_profile".
// Written in Java so that Kotlin callers may use both getX() and the property form.
package com.pritanor.android;

import android.app.Application;
import android.content.Context;
import com.pritanor.android.db.InAppRuleDao;
import com.pritanor.android.preference.SMTGUIDPreferenceHelper;
import com.pritanor.android.preference.SMTPreferenceHelper;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public final class Smartech {
  private static Smartech instance;
  private final Context context;

  private Smartech(Context context) {
    this.context = context;
  }

  public static synchronized Smartech getInstance(WeakReference<Context> contextRef) {
    Context appContext = contextRef.get().getApplicationContext();
    if (instance == null || instance.context != appContext) {
      instance = new Smartech(appContext);
      SMTActivityLifecycleCallback.getInstance().register((Application) appContext);
    }
    return instance;
  }

  private SMTPreferenceHelper preferences() {
    return SMTPreferenceHelper.Companion.getAppPreferenceInstance(context, null);
  }

  public String getUserIdentity() {
    return preferences().getString("smt_user_identity");
  }

  /** The device's GUID, made once and kept (pref "smt_guid"). */
  public synchronized String getDeviceUniqueId() {
    SMTGUIDPreferenceHelper guidPreferences = SMTGUIDPreferenceHelper.Companion.getAppPreferenceInstance(context, null);
    String guid = guidPreferences.getString("smt_guid");
    if (guid.isEmpty()) {
      guid = UUID.randomUUID().toString();
      guidPreferences.setString("smt_guid", guid);
    }
    return guid;
  }

  public String getAppID() {
    return preferences().getString("app_id");
  }

  public void trackEvent(String eventName, HashMap<String, Object> payload) {
    JSONObject event = new JSONObject();
    try {
      event.put("eventName", eventName).put("payload", new JSONObject(payload));
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
    InAppRuleDao.Companion.getInstance(new WeakReference<>(context)).insertInAppEvent(eventName, event.toString());
  }

  public void updateUserProfile(HashMap<String, Object> profile) {
    try {
      JSONObject stored = new JSONObject(preferences().getString("smt_user_profile", "{}"));
      for (Map.Entry<String, Object> entry : profile.entrySet()) {
        stored.put(entry.getKey(), entry.getValue());
      }
      preferences().setString("smt_user_profile", stored.toString());
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }
}
