/*
 * Adds the value that was being emitted when an error happened to the end of a throwable's cause
 * chain. attachOnNextValue walks the chain to its last cause and skips the work when that cause
 * already carries the same value. Otherwise it sets an OnNextValueException as the new last cause
 * through initCause. OnNextValueException turns the value into message text with valueToString and
 * keeps the value itself only if it is Serializable, otherwise as a string.
 */
package app.ekyc.capture;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Attaches an onNext value as the last cause of a throwable, so that the value
 * shows up together with the stack trace of the throwable.
 */
public final class CauseAttachingException extends RuntimeException {

    public static Throwable attachOnNextValue(Throwable exception, Object onNextValue) {
        // A null throwable is replaced by a new NullPointerException, so the result is never null.
        exception = (exception == null) ? new NullPointerException() : exception;

        // Find the final cause in case we are wrapping many exceptions
        Throwable finalCause = exception;
        int depth = 0;
        while (finalCause.getCause() != null) {
            // After 25 steps a placeholder stands in for the final cause, so the same-value check
            // cannot match and the method goes on to the second walk.
            if (depth >= 25) {
                // arbitrary max check for unknown cause or deep chain
                finalCause = new RuntimeException("Stack too deep to get final cause");
                break;
            }
            finalCause = finalCause.getCause();

            depth++;
        }
        // check if the final cause already is our attached value
        if (finalCause instanceof OnNextValueException
                && ((OnNextValueException) finalCause).value == onNextValue) {
            // The match is by reference on the stored value, so calling again with the same
            // Serializable object returns the throwable unchanged.
            return exception;
        }
        // create a helpful exception with the onNext value
        OnNextValueException onErrorException = new OnNextValueException(onNextValue);

        // walk to the last cause, stopping at a cycle or a too deep chain
        HashSet<Throwable> seenCauses = new HashSet<>();
        Throwable lastCause = exception;
        int causeDepth = 0;
        while (lastCause.getCause() != null) {
            // A chain of 25 or more causes is returned without an attached value.
            if (causeDepth >= 25) {
                return exception;
            }
            lastCause = lastCause.getCause();
            // The walk stops once the next cause has already been seen, which ends loops in a
            // circular chain.
            if (seenCauses.contains(lastCause.getCause())) {
                break;
            }
            seenCauses.add(lastCause.getCause());

            causeDepth++;
        }
        try {
            // initCause throws IllegalStateException when a cause was already set, for example by
            // a constructor that takes a cause. That exception is swallowed and the throwable
            // comes back unchanged.
            lastCause.initCause(onErrorException);
        } catch (Throwable t) {
            // nothing to do here
        }
        return exception;
    }

    public static class OnNextValueException extends RuntimeException {
        public final Object value;

        public OnNextValueException(Object value) {
            // The message is built from the original value, before the conversion below.
            super("OnError while emitting onNext value: " + valueToString(value));
            if (!(value instanceof Serializable)) {
                try {
                    value = String.valueOf(value);
                } catch (Throwable t) {
                    value = t.getMessage();
                }
            }
            this.value = value;
        }

        public static String valueToString(Object value) {
            if (value == null) {
                return "null";
            }

            // boxed primitives print their own value
            if (SupportedTypes.SUPPORTED_TYPES.contains(value.getClass())) {
                return value.toString();
            }
            if (value instanceof String) {
                return (String) value;
            }
            if (value instanceof Enum) {
                return ((Enum<?>) value).name();
            }
            Platform.current.get();
            return value.getClass().getName() + ".class";
        }

        public static final class SupportedTypes {
            public static final Set<Class<?>> SUPPORTED_TYPES;

            static {
                SUPPORTED_TYPES = new HashSet<>();
                SUPPORTED_TYPES.add(Boolean.class);
                SUPPORTED_TYPES.add(Character.class);
                SUPPORTED_TYPES.add(Byte.class);
                SUPPORTED_TYPES.add(Short.class);
                SUPPORTED_TYPES.add(Integer.class);
                SUPPORTED_TYPES.add(Long.class);
                SUPPORTED_TYPES.add(Float.class);
                SUPPORTED_TYPES.add(Double.class);
            }
        }
    }
}
