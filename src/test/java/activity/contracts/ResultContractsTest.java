/*
 * Checks two activity-result contracts under Robolectric. For RequestMultiplePermissions it covers
 * how the request intent is built, when an answer comes without launching anything, and how a
 * result intent becomes a map from permission to granted. For StartActivityForIntent it checks
 * that the intent passes through unchanged and that any result code is wrapped together with its
 * data.
 */
package activity.contracts;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultContractsTest {
    /**
     * Robolectric's application serves as the context. grantPermissions on its shadow changes what
     * the contract sees as already granted.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void requestMultiplePermissions() {
        RequestMultiplePermissions contract = new RequestMultiplePermissions();
        String[] both = {CAMERA, RECORD_AUDIO};
        // The request carries the permission array as the PERMISSIONS extra, under the
        // REQUEST_PERMISSIONS action.
        Intent request = contract.createIntent(context, both);
        assertEquals("androidx.activity.result.contract.action.REQUEST_PERMISSIONS", request.getAction());
        assertArrayEquals(both, request.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS"));

        // Answered without asking only when every permission is granted already, or none is asked.
        shadowOf(context).grantPermissions(CAMERA);
        // Only CAMERA is granted at this point, so there is no synchronous answer and the contract
        // would have to launch the request.
        assertNull(contract.getSynchronousResult(context, both));
        shadowOf(context).grantPermissions(RECORD_AUDIO);
        assertEquals(Map.of(CAMERA, true, RECORD_AUDIO, true), contract.getSynchronousResult(context, both).getValue());
        // An empty array leaves nothing to ask, so the answer is an empty map rather than null.
        assertEquals(Map.of(), contract.getSynchronousResult(context, new String[0]).getValue());

        // Grant results pair with the names by index. 0 is PackageManager.PERMISSION_GRANTED and
        // -1 is PERMISSION_DENIED, which gives CAMERA true and RECORD_AUDIO false.
        Intent result = new Intent().putExtra("androidx.activity.result.contract.extra.PERMISSIONS", both)
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", new int[] {0, -1});
        assertEquals(Map.of(CAMERA, true, RECORD_AUDIO, false), contract.parseResult(Activity.RESULT_OK, result));
        // A cancelled result, a null intent, and an intent without the extras each parse to an
        // empty map.
        assertEquals(Map.of(), contract.parseResult(Activity.RESULT_CANCELED, result));
        assertEquals(Map.of(), contract.parseResult(Activity.RESULT_OK, null));
        assertEquals(Map.of(), contract.parseResult(Activity.RESULT_OK, new Intent()));
    }

    @Test
    public void startActivityForIntent() {
        StartActivityForIntent contract = new StartActivityForIntent();
        Intent intent = new Intent("some.action");
        // createIntent returns the very same intent object, not a copy.
        assertSame(intent, contract.createIntent(context, intent));

        ActivityResult cancelled = contract.parseResult(Activity.RESULT_CANCELED, intent);
        assertEquals(Activity.RESULT_CANCELED, cancelled.getResultCode());
        assertSame(intent, cancelled.getData());
        // Any result code, here 42, is kept as it is, and a null data intent stays null.
        ActivityResult other = contract.parseResult(42, null);
        assertEquals(42, other.getResultCode());
        assertNull(other.getData());
    }
}
