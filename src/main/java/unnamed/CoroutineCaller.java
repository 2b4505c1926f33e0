/*
 * Produces a stack frame that marks where currentCallerFrame ran, labeled with the simple name of
 * CoroutineMarker.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public final class CoroutineCaller {

    @NotNull
    public final StackTraceElement currentCallerFrame() {
        // The Exception is created inside this method, so its top frame carries this file and
        // line. The class is replaced with the prefixed label, e.g. _COROUTINE.CoroutineMarker.
        return CoroutineDebug.createFrame(new Exception(), CoroutineMarker.class.getSimpleName());
    }
}
