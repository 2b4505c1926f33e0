/*
 * Wraps a native QR detector as a lazily created process-wide singleton. The native library loads
 * when the class loads, then loadModels copies four model files from the app assets into private
 * storage and passes their paths to the native init. That init's return code is kept in
 * initResult, and detect only calls the native detector once that code is 0. Before that it
 * returns an empty list. Callers therefore must run loadModels or initDetector successfully before
 * detect can find anything.
 */
package com.telviren.ic.scanqr;

import android.content.Context;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WeChatQRCodeDetector {
	private static volatile WeChatQRCodeDetector instance;

	/**
	 * Return code of the native init; -1 until init runs, and 0 is the only value treated as
	 * ready.
	 */
	private int initResult = -1;

	static {
		// Runs once when the class is first used; a wrapped failure thrown here surfaces to that
		// caller as ExceptionInInitializerError.
		try {
			WeChatQRCodeNative.loadLibrary();
		} catch (UnsatisfiedLinkError e) {
			throw new UnsupportedOperationException("Library not found: " + e.getMessage());
		} catch (SecurityException e) {
			throw new UnsupportedOperationException("Security exception: " + e.getMessage());
		} catch (Exception e) {
			throw new UnsupportedOperationException("Unexpected error: " + e.getMessage());
		}
	}

	private WeChatQRCodeDetector() {
	}

	public static class Result extends DecodeResult {
		public Result(String text, Rect rect) {
			super(text, rect);
		}
	}

	private void copyAsset(Context context, String assetPath, String targetDirectory) throws IOException {
		// The name keeps its leading slash, e.g. "/sr.prototxt"; File(parent, child) still joins
		// it under the folder.
		String fileName = assetPath.substring(assetPath.lastIndexOf('/'));
		File folder = new File(targetDirectory);
		folder.mkdirs();
		File file = new File(folder, fileName);
		// An existing file is never overwritten, so later calls reuse the copy already on disk. The
		// copy goes to a temporary file that takes the name only once complete, so a copy cut short
		// leaves no file under the name and the next call copies again.
		if (file.exists()) {
			return;
		}
		File partial = new File(folder, fileName + ".part");
		try (InputStream inputStream = context.getAssets().open(assetPath);
			 OutputStream outputStream = new FileOutputStream(partial)) {
			StreamUtils.copy(inputStream, outputStream);
		}
		partial.renameTo(file);
	}

	public static WeChatQRCodeDetector getInstance() {
		if (instance == null) {
			synchronized (WeChatQRCodeDetector.class) {
				if (instance == null) {
					instance = new WeChatQRCodeDetector();
				}
			}
		}
		return instance;
	}

	private Result[] detectRGBNative(byte[] image, int width, int height) { return WeChatQRCodeNative.detectRGB(image, width, height); }

	private int init(String detect_prototxt_path, String detect_caffe_model_path, String sr_prototxt_path, String sr_caffe_model_path) { return WeChatQRCodeNative.init(detect_prototxt_path, detect_caffe_model_path, sr_prototxt_path, sr_caffe_model_path); }

	public List<DecodeResult> detect(byte[] image, int width, int height) {
		List<DecodeResult> results = new ArrayList<>();
		// With no successful init, the native detector is never called and an empty list is
		// returned.
		if (initResult == 0) {
			Result[] detect_output = detectRGBNative(image, width, height);
			if (detect_output.length > 0) {
				results.addAll(Arrays.asList(detect_output));
			}
		}
		return results;
	}

	public boolean isInitialized() {
		return initResult == 0;
	}

	public boolean loadModels(Context context) throws IOException {
		String path = context.getFilesDir().getCanonicalPath() + "/wechat_qrcode_model";
		copyAsset(context, "wechat_qrcode/detect.prototxt", path);
		copyAsset(context, "wechat_qrcode/detect.caffemodel", path);
		copyAsset(context, "wechat_qrcode/sr.prototxt", path);
		copyAsset(context, "wechat_qrcode/sr.caffemodel", path);
		return initDetector(path + "/detect.prototxt",
						  path + "/detect.caffemodel",
						  path + "/sr.prototxt",
						  path + "/sr.caffemodel"
		);
	}

	public boolean initDetector(
					String detect_prototxt_path,
					String detect_caffe_model_path,
					String sr_prototxt_path,
					String sr_caffe_model_path) {

		// already initialized
		if (isInitialized()) {
			return true;
		}
		// init detector
		initResult = init(detect_prototxt_path,
						detect_caffe_model_path,
						sr_prototxt_path,
						sr_caffe_model_path);
		return initResult == 0;
	}

}
