/*
 * Records objects that reported an error, saves a crash record when automatic logging is on, and
 * passes the error to reportOnMainThread. reportedObjects holds its keys weakly, so an entry
 * disappears once its object is garbage-collected. report does nothing until enable has been
 * called.
 */
package crash.guard

import android.os.Handler
import android.os.Looper
import com.facebook.FacebookSdk
import com.facebook.internal.instrument.ExceptionAnalyzer
import com.facebook.internal.instrument.InstrumentData
import java.util.Collections
import java.util.WeakHashMap

object CrashGuard {

    private var enabled = false
    private val reportedObjects: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    @JvmStatic
    fun enable() {
        enabled = true
    }

    // Rethrowing reported errors on the main thread is switched off.
    @JvmStatic
    fun isEnabled(): Boolean = false

    @JvmStatic
    fun isReported(o: Any): Boolean = reportedObjects.contains(o)

    @JvmStatic
    fun report(e: Throwable?, o: Any) {
        if (!enabled) {
            return
        }
        // The object is marked before analysis, so isReported is true for it even when
        // automatic logging is off.
        reportedObjects.add(o)
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            ExceptionAnalyzer.execute(e)
            InstrumentData.Builder.build(e, InstrumentData.Type.CrashShield).save()
        }
        reportOnMainThread(e)
    }

    // Rethrows the error on the main thread so that it surfaces as a crash.
    @JvmStatic
    fun reportOnMainThread(throwable: Throwable?) {
        if (!isEnabled()) {
            return
        }
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                // Once report has recorded this runnable, a later run of the same instance returns
                // here instead of rethrowing.
                if (isReported(this)) {
                    return
                }
                try {
                    throw RuntimeException(throwable)
                } catch (t: Throwable) {
                    report(t, this)
                }
            }
        })
    }
}
