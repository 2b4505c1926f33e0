/*
 * Builds synthetic stack frames whose class is the _COROUTINE prefix joined with a caller name,
 * keeping the file and line of a throwable's top frame. createFrame is the public entry, and
 * getCoroutinePrefix exposes the prefix.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public final class CoroutineDebug {

    @NotNull
    private static final String COROUTINE_PREFIX = "_COROUTINE";

    public static final StackTraceElement createFrame(Throwable $this$createFrame, String callerName) {
        return CoroutineDebug.buildFrame($this$createFrame, callerName);
    }

    private static final StackTraceElement buildFrame(Throwable $this$buildFrame, String callerName) {
        // Expects a non-empty stack trace; only the first frame's file name and line number are
        // kept.
        StackTraceElement syntheticFrame = $this$buildFrame.getStackTrace()[0];
        String className = COROUTINE_PREFIX + "." + callerName;
        // The method name is always "_", so the frame carries only a location and a label.
        return new StackTraceElement(className, "_", syntheticFrame.getFileName(), syntheticFrame.getLineNumber());
    }

    @NotNull
    public static final String getCoroutinePrefix() {
        return COROUTINE_PREFIX;
    }

}
