/*
 * Reports registration, signing and success flags together, or an error message.
 */
package unnamed;

public interface SmartCaListener {
    void onResult(boolean isRegis,boolean isSigned,boolean isSuccess);
    void onError(String message);
}
