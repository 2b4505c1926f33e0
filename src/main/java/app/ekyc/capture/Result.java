/*
 * Immutable holder for a value or a failure. success stores a value with state 1, failure stores
 * state 4 with neither value nor error, and getValue hands out only a non-null value from a
 * successful result.
 */
package app.ekyc.capture;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Encapsulates the result of an asynchronous operation.
 */
public class Result<T> {
    /**
     * The resulting value. May be {@code null}. If any data was output
     * by this operation, it will be available here.
     */
    public final T value;

    /**
     * The state code of the operation: 1 marks a successful result, 4 a failed one.
     */
    public final int state;

    /**
     * The error raised by this action. Always {@code null} if the
     * action was successful.
     */
    public final Throwable error;

    /**
     * Creates a new result with the given value, state and error.
     *
     * @param value the result value to provide
     * @param state the state value to report
     * @param error the error to report
     */
    public Result(Object value, int state, Throwable error) {
        // Unchecked cast; a value of the wrong type fails only where a caller uses it as T.
        this.value = (T) value;
        this.state = state;
        this.error = error;
    }

    /**
     * Creates a new successful result with the given value, ready to be
     * consumed for further processing.
     *
     * @param value the value to provide
     * @return the new object
     */
    public static <T> Result<T> success(T value) {
        return new Result<>(value, 1, null);
    }

    /**
     * Creates a new result which is marked as having failed.
     *
     * @return the newly-created object
     */
    public static <T> Result<T> failure() {
        // No error object is recorded, so error stays null even for a failure.
        return new Result<>(null, 4, null);
    }

    /**
     * Retrieves the result of the operation.
     *
     * @return The result of the operation.
     */
    @NonNull
    public T getValue() {

        // Any state other than 1 throws, including states passed straight to the constructor.
        if (state != 1) {
            throw new IllegalStateException("Cannot retrieve value for failed result");
        }
        // A successful result holding null throws NullPointerException here; read the value field
        // directly to accept null.
        return Objects.requireNonNull(value);
    }

    public boolean isSuccess() {
        return state == 1;
    }

    @Override
    @NonNull
    public String toString() {
        // The state appears through StatusNames.statusName instead of as a number.
        return "Async{" +
                "value=" + value +
                ", state=" + StatusNames.statusName(state) +
                ", error=" + error +
                '}';
    }
}
