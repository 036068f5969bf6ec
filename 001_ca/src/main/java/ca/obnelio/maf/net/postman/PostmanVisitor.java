/*
 * Turns one REST web service call into a collection request. The visit method takes the user name
 * from the stored Authorization token, copies the request headers, rebuilds the URL against the
 * service's connection endpoint and records its query parameters, then picks a data mode by HTTP
 * method. For non-GET calls the body is either written to files under the collection path or
 * captured as escaped raw JSON text. The finished Request is stored as the visitor's result, so
 * callers read it with getResult once visit returns.
 */
package ca.obnelio.maf.net.postman;

import ca.obnelio.maf.net.ws.PostMultiPartFormData;
import ca.obnelio.maf.net.ws.RestWebService;
import ca.obnelio.maf.net.ws.SendFileRestWebService;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;

import oracle.maf.api.authentication.AuthenticationPlatform;
import oracle.maf.api.authentication.AuthenticationUtility;

public class PostmanVisitor extends WsVisitor<Request> {
    /**
     * Supplies the collection id stamped on every request this visitor builds.
     */
    private Collection collection;

    public PostmanVisitor(Collection collection) {
        this.collection = collection;
    }
    @Override
    public void visit(RestWebService ws) {
        Request request = new Request();
        request.setCollectionId(collection.getId());

        AuthenticationPlatform ap =
            AuthenticationUtility.getInstance().lookupByCredentialStoreKey("MobileServer");
        String token = (String)ap.getToken("Authorization");
        // Drops the first six characters of the token, the length of a "Basic " scheme prefix, and
        // Base64-decodes the rest.
        String subtoken = token.substring(6);
        subtoken = new String(Base64.getDecoder().decode(subtoken));
        // Limit 2 splits only at the first colon, so "bob:pa:ss" gives user "bob". The password
        // part is never used, and the Auth below gets an empty second value.
        String[] keypair = subtoken.split(":", 2);
        String userName = keypair[0];
        
        StringBuilder header = new StringBuilder();
        Map<String, String> props = ws.getServiceAdapter().getRequestProperties();
        // Every property except the device name, Content-Length and Authorization is joined as
        // "key: value" in map iteration order. The separator appended is a backslash followed by n
        // (two characters), not a newline.
        props.forEach((key, value) -> {
            if (!"x-cm-deviceName".equals(key) && !"Content-Length".equals(key) && !"Authorization".equals(key)) {
                header.append(key).append(": ").append(value).append("\\n");
            }
        });
        request.setHeaders(header.toString());

        request.setAuth(new Auth(userName, ""));

        String endPoint = ws.getServiceAdapter().getConnectionEndPoint(ws.getServiceAdapter().getConnectionName());
        String url = ws.getUrl();
        // The name is everything before the first '?'. A '?' at index 0, or no '?', leaves the
        // whole URL as the name. For example, "/a/b?x=1&y=%20z" gives name "/a/b" and, after the
        // loop, newUrl "/a/b?x=1&y= z&", so the rebuilt URL always ends in '?' or '&'.
        int qidx = url.indexOf('?');
        String name = qidx > 0 ? url.substring(0, qidx) : url;
        final StringBuilder newUrl = new StringBuilder(name).append('?');

        // Slashes become underscores and the first character is dropped, so "/a/b" names the
        // request "a_b". This name also prefixes the body files written below.
        request.setName(name.replace('/','_').substring(1));
        request.setDescription("");
        request.setMethod(ws.getRequestMethod());
        // Runs only when text follows the '?'. Empty pieces, as from "&&", are skipped.
        if (qidx > 0 && url.length() > qidx+1) {
            String query = url.substring(qidx+1);
            String[] params = query.split("&");
            for (String param : params) {
                if (!param.isEmpty()) {
                    // Limit 2 keeps any '=' inside the value. "key" leaves no pairs[1]; such a
                    // parameter gets an empty value.
                    String[] pairs = param.split("=", 2);
                    String paramValue = pairs.length > 1 ? pairs[1] : "";
                    try {
                        // The decoded value goes into both the query list and the rebuilt URL. If
                        // decoding throws, the value stays encoded.
                        paramValue = URLDecoder.decode(paramValue, "UTF-8");
                    } catch (UnsupportedEncodingException et) {
                        et.printStackTrace();
                    }
                    // Query parameters are listed separately only for non-GET calls; every call
                    // keeps them in the URL.
                    if (!request.getMethod().equals("GET")) {
                        request.addQueryParams(pairs[0], paramValue);
                    }
                    newUrl.append(pairs[0]).append('=').append(paramValue).append('&');
                }
            }
        }
        request.setUrl(endPoint + newUrl.toString());

        // Non-GET calls use the "raw" data mode; GET calls fall to "params".
        if (!request.getMethod().equals("GET")) {
            // The stream starts with no destination. Each branch points it at a file before
            // writing and calls flushAndClose after.
            RequestDataOutputStream rdos = new RequestDataOutputStream(null);
            try {
                request.setDataMode("raw");
                if (ws instanceof SendFileRestWebService) {
                    SendFileRestWebService sfws = (SendFileRestWebService)ws;
                    if (sfws.getJson() != null) {
                        // JSON goes to "<collection path>/<request name>.json".
                        String fileName = Collection.getPath() + File.separator + request.getName() + ".json";
                        rdos.setDestFile(fileName);
                        rdos.writeToOut(sfws.getJson().getBytes());
                        rdos.flushAndClose();
                    }
                    if (sfws.getFile() != null) {
                        String fileName = Collection.getPath() + File.separator + request.getName() + "_" + sfws.getFile().getName();
                        rdos.setDestFile(fileName);
                        rdos.writeToOut(sfws.getFileContent().getBytes());
                        rdos.flushAndClose();
                    }
                } else if (ws instanceof PostMultiPartFormData) {
                    PostMultiPartFormData mpws = (PostMultiPartFormData)ws;
                    if (mpws.getJson() != null) {
                        String fileName = Collection.getPath() + File.separator + request.getName() + ".json";
                        rdos.setDestFile(fileName);
                        rdos.writeToOut(mpws.getJson().getBytes());
                        rdos.flushAndClose();
                    }
                    if (mpws.getFile() != null) {
                        // The multipart file is copied under its own file name, with no
                        // request-name prefix.
                        String fileName = Collection.getPath() + File.separator + mpws.getFile().getName();
                        rdos.setDestFile(fileName);
                        rdos.writeFile(mpws.getFile(), false);
                        rdos.flushAndClose();
                    }
                } else {
                    // Plain services write their request JSON into the stream. Each double quote
                    // then becomes \" ; quoteReplacement is needed because a backslash in a
                    // replaceAll replacement is otherwise read as an escape.
                    ws.sendRequestDataToJson(rdos);
                    request.setRawModeData(rdos.getRequestData().replaceAll("\"", Matcher.quoteReplacement("\\\"")));
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            request.setDataMode("params");
        }
        
            
        setResult(request);
    }


}
