/*
 * Holds global hook slots for sources, subscribers and errors, each a volatile function field that
 * other code reads and applies. The static initializer fills almost every slot with a method of
 * this class. Most of these methods call a getter on Platform.hooks and return their argument
 * unchanged; only onFlowableSubscribe(Observable, OnSubscribe) can wrap its input. reportUncaught
 * sends errors to onErrorHandler and falls back to the thread's uncaught-exception handler. The
 * pass-through helpers read a slot once and return their input as it is when that slot is null.
 */
package app.ekyc.capture;

/**
 * Hooks applied to reactive sources, subscribers and errors.
 */
public final class ReactivePlugins {

    /**
     * The slots are volatile, so a hook assigned on one thread is seen by the others without
     * locking; the helper methods treat a null slot as "no hook".
     */
    public static volatile ValueCallback<Throwable> onErrorHandler;

    public static volatile Mapper<ApiTask.OnSubscribe, ApiTask.OnSubscribe> onSingleAssembly;

    public static volatile Mapper<Disposable, Disposable> onCompletableSubscribe;

    public static volatile Mapper<Observable.OnSubscribe, Observable.OnSubscribe> onMaybeAssembly;

    public static volatile Mapper<ObjectResultListener, ObjectResultListener> onObservableSubscribe;

    public static volatile PairFunction<ApiTask, ApiTask.OnSubscribe, ApiTask.OnSubscribe> onSingleSubscribe;

    public static volatile Mapper<Throwable, Throwable> onErrorSubscribe;

    public static volatile Mapper<Maybe, Maybe> onMaybeSubscribe;

    public static volatile PairFunction<Observable, Observable.OnSubscribe, Observable.OnSubscribe> onObservableSubscribe2;

    public static volatile Mapper<ApiTask.CompletableLift, ApiTask.CompletableLift> onCompletableSubscribe2;

    public static volatile Mapper<Disposable, Disposable> onCompletableAssembly;

    public static volatile Mapper<Action, Action> onFlowableAssembly;

    public static volatile Mapper<ApiTask.CompletableLift, ApiTask.CompletableLift> onCompletableAssembly3;

    public static volatile Mapper<Throwable, Throwable> onErrorAssembly;

    public static volatile Mapper<Throwable, Throwable> onErrorAssembly2;

    static {
        initialize();
    }

    /**
     * Slot names and the methods assigned to them do not line up: onErrorAssembly gets
     * onErrorSubscribe, onErrorSubscribe gets onErrorSubscribe2 and onErrorAssembly2 gets
     * onErrorAssembly, so go by these assignments, not by the names.
     */
    public static void initialize() {
        onErrorHandler = ReactivePlugins::reportError;
        onSingleSubscribe = ReactivePlugins::onObservableSubscribe;
        // Several method names are overloaded; the type of each field picks the overload, e.g.
        // this Disposable slot gets onCompletableAssembly(Disposable), while
        // onCompletableAssembly3 gets the CompletableLift one.
        onCompletableAssembly = ReactivePlugins::onCompletableAssembly;
        onObservableSubscribe2 = ReactivePlugins::onFlowableSubscribe;
        onCompletableSubscribe = ReactivePlugins::onCompletableSubscribe;
        onFlowableAssembly = ReactivePlugins::onFlowableAssembly;
        onErrorAssembly = ReactivePlugins::onErrorSubscribe;
        onCompletableSubscribe2 = ReactivePlugins::onCompletableSubscribe2;
        onErrorSubscribe = ReactivePlugins::onErrorSubscribe2;
        onCompletableAssembly3 = ReactivePlugins::onCompletableAssembly;
        onErrorAssembly2 = ReactivePlugins::onErrorAssembly;
        onMaybeSubscribe = ReactivePlugins::onMaybeAssembly;
        // The last three slots are set in initializeHooks, so calling it alone resets only those.
        initializeHooks();
    }

    public static void initializeHooks() {
        onSingleAssembly = ReactivePlugins::onCompletableSubscribe;
        onMaybeAssembly = ReactivePlugins::onFlowableSubscribe;
        onObservableSubscribe = ReactivePlugins::onSingleAssembly;
    }

