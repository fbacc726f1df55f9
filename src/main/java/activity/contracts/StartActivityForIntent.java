/*
 * Hands a caller-built Intent through unchanged as the launch intent, and wraps whatever comes
 * back, result code and data alike, in an ActivityResult without inspecting it.
 */
package activity.contracts;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

/**
 * Launches the given intent as it is and wraps the returned result code and data.
 */
public final class StartActivityForIntent extends ResultContract {
    public static final Companion Companion = new Companion();

    @Override
    public Intent createIntent(Context context, Object input) {
        return createIntentFromInput(context, (Intent) input);
    }

    public Intent createIntentFromInput(Context context, Intent input) {
        return input;
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        // resultCode is not checked, so cancelled results and null data reach the caller as they
        // are.
        return new ActivityResult(resultCode, intent);
    }

    public static final class Companion {
        private Companion() {}
    }
}
