package ca.obnelio.maf.net.postman;

import java.io.File;

/**
 * The type Form data.
 */
public class FormData {
    /**
     * Only key, src and type are serialized; json and file are transient and are skipped.
     */
    private String key;
    private String src;
    private String type;

    private transient String json;
    private transient File file;

    /**
     * Package-private; every part built through this constructor is of type "file".
     */
    FormData(final String key, final String src, final String json, final File file){
        this.key = key;
        this.src = src;
        this.type = "file";
        this.json = json;
        this.file = file;
    }

    /**
     * Sets key.
     *
     * @param key the key
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Gets key.
     *
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets src.
     *
     * @param src the src
     */
    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * Gets src.
     *
     * @return the src
     */
    public String getSrc() {
        return src;
    }

    /**
     * Sets type.
     *
     * @param type the type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * Sets json.
     *
     * @param json the json
     */
    public void setJson(String json) {
        this.json = json;
    }

    /**
     * Gets json.
     *
     * @return the json
     */
    public String getJson() {
        return json;
    }

    /**
     * Sets file.
     *
     * @param file the file
     */
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Gets file.
     *
     * @return the file
     */
    public File getFile() {
        return file;
    }
}
