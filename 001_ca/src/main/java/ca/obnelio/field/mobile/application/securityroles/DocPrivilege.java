package ca.obnelio.field.mobile.application.securityroles;

/**
 * The user's privileges on one document type, as the server sends them in
 * documentPrivileges.docPrivilege. The constants are the preference property names that
 * DocumentPrivileges.getPrefrenceString appends after the type.
 */
public class DocPrivilege {
    public static final String SHOW_IN_MENU = "showInMenu";
    public static final String EDIT = "edit";
    public static final String CREATE = "create";

    private String type;
    private boolean showInMenu;
    private boolean edit;
    private boolean create;

    public DocPrivilege() {
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setShowInMenu(boolean showInMenu) {
        this.showInMenu = showInMenu;
    }

    public boolean isShowInMenu() {
        return showInMenu;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setCreate(boolean create) {
        this.create = create;
    }

    public boolean isCreate() {
        return create;
    }
}
