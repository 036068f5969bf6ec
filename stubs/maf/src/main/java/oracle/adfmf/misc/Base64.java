/*
 * Stand-in for the framework's Base64 helper (not the framework's code); hands on to
 * java.util.Base64.
 */
package oracle.adfmf.misc;

public final class Base64 {

    private Base64() {
    }

    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }
}
