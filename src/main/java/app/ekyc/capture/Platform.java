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

    public PluginHook getErrorHook() {
        return DefaultPluginHook.INSTANCE;
    }

    public PluginHook getObservableHook() {
        return DefaultPluginHook.INSTANCE;
    }

    public PluginHook getCompletableHook() {
        return DefaultPluginHook.INSTANCE;
    }

    public PluginHook getSingleHook() {
        return DefaultPluginHook.INSTANCE;
    }

    public PluginHook getFlowableHook() {
        return DefaultPluginHook.INSTANCE;
    }
}
