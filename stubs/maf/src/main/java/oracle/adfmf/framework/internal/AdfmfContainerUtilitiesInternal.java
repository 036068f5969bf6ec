/*
 * Stand-in for the framework container (not the framework's code): asynchronous JavaScript calls
 * into a hidden feature. The photo pickers hand back a copy of the file that setting
 * maf.device.photo names (none set: nothing picked); other functions are printed and give null.
 */
package oracle.adfmf.framework.internal;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import maf.container.Settings;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.json.JSONArray;

public final class AdfmfContainerUtilitiesInternal {

    private AdfmfContainerUtilitiesInternal() {
    }

    public static Object invokeAsyncContainerJavaScriptFunction(String hiddenFeature, String featureId, String function,
            Object[] args, Class<?> resultType, long timeoutMs) {
        System.out.println("[container] async js " + featureId + ": " + function + "(" + Arrays.deepToString(args) + ")");
        if (function.equals("pickSinglePhoto")) {
            return pickedPhoto();
        }
        if (function.equals("pickMultiplePhotos")) {
            JSONArray a = new JSONArray();
            String url = pickedPhoto();
            if (!url.isEmpty()) {
                a.put(url);
            }
            return a;
        }
        return null;
    }

    /** A file: URL of a fresh copy of the maf.device.photo file in the temporary folder, or "". */
    private static String pickedPhoto() {
        String photo = Settings.get("maf.device.photo", null);
        if (photo == null) {
            System.out.println("[container] no photo picked (setting maf.device.photo is not set)");
            return "";
        }
        File src = new File(photo);
        File copy = new File(AdfmfJavaUtilities.getDirectoryPathRoot(0),
                "picked-" + System.currentTimeMillis() + "-" + src.getName());
        try {
            Files.copy(src.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("cannot copy the photo " + photo + ": " + e, e);
        }
        return copy.toURI().toString();
    }
}
