/*
 * The back-end modules the signing module talks to, each with the Retrofit service interface that
 * NetworkManager builds for it.
 */
package vnpt.it3.seldavan.data.service.core;

import vnpt.it3.seldavan.data.service.AuthServices;
import vnpt.it3.seldavan.data.service.BearerTokenServices;
import vnpt.it3.seldavan.data.service.TokenKeyServices;

public enum ModuleServiceType {
    AUTHSERVICES(AuthServices.class),
    BEARERTOKENSERVICES(BearerTokenServices.class),
    TOKENKEYSERVICES(TokenKeyServices.class);

    public final Class<?> service;

    ModuleServiceType(Class<?> service) {
        this.service = service;
    }
}
