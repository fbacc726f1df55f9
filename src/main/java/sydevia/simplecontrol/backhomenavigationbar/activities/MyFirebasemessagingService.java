/*
 * Handles push messages and token refreshes from Firebase Cloud Messaging. Each message logs its
 * sender, then its data map if that map is non-empty, which also triggers handleDataPayload, then
 * its notification body if it has one. A refreshed registration token goes to sendTokenToServer.
 */
package sydevia.simplecontrol.backhomenavigationbar.activities;

import android.content.ContentValues;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebasemessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(ContentValues.TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(ContentValues.TAG, "Message data payload: " + remoteMessage.getData());
            handleDataPayload();

        }

        // A data-only message has no notification, so this null check keeps getBody from being
        // called on null.
        if (remoteMessage.getNotification() != null) {
            Log.d(ContentValues.TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }
    @Override
    public void onNewToken(String token) {
        // Only the fact of a refresh is logged, not the token value.
        Log.d(ContentValues.TAG, "Refreshed token");
        sendTokenToServer(token);
    }

    private void handleDataPayload() {
    }
    private void sendTokenToServer(String token) {
    }
}
