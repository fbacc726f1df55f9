/*
 * Sends MyFirebasemessagingService three inputs: a message with both data and a notification, a
 * message with only a sender, and a new token. It compares the lines the service logs under the
 * ContentValues tag for each. Each check reads the log and then clears it, so the next check
 * starts empty.
 */
package sydevia.simplecontrol.backhomenavigationbar.activities;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyFirebasemessagingServiceTest {

    private static List<String> logs() {
        // Reads the messages under the ContentValues tag, then clears all logs so each assertion
        // sees only the lines from the call just before it.
        List<String> logs = ShadowLog.getLogsForTag("ContentValues").stream().map(log -> log.msg).collect(Collectors.toList());
        ShadowLog.clear();
        return logs;
    }

    @Test
    public void logsMessagesAndTokenRefreshes() {
        MyFirebasemessagingService service = Robolectric.buildService(MyFirebasemessagingService.class).create().get();

        Bundle full = new Bundle();
        full.putString("from", "sender-1");
        full.putString("team", "blue");
        full.putString("gcm.n.e", "1");
        // The gcm.n. keys form the notification part and are kept out of the data map. That leaves
        // the data line holding only team=blue and the body line holding Goal!.
        full.putString("gcm.n.body", "Goal!");
        service.onMessageReceived(new RemoteMessage(full));
        assertEquals(List.of("From: sender-1", "Message data payload: {team=blue}", "Message Notification Body: Goal!"), logs());

        Bundle plain = new Bundle();
        plain.putString("from", "sender-2");
        service.onMessageReceived(new RemoteMessage(plain));
        // With no data and no notification, only the sender is logged.
        assertEquals(List.of("From: sender-2"), logs());

        service.onNewToken("secret-token");
        // A fixed line is logged for a refreshed token, and the token itself does not appear in
        // the log.
        assertEquals(List.of("Refreshed token"), logs());
    }
}
