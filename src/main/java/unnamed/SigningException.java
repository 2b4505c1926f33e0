/*
 * Exception type (extends Throwable) that carries a code, message and data object. They are read
 * back through getters, and getMessage returns the stored message field in place of Throwable's
 * own.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public final class SigningException extends Throwable {
    @NotNull
    private String code;
    private String message;
    private Object data;

    public SigningException(@NotNull String code, String message, Object data) {
        super(message);
        this.code = code;
        this.message = message;
        this.data = data;
    }

    @NotNull
    public final String getCode() {
        return this.code;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    public final Object getData() {
        return this.data;
    }
}
