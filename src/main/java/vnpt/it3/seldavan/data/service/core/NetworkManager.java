/*
 * Builds one Retrofit service per ModuleServiceType against BASE_URL (a setting: a run or a test
 * points it at its server), with Gson and RxJava 2. Requests to the bearer-token services carry
 * "Authorization: Bearer <token>" with the token kept in prefs, and requests to the token-key
 * services carry the host's token key from the stored InputData. A service is made when first
 * asked for, and made again when BASE_URL has changed.
 */
package vnpt.it3.seldavan.data.service.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.EnumMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import vnpt.it3.seldavan.data.model.InputData;
import vnpt.it3.seldavan.data.source.local.AuthLocalDataSource;
import vnpt.it3.seldavan.data.source.local.InputDataLocalDataSource;

public class NetworkManager {
    public static String BASE_URL = "https://api.seldavan.example/";

    private static NetworkManager INSTANCE;
    private final Context context;
    private final Map<ModuleServiceType, Object> services = new EnumMap<>(ModuleServiceType.class);
    private String servicesBaseUrl;

    private NetworkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkManager getInstance(Context context) {
        if (INSTANCE == null)
            INSTANCE = new NetworkManager(context);
        return INSTANCE;
    }

    public void initRetrofitModuleService(ModuleServiceType type) {
        service(type);
    }

    /**
     * Emits the service of the given module once; getInstance(Context) must have been called.
     */
    public static Observable<Object> getService(ModuleServiceType type) {
        return Observable.fromCallable(() -> INSTANCE.service(type));
    }

    private synchronized Object service(ModuleServiceType type) {
        if (!BASE_URL.equals(servicesBaseUrl)) {
            services.clear();
            servicesBaseUrl = BASE_URL;
        }
        Object service = services.get(type);
        if (service == null) {
            service = createRetrofit(BASE_URL, client(type)).create(type.service);
            services.put(type, service);
        }
        return service;
    }

    OkHttpClient client(ModuleServiceType type) {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();
            if (type == ModuleServiceType.BEARERTOKENSERVICES) {
                String accessToken = AuthLocalDataSource.getInstance(context).getAccessToken();
                if (!TextUtils.isEmpty(accessToken))
                    request.header("Authorization", "Bearer " + accessToken);
            } else if (type == ModuleServiceType.TOKENKEYSERVICES) {
                InputData inputData = InputDataLocalDataSource.getInstance(context).getInputData();
                if (inputData != null && !TextUtils.isEmpty(inputData.getTokenId()))
                    request.header("Token-Key", inputData.getTokenId());
            }
            return chain.proceed(request.build());
        }).build();
    }

    public static Retrofit createRetrofit(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
