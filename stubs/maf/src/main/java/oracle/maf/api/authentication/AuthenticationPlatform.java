/*
 * Stand-in for the framework container (not the framework's code): the tokens of the current
 * login; "Authorization" is the HTTP basic-auth header value ("Basic " + Base64(user:password)),
 * or null when nobody is logged in.
 */
package oracle.maf.api.authentication;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import maf.container.Container;

public class AuthenticationPlatform {

    private final String credentialStoreKey;

    AuthenticationPlatform(String credentialStoreKey) {
        this.credentialStoreKey = credentialStoreKey;
    }

    public Object getToken(String name) {
        if (!"Authorization".equals(name) || Container.userName() == null) {
            return null;
        }
        String pair = Container.userName() + ":" + Container.password();
        return "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String toString() {
        return "AuthenticationPlatform[" + credentialStoreKey + "]";
    }
}
