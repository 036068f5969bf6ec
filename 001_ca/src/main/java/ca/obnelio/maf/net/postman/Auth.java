package ca.obnelio.maf.net.postman;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Auth.
 */
public class Auth {
    /**
     * Basic auth.
     */
    String type = "basic";

    /**
     * Sized for two entries. The credentials constructor adds username first, then password.
     */
    List<AuthDetail> basic = new ArrayList<>(2);

    /**
     * Instantiates a new Auth.
     */
    public Auth(){}

    /**
     * Instantiates a new Auth.
     *
     * @param userName the user name
     * @param password the password
     */
    public Auth(final String userName, final String password) {
        addBasic(new AuthDetail("username", userName));
        addBasic(new AuthDetail("password", password));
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
     * Add basic.
     *
     * @param basic the basic
     */
    public void addBasic(final AuthDetail basic){
        this.basic.add(basic);
    }

    /**
     * Sets basic.
     *
     * @param basic the basic
     */
    public void setBasic(final List<AuthDetail> basic) {
        // Replaces the list itself, so later addBasic calls append to the list passed in here.
        this.basic = basic;
    }

    /**
     * Gets basic.
     *
     * @return the basic
     */
    public List<AuthDetail> getBasic() {
        return basic;
    }
}
