/*
 * Plain holder for eight per-object permission flags, each with a matching getter and setter. The
 * flags are Boolean objects rather than primitives, so each starts as null and can stay unset,
 * distinct from false. No change events are fired, so listeners are not told when a flag changes.
 */
package ca.obnelio.field.mobile.application.securityroles;

public class ObjectPrivilege{

    /**
     * Unboxing any of these flags into a boolean while it is still null throws
     * NullPointerException, so callers need a null check or a default.
     */
    private Boolean viewAllowed;
    private Boolean createAllowed;
    private Boolean updateAllowed;
    private Boolean deleteAllowed;
    private Boolean publishAllowed;

    private Boolean hideAllowed;

    private Boolean modifyFromAllowed;
    private Boolean linkToOtherObjectsAllowed;

    public ObjectPrivilege() {
    }

    public void setViewAllowed(Boolean viewAllowed) {
        this.viewAllowed = viewAllowed;
    }

    public Boolean getViewAllowed() {
        return viewAllowed;
    }

    public void setCreateAllowed(Boolean createAllowed) {
        this.createAllowed = createAllowed;
    }

    public Boolean getCreateAllowed() {
        return createAllowed;
    }

    public void setUpdateAllowed(Boolean updateAllowed) {
        this.updateAllowed = updateAllowed;
    }

    public Boolean getUpdateAllowed() {
        return updateAllowed;
    }

    public void setDeleteAllowed(Boolean deleteAllowed) {
        this.deleteAllowed = deleteAllowed;
    }

    public Boolean getDeleteAllowed() {
        return deleteAllowed;
    }

    public void setPublishAllowed(Boolean publishAllowed) {
        this.publishAllowed = publishAllowed;
    }

    public Boolean getPublishAllowed() {
        return publishAllowed;
    }

    public void setHideAllowed(Boolean hideAllowed) {
        this.hideAllowed = hideAllowed;
    }

    public Boolean getHideAllowed() {
        return hideAllowed;
    }

    public void setModifyFromAllowed(Boolean modifyFromAllowed) {
        this.modifyFromAllowed = modifyFromAllowed;
    }

    public Boolean getModifyFromAllowed() {
        return modifyFromAllowed;
    }

    public void setLinkToOtherObjectsAllowed(Boolean linkToOtherObjectsAllowed) {
        this.linkToOtherObjectsAllowed = linkToOtherObjectsAllowed;
    }

    public Boolean getLinkToOtherObjectsAllowed() {
        return linkToOtherObjectsAllowed;
    }
}
