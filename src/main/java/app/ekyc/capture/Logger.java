/*
 * The SDK's logger. Messages go to every Tree planted in the forest (EkycBaseActivity plants a
 * DebugTree that writes to logcat); rootTree is the tree that hands a message on to the forest.
 */
package app.ekyc.capture;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Logger {
    public static final List<Tree> forest = new ArrayList<>();
    public static volatile Tree[] forestAsArray = new Tree[0];

    public abstract static class Tree {
        public abstract void log(int priority, String message, Throwable t);
    }

    public static class DebugTree extends Tree {
        public static final String TAG = "IDG_SDK";

        @Override
        public void log(int priority, String message, Throwable t) {
            Log.println(priority, TAG, t == null ? message : message + "\n" + Log.getStackTraceString(t));
        }
    }

    public static final Tree rootTree = new Tree() {
        @Override
        public void log(int priority, String message, Throwable t) {
            for (Tree tree : forestAsArray) {
                tree.log(priority, message, t);
            }
        }
    };

    public static void error(Throwable t) {
        rootTree.log(Log.ERROR, String.valueOf(t.getMessage()), t);
    }

    public static void info(String message) {
        rootTree.log(Log.INFO, message, null);
    }

    public static void logError(Throwable t) {
        error(t);
    }

    public static void logInfo(String message) {
        info(message);
    }
}
