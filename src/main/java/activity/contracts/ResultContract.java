package activity.contracts;

import android.content.Context;
import android.content.Intent;

/**
 * Describes how to build the intent that launches a request for an input
 * and how to turn the returned result into an output.
 *
 * @param <I> the type of the input required to launch
 * @param <O> the type of the parsed result we can return
 */
public abstract class ResultContract<I, O> {

    /**
     * Creates the intent that launches the request for the given input.
     */
    public abstract Intent createIntent(Context context, I input);

    /**
     * Converts the returned result code and data into an output.
     */
    public abstract O parseResult(int resultCode, Intent intent);

    /**
     * Wraps a result that is available without launching anything.
     */
    public static final class SynchronousResult<T> {
        /**
         * The value is stored as given and may be null.
         */
        private final T value;

        public SynchronousResult(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }

    /**
     * Returns a result that is known right away, or null when the request has to be launched.
     */
    public SynchronousResult<O> getSynchronousResult(Context context, I input) {
        // The default never answers early, so the request is always launched.
        return null;
    }
}
