/*
 * The same services as NetworkManager, reached through the gateway at BASE_URL (a setting, like
 * NetworkManager.BASE_URL), with the same headers. Only the identity log goes this way.
 */
package vnpt.it3.seldavan.data.service.core;

import java.util.EnumMap;
import java.util.Map;

import io.reactivex.Observable;

public class GatewayNetworkManager {
    public static String BASE_URL = "https://gateway.seldavan.example/";

    private static final Map<ModuleServiceType, Object> services = new EnumMap<>(ModuleServiceType.class);
    private static String servicesBaseUrl;

    /**
     * Emits the gateway's service of the given module once; NetworkManager.getInstance(Context)
     * must have been called, since the headers come from its client.
     */
    public static Observable<Object> getService(ModuleServiceType type) {
        return Observable.fromCallable(() -> service(type));
    }

    private static synchronized Object service(ModuleServiceType type) {
        if (!BASE_URL.equals(servicesBaseUrl)) {
            services.clear();
            servicesBaseUrl = BASE_URL;
        }
        Object service = services.get(type);
        if (service == null) {
            service = NetworkManager.createRetrofit(BASE_URL, NetworkManager.getInstance(null).client(type)).create(type.service);
            services.put(type, service);
        }
        return service;
    }
}
