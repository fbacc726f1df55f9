/*
 * Builds and reads permission requests keyed by an array of permission names. Before any launch,
 * getSynchronousResult checks each permission with ContextCompat. An empty or fully granted array
 * is answered at once, and any missing permission returns null so the caller launches the intent
 * from Companion.buildRequestIntent. parseResult then reads the names and grant codes back from
 * the same extras and pairs them into a map of name to granted.
 */
package activity.contracts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.ranges.RangesKt;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class RequestMultiplePermissions extends ResultContract {
    public static final Companion Companion = new Companion();

    @Override
    public Intent createIntent(Context context, Object input) {
        // The raw ResultContract type passes input as Object, so anything other than a String[]
        // fails here with ClassCastException.
        return createIntentForPermissions(context, (String[]) input);
    }

    @Override
    public SynchronousResult<Map<String, Boolean>> getSynchronousResult(Context context, Object input) {
        return checkSelfPermissions(context, (String[]) input);
    }

    public Intent createIntentForPermissions(Context context, String[] input) {
        return Companion.buildRequestIntent(input);
    }

    public SynchronousResult<Map<String, Boolean>> checkSelfPermissions(Context context, String[] input) {
        if (input.length == 0) {
            return new SynchronousResult<>(MapsKt.emptyMap());
        }
        for (String permission : input) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // One missing permission is enough to return null and force the full request, even
                // when the others are already granted.
                return null;
            }
        }
        // The map is sized for every name up front, with a floor of 16. Duplicate names collapse
        // into one key, and LinkedHashMap keeps first-seen order.
        int mapCapacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16);
        Map<String, Boolean> map = new LinkedHashMap<>(mapCapacity);
        for (String permission : input) {
            map.put(permission, true);
        }
        return new SynchronousResult<Map<String, Boolean>>(map);
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        // A cancelled request, a null intent or either missing extra all give an empty map rather
        // than an error.
        if (resultCode != Activity.RESULT_OK) {
            return MapsKt.emptyMap();
        }
        if (intent == null) {
            return MapsKt.emptyMap();
        }
        String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if (intArrayExtra == null || stringArrayExtra == null) {
            return MapsKt.emptyMap();
        }

        List<Boolean> collection = new ArrayList<>(intArrayExtra.length);
        for (int i : intArrayExtra) {
            collection.add(i == PackageManager.PERMISSION_GRANTED);
        }
        // Null names are dropped before zip, which pairs by position and stops at the shorter
        // list. toMap keeps the last value for a repeated name. For example, names [A, B] with
        // codes [0, -1] give {A=true, B=false}, since PERMISSION_GRANTED is 0.
        return MapsKt.toMap(CollectionsKt.zip(ArraysKt.filterNotNull(stringArrayExtra), collection));
    }

    public static final class Companion {
        private Companion() {}

        public final Intent buildRequestIntent(String[] input) {
            return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
        }
    }
}
