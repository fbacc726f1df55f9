/*
 * Passes lifecycle events from the owner it is registered with to the application: on ON_START it
 * calls onMoveToForeground, and it ignores every other event and any call made with onAny set.
 */
package sydevia.simplecontrol.backhomenavigationbar.AdsController;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MyApplication_LifecycleAdapter implements GeneratedAdapter {
    final MyApplication application;

    MyApplication_LifecycleAdapter(MyApplication application) {
        this.application = application;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // A null logger means no filtering; otherwise the logger decides whether the call
            // named onMoveToForeground with type 1 goes ahead.
            if (logger == null || logger.approveCall("onMoveToForeground", 1)) {
                application.onMoveToForeground();
            }
        }
    }
}
