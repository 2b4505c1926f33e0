/*
 * Static helpers that write signing data to the app cache directory and convert images. They save
 * a bitmap as PNG, save base64 text or a response body as timestamped PDFs, encode a bitmap as
 * base64 JPEG, and look up a MIME type from a URL's extension. They share no state. Write failures
 * print a stack trace: saveBitmapToCache still returns the file, while the PDF writers return
 * null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import okio.BufferedSink;
import okio.Okio;

import okhttp3.ResponseBody;

public class ContractFileUtils {

	/**
	 * Uses a fixed file name, so each call replaces the previous image; returns null when there is
	 * no cache directory.
	 */
	public static File saveBitmapToCache(@NonNull Context context, Bitmap bitmap) throws IOException {
		File file;
		File dir = context.getCacheDir();
		if(dir == null)
			return null;
		String FILE_NAME = "signSeldavan.png";
		String path = dir.getPath() + File.separator + FILE_NAME;
		file = new File(path);
		if(file.exists())
			file.delete(); // delete existing document

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] bytes = stream.toByteArray();

		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			fos.write(bytes);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	public static File saveBase64AsPdf(@NonNull Context context, @NonNull String contentBase64) {
		try {
			// The file name is "HD" plus a timestamp to the second, so two saves in the same
			// second target the same file; append is false, so the later one overwrites.
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
			File file = new File(context.getCacheDir(), "HD" + timeStamp + ".pdf");
			byte[] bytes = new byte[0];
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				bytes = Base64.getDecoder().decode(contentBase64);
			} else {
				bytes = android.util.Base64.decode(contentBase64, android.util.Base64.DEFAULT);
			}
			FileOutputStream os = new FileOutputStream(file, false);
			os.write(bytes);
			os.flush();
			os.close();

			return file;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static File savePdfFromStream(@NonNull Context context, @NonNull ResponseBody responseBody) {
		try {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
			File file = new File(context.getCacheDir(), "HD" + timeStamp + ".pdf");
			// The sink is closed before the file is returned; an IOException anywhere in these
			// steps gives null.
			BufferedSink bufferedSink = Okio.buffer(Okio.sink((file)));
			bufferedSink.writeAll(responseBody.source());
			bufferedSink.close();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String encodeBitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
		// The image is encoded as PNG, which keeps a signature's transparency. Devices below API 26,
		// which lack java.util.Base64, encode with android.util.Base64 without line breaks.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
		byte[] b = byteArrayBitmapStream.toByteArray();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return java.util.Base64.getEncoder().encodeToString(b);
		}
		return android.util.Base64.encodeToString(b, android.util.Base64.NO_WRAP);
	}


	public static String getMimeType(String url) {
		String type = null;
		// type stays null when no extension is found or the extension is unknown to MimeTypeMap.
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension != null) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		}
		return type;
	}
}
