/*
 * Registry of the stream hooks. No hook is registered in this SDK, so every getter answers
 * DefaultPluginHook.INSTANCE; hooks, instance and current are the one registry.
 */
package app.ekyc.capture;

public final class Platform {
    public static final Platform hooks = new Platform();
    public static final Platform instance = hooks;
    public static final Platform current = hooks;

    public Platform get() {
        return this;
    }

    public PluginHook getErrorHandler() {
        return DefaultPluginHook.INSTANCE;
    }

    public PluginHook getErrorScheduler() {
        return DefaultPluginHook.INSTANCE;
    }

    public PluginHook getObservableScheduler() {
        return DefaultPluginHook.INSTANCE;
    }

    public PluginHook getCompletableScheduler() {
        return DefaultPluginHook.INSTANCE;
    }

    public PluginHook getSingleScheduler() {
        return DefaultPluginHook.INSTANCE;
    }

    public PluginHook getFlowableScheduler() {
        return DefaultPluginHook.INSTANCE;
    }
}
