package my.calberen;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.moengage.firebase.MoEFireBaseHelper;
import com.moengage.pushbase.MoEPushHelper;
import com.pritanor.android.smartechpush.SmartPush;

import java.lang.ref.WeakReference;

public class FCM_Service extends FirebaseMessagingService {

    // Override onNewToken to get new token
    // Logic
    // 1. We need to tell Smartech and MoEngage about the new token to ensure that:
    //    1. The device token is updated in Smartech
    //    2. The device token is updated in MoEngage
    //
    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // Smartech is handed the new token first, then MoEngage, so both platforms hold the same
        // current device token.
        SmartPush.getInstance(new WeakReference<>(this)).setDevicePushToken(token);
        MoEFireBaseHelper.getInstance().passPushToken(this.getApplicationContext(), token);
    }

    // Override onMessageReceived() to route the message passed in FCM
    // Logic
    // We need to pass the message to Smartech or MoEngage, whichever platform it came from
    //
    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);
        // Both checks run on every message, so a payload both platforms claim is still handled
        // only once.
        boolean is_from_smartech = SmartPush.getInstance(new WeakReference<>(this)).isRemoteNotificationFromSmartech(message);
        boolean is_from_moengage = MoEPushHelper.getInstance().isFromMoEngagePlatform(message.getData());
        // Smartech wins when both checks match, and MoEngage never sees that payload; a message
        // neither claims is dropped.
        if(is_from_smartech) {
            SmartPush.getInstance(new WeakReference<>(getApplicationContext())).handleRemotePushNotification(message);
        } else if (is_from_moengage){
            // MoEngage receives only the data map, not the whole RemoteMessage.
            MoEFireBaseHelper.getInstance().passPushPayload(this.getApplicationContext(), message.getData());
        }
    }

}
