/*
 * Ready-made consumers for the error path of subscribe: Default logs the error, Ignore drops it.
 * DEFAULT is a consumer that does nothing with what it is given.
 */
package app.ekyc.capture;

public final class ErrorConsumers {
    @SuppressWarnings("rawtypes")
    public static final ValueCallback DEFAULT = value -> {
    };

    public enum Default implements ValueCallback<Throwable> {
        INSTANCE;

        @Override
        public void accept(Throwable error) {
            Logger.error(error);
        }
    }

    public enum Ignore implements ValueCallback<Throwable> {
        INSTANCE;

        @Override
        public void accept(Throwable error) {
        }
    }
}
