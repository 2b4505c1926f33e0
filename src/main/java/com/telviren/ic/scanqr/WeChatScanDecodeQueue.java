/*
 * Runs QR detection on camera bitmaps off the main thread and delivers hits to the listener on the
 * main thread. When the lifecycle owner is created it loads the detector models. After that, each
 * decodeAsync call runs a DecodeTask on a single worker thread, but only if no earlier task is
 * still running. A task that finds a code posts a QRResult to the main-thread handler, which
 * forwards it to the inherited listener unless the owner is already destroyed. On destroy, pending
 * messages are dropped, the worker thread is shut down and the observer unregisters itself.
 */
package com.telviren.ic.scanqr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class WeChatScanDecodeQueue extends DecodeQueueBase implements LifecycleObserver {

	private final Context context;

	private enum MessageType {
		onResult
	}

	/**
	 * Bound to the main looper, so listener callbacks always run on the UI thread even though
	 * decoding runs on the executor thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull
								  Message msg
		) {
			// A result that arrives after the owner is destroyed is discarded instead of being
			// delivered to a dead screen.
			if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
				return;
			}

			if (msg.what == MessageType.onResult.ordinal() && msg.obj instanceof QRResult) {
				QRResult qrResult = (QRResult) msg.obj;
				// call listener
				QRResultListener listener = WeChatScanDecodeQueue.this.listener;
				if (listener != null) {
					listener.onQRResult(qrResult);
				}
			}
		}
	};

	private final ExecutorService executor;

	/**
	 * Most recent decode job; decodeAsync checks it to ensure at most one decode is in flight.
	 */
	private FutureTask<List<DecodeResult>> task = null;
	private final LifecycleOwner lifecycleOwner;

	public WeChatScanDecodeQueue(Context context, LifecycleOwner lifecycleOwner) {
		this.context = context;
		this.executor = Executors.newSingleThreadExecutor();
		this.lifecycleOwner = lifecycleOwner;
		// Registering here makes the annotated methods below run on the owner's lifecycle events,
		// starting with model loading on ON_CREATE.
		lifecycleOwner.getLifecycle().addObserver(this);
	}

	private void initDetector() throws IOException {
		// The returned flag is unused; isReady reads the detector's state instead.
		WeChatQRCodeDetector.getInstance().loadModels(this.context);
	}

	public void decodeAsync(BitmapSource source) {
		// Frames that arrive while a decode is still running are dropped, not queued.
		if (this.task == null || this.task.isDone()) {
			this.task = new FutureTask<>(new DecodeTask(source));
			this.executor.execute(this.task);
		}
	}

	public boolean isReady() {
		return WeChatQRCodeDetector.getInstance().isInitialized();
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	public void onCreate() {
		try {
			initDetector();
		} catch (IOException | LinkageError e) {
			// A copy failure is only logged, so the detector stays uninitialised and every later
			// detect returns an empty list.
			Log.e("WeChatScanDecodeQueue", e.getMessage(), e);
		}
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	public void onResume() {
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	public void onStop() {
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		// Removes queued result messages so none reach the listener after destruction, and lets the
		// worker thread end once a decode still running is done.
		this.handler.removeCallbacksAndMessages(null);
		this.executor.shutdown();
		this.lifecycleOwner.getLifecycle().removeObserver(this);
	}


	private class DecodeTask implements Callable<List<DecodeResult>> {

		private final BitmapSource source;

		DecodeTask(BitmapSource source) {
			this.source = source;
		}

		@Override
		public List<DecodeResult> call() {
			List<DecodeResult> results = new ArrayList<>();
			// Crop to the selected region, if one is set
			Bitmap bitmap = this.source.cropToPosition(this.source.getPosition());
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			try {
				// detect in the cropped region
				if (this.source.getPosition() != null) {
					results.addAll(WeChatQRCodeDetector.getInstance().detect(ImageUtils.toByteArray(bitmap), width, height));
				}
				// fall back to the full bitmap
				if (this.source.getPosition() == null || results.isEmpty()) {
					bitmap = this.source.copyBitmap();
					width = this.source.getWidth();
					height = this.source.getHeight();
					results.addAll(WeChatQRCodeDetector.getInstance().detect(ImageUtils.toByteArray(bitmap), width, height));
				}
				if (!results.isEmpty()) {
					// Widen the boundaries by 50 px, clamped to the bitmap
					DecodeResult decodeResult = results.get(0);
					Rect rect = new Rect(
									Math.max(decodeResult.getRect().left - 50, 0),
									Math.max(decodeResult.getRect().top - 50, 0),
									Math.min(decodeResult.getRect().right + 50, width),
									Math.min(decodeResult.getRect().bottom + 50, height)
					);
					decodeResult = new DecodeResult(decodeResult.getText(), rect);

					// Create a QR result from the copy of the original and cropped image based on region
					QRResult qrResult = new QRResult(decodeResult,
									this.source.copyBitmap(),
									ImageUtils.crop(bitmap, rect)
					);

					// Post the result to the main thread
					handler.sendMessage(Message.obtain(
									handler,
									MessageType.onResult.ordinal(),
									qrResult)
					);
				}
			} catch (Exception e) {
				Log.e("WeChatScanDecodeQueue", "decode failed, " + Log.getStackTraceString(e));
			} finally {
				// Clean up the bitmap if unused
				if (results.isEmpty() && bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			return results;
		}
	}

}
