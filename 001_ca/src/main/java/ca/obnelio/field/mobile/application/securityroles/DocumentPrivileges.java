/*
 * Holds an array of privileges keyed by document type and writes each entry's show-in-menu, edit
 * and create flags to preferences under a key built from its type. getPrefrenceString turns a type
 * and a property name into an EL expression, and assignDocumentPrivilege walks the array, calling
 * it three times per entry.
 */
package ca.obnelio.field.mobile.application.securityroles;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class DocumentPrivileges {
    private DocPrivilege [] docPrivilege;
    /**
     * A key prefix without the #{ } wrapper; getPrefrenceString adds the wrapper around the
     * prefix, type and property.
     */
    public static String USERSECURITY_DOCUMENT_PREF = "preferenceScope.application.userSecurityRoles.docPrivilege.";
    public void setDocPrivilege(DocPrivilege[] docPrivilege) {
        this.docPrivilege = docPrivilege;
    }

    public DocPrivilege[] getDocPrivilege() {
        return docPrivilege;
    }
    
    
    /**
     * Writes every flag, true or false, so a right the server no longer grants replaces the value
     * stored before. A null array writes nothing.
     */
    public void assignDocumentPrivilege(){
        if(docPrivilege != null){
            
            for(int i = 0; i < docPrivilege.length; i++){
                // The try covers one entry at a time, so a failure on one entry, such as a null
                // element, is printed and the loop moves on; writes already made for that entry
                // stay.
                try {
                    AdfmfJavaUtilities.setELValue(getPrefrenceString(docPrivilege[i].getType(),DocPrivilege.SHOW_IN_MENU), docPrivilege[i].isShowInMenu());
                    AdfmfJavaUtilities.setELValue(getPrefrenceString(docPrivilege[i].getType(),DocPrivilege.EDIT), docPrivilege[i].isEdit());
                    AdfmfJavaUtilities.setELValue(getPrefrenceString(docPrivilege[i].getType(),DocPrivilege.CREATE), docPrivilege[i].isCreate());
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                }
            }
            
            
        }
    }
    
    public static String getPrefrenceString(String type, String property){
        String preferenceString = "";
        // A null type gives back an empty string instead of an expression.
        if(type == null) return preferenceString;
        type = type.replace("'","_");
        // Apostrophes become underscores and a leading digit gets an underscore in front; other
        // characters such as spaces pass through unchanged. For example, type 3D with property x
        // gives #{preferenceScope.application.userSecurityRoles.docPrivilege._3D.x}, and type
        // Owner's gives the segment Owner_s.
        if(type.length() > 0 && Character.isDigit(type.charAt(0))) type = "_" + type;
        preferenceString = "#{" + USERSECURITY_DOCUMENT_PREF + type + "." + property + "}";
        return preferenceString;
        
    }
}
