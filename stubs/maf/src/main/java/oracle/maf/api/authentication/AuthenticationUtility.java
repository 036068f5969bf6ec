/*
 * Stand-in for the framework container (not the framework's code): looks up the authentication
 * of a credential-store key (connection).
 */
package oracle.maf.api.authentication;

public final class AuthenticationUtility {

    private static final AuthenticationUtility INSTANCE = new AuthenticationUtility();

    private AuthenticationUtility() {
    }

    public static AuthenticationUtility getInstance() {
        return INSTANCE;
    }

    public AuthenticationPlatform lookupByCredentialStoreKey(String credentialStoreKey) {
        return new AuthenticationPlatform(credentialStoreKey);
    }
}
