package app.ekyc.capture;

/**
 * Callback interface for returning result.
 */
public interface ObjectResultListener extends ValueCallback<Object> {}
