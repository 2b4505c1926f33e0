/*
 * Downloads contract PDFs from the full URLs the back end gives (HopDongChoKy.url, url_hddt,
 * HopDongNhap.url) through FileServices.
 */
package vnpt.it3.seldavan.data.source;

import android.content.Context;

import io.reactivex.Maybe;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Response;
import vnpt.it3.seldavan.data.service.FileServices;
import vnpt.it3.seldavan.data.service.core.NetworkManager;

public class FileRepository {
    private static FileRepository INSTANCE;
    private FileServices fileServices;

    private FileRepository(Context context) {
        // The context is used only to make sure the NetworkManager singleton exists. It is not
        // kept here.
        NetworkManager.getInstance(context);
    }

    public static synchronized FileRepository getInstance(Context context) {
        if (INSTANCE == null)
            INSTANCE = new FileRepository(context);
        return INSTANCE;
    }

    public Maybe<Response<ResponseBody>> downloadFilePDF(String url) {
        // defer postpones creating the service and the request until subscription. Each
        // subscription starts its own download, and the Maybe finishes after a single Response.
        return Maybe.defer(() -> service().downloadFile(url));
    }

    private synchronized FileServices service() {
        if (fileServices == null)
            fileServices = NetworkManager.createRetrofit(NetworkManager.BASE_URL, new OkHttpClient()).create(FileServices.class);
        return fileServices;
    }
}