    /**
     * Reports an exception to the onError handler instead of throwing it.
     * If there is no handler, or the handler itself throws, the exception goes to
     * the current thread's uncaught exception handler.
     *
     * @param error the Throwable to report
     */
    public static void reportUncaught(Throwable error) {
        // The handler is copied to a local once, so a concurrent reassignment cannot change it
        // between the null check and the call.
        ValueCallback<Throwable> handler = onErrorHandler;
        if (handler != null) {
            try {
                handler.accept(error);
                // On success the method ends here; if the handler throws, control falls through
                // after the catch, so the uncaught-exception handler receives first the handler's
                // exception and then the original error.
                return;
            } catch (Throwable ex) {
                System.err.println(StringBuilderUtils.startBuilder("The onError handler threw an Exception. It shouldn't. => ").append(ex.getMessage()).toString());
                ex.printStackTrace();
                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, ex);
            }
        }
        Thread currentThread = Thread.currentThread();
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, error);
    }

    /**
     * As the default onErrorHandler this returns normally unless the getter throws, so
     * reportUncaught stops after it and never reaches the uncaught-exception handler.
     */
    public static void reportError(Throwable error) {
        Platform.hooks.getErrorHook();
    }

    /**
     * By default this slot holds onCompletableSubscribe(ApiTask.OnSubscribe), which returns the
     * source unchanged.
     */
    public static <T> ApiTask.OnSubscribe<T> onObservableAssembly(ApiTask.OnSubscribe<T> source) {
        Mapper<ApiTask.OnSubscribe, ApiTask.OnSubscribe> f = onSingleAssembly;
        return f != null ? f.apply(source) : source;
    }

    public static ApiTask.OnSubscribe onObservableSubscribe(ApiTask apiTask, ApiTask.OnSubscribe onSubscribe) {
        Platform.hooks.getObservableHook();
        return onSubscribe;
    }

    public static ApiTask.CompletableLift onCompletableAssembly(ApiTask.CompletableLift completable) {
        Platform.hooks.getCompletableHook();
        return completable;
    }

    public static ApiTask.OnSubscribe onCompletableSubscribe(ApiTask.OnSubscribe onSubscribe) {
        Platform.hooks.getObservableHook();
        return onSubscribe;
    }

    public static <T> Observable.OnSubscribe<T> onFlowableAssembly(Observable.OnSubscribe<T> publisher) {
        Mapper<Observable.OnSubscribe, Observable.OnSubscribe> f = onMaybeAssembly;
        return f != null ? f.apply(publisher) : publisher;
    }

    /**
     * The hook is compared by identity; any hook other than DefaultPluginHook.INSTANCE causes the
     * source to be wrapped in OnSubscribeAdapter and then in SingleSourceAdapter, which delivers
     * exactly one upstream value and signals an error for none or for several.
     */
    public static Observable.OnSubscribe onFlowableSubscribe(Observable observable, Observable.OnSubscribe onSubscribe) {
        PluginHook hook = Platform.hooks.getCompletableHook();
        // The default hook leaves the source unchanged
        if (hook == DefaultPluginHook.INSTANCE) {
            return onSubscribe;
        }
        OnSubscribeAdapter adapter = new OnSubscribeAdapter<>(onSubscribe);
        return new SingleSourceAdapter<>(adapter);
    }

    public static Observable.OnSubscribe onFlowableSubscribe(final Observable.OnSubscribe onSubscribe) {
        Platform.hooks.getCompletableHook();
        return onSubscribe;
    }

    public static ObjectResultListener onSingleAssembly(ObjectResultListener objectResultListener) {
        Platform.hooks.getSingleHook();
        return objectResultListener;
    }

    public static Throwable onErrorAssembly(Throwable o) {
        Platform.hooks.getSingleHook();
        return o;
    }

    public static Throwable onErrorSubscribe(Throwable o) {
        Platform.hooks.getObservableHook();
        return o;
    }

    public static Throwable onErrorSubscribe2(Throwable o) {
        Platform.hooks.getCompletableHook();
        return o;
    }

    public static Action onFlowableAssembly(Action action) {
        Platform.hooks.getFlowableHook();
        return action;
    }

    public static Disposable onCompletableSubscribe(Disposable disposable) {
        Platform.hooks.getCompletableHook();
        return disposable;
    }

    public static Disposable onCompletableAssembly(Disposable disposable) {
        Platform.hooks.getObservableHook();
        return disposable;
    }

    public static Maybe onMaybeAssembly(Maybe maybe) {
        Platform.hooks.getSingleHook();
        return maybe;
    }

    public static ApiTask.CompletableLift onCompletableSubscribe2(ApiTask.CompletableLift completable) {
        Platform.hooks.getObservableHook();
        return completable;
    }

    /**
     * onErrorAssembly is set to onErrorSubscribe(Throwable) by default, so the error comes back
     * unchanged.
     */
    public static Throwable applyErrorHook(Throwable error) {
        Mapper<Throwable, Throwable> hook = onErrorAssembly;
        return hook != null ? hook.apply(error) : error;
    }

}
