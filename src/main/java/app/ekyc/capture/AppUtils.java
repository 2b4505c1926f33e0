/*
 * Holds process-wide state for the capture code: the application context, a main-thread Handler,
 * shared preferences, screen density and size, and a global TaskQueue. A static block finds the
 * current Application through reflection on framework classes and passes it to init, which fills
 * these fields. Until that succeeds, postTask and cancelTask do nothing because mainHandler stays
 * null. Screen size comes from the default display and is then corrected from the configuration's
 * dp sizes.
 */
package app.ekyc.capture;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.renderscript.RenderScript;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.security.SecureRandom;

@SuppressLint("PrivateApi")
public class AppUtils {

	public static volatile Context appContext;

	/**
	 * Queries the default display on every call, so unlike screenSize it does not get the
	 * configuration correction made in init.
	 */
	public static int getScreenWidth(Context context) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size.x;
	}
	public static volatile Handler mainHandler;

	public static void cancelTask(Runnable runnable) {
		if (mainHandler == null) return;
		mainHandler.removeCallbacks(runnable);
	}

	/**
	 * A delay of 0 goes through post; any other value, negative included, goes to postDelayed.
	 */
	public static void postTask(Runnable runnable, long delay) {
		if (mainHandler == null) return;
		if (delay == 0) {
			mainHandler.post(runnable);
		} else {
			mainHandler.postDelayed(runnable, delay);
		}
	}

	static {
		new SecureRandom();
	}
	public static volatile TaskQueue globalQueue = new TaskQueue("globalQueue", true);
	public static float density = 1;

	public static SharedPreferences prefs;

	public static Point screenSize = new Point();
	public static DisplayMetrics displayMetrics = new DisplayMetrics();

	static {
		new ThreadLocal<>();
		new ThreadLocal<>();
	}

	public interface ResultCallback<T> {
		void onResult(T result);
	}

	static {
		// This block must stay below the field initializers for density, screenSize and
		// displayMetrics. Static initializers run in source order, so if it ran earlier those
		// declarations would afterwards reset density to 1 and replace the filled Point and
		// metrics.
		try {
			Class<?> clazz = Class.forName("android.app.ActivityThread");
			appContext = (Application) clazz.getDeclaredMethod("currentApplication").invoke(null);
			if (appContext == null) {
				appContext = (Application) Class.forName("android.app.AppGlobals").getMethod("getInitialApplication").invoke(null, (Object[]) null);
			}
			if (appContext != null) {
				init(appContext);
			}
		} catch (Exception e) {
			Log.e("Utilities", e.getMessage(), e);
		}
	}

	public static void init(Context context) {
		mainHandler = new Handler(context.getMainLooper());
		Configuration configuration = context.getResources().getConfiguration();
		prefs = context.getSharedPreferences("mainconfig", Context.MODE_PRIVATE);
		density = context.getResources().getDisplayMetrics().density;
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (manager != null) {
			Display display = manager.getDefaultDisplay();
			if (display != null) {
				display.getMetrics(displayMetrics);
				display.getSize(screenSize);
			}
		}
		// Replaces the display's width only when the dp-derived value differs by more than 3 px.
		// For example, 411 dp at density 2.625 gives ceil(1078.875) = 1079, so a display width of
		// 1080 is kept.
		if (configuration.screenWidthDp != Configuration.SCREEN_WIDTH_DP_UNDEFINED) {
			int newSize = (int) Math.ceil(configuration.screenWidthDp * density);
			if (Math.abs(screenSize.x - newSize) > 3) {
				screenSize.x = newSize;
			}
		}
		if (configuration.screenHeightDp != Configuration.SCREEN_HEIGHT_DP_UNDEFINED) {
			int newSize = (int) Math.ceil(configuration.screenHeightDp * density);
			if (Math.abs(screenSize.y - newSize) > 3) {
				screenSize.y = newSize;
			}
		}

		// Creates the RenderScript context once per process; later init calls leave it as is.
		if (RenderHolder.instance == null) {
			RenderHolder.instance = new RenderHolder();
			RenderHolder.renderScript = RenderScript.create(context.getApplicationContext());
		}
	}


	/**
	 * Every orientation other than portrait, including undefined, returns false.
	 */
	public static boolean isPortrait(Context context) {
		switch (context.getResources().getConfiguration().orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				return false;
			case Configuration.ORIENTATION_PORTRAIT:
				return true;
			default:
				return false;
		}
	}
}
