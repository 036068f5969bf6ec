/*
 * Two shared instances stand for internal and external users; since equals is not overridden, the
 * checks compare identity.
 */
package ca.obnelio.field.mobile.application;

public class UserType {

    public static final UserType INTERNAL = new UserType(0);
    public static final UserType EXTERNAL = new UserType(1);

    private int value;

    private UserType(int value) {
        this.value = value;
    }

    public boolean isInternal() {
        return this.equals(INTERNAL);
    }

    public boolean isExternal() {
        return this.equals(EXTERNAL);
    }

}
