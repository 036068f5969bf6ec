/*
 * Holds the signed-in user's identity and profile, and mirrors that profile to and from the local
 * PMUSERS table through database operations submitted to the current application manager. The
 * constructor splits tenant and user name out of the security context name. Each profile setter
 * fires a property-change event, so a load from PMUSERS notifies bound listeners. Getters such as
 * the current project sequence and the user type trigger a blocking load when their value is still
 * null. It also builds an AES-encrypted, URL-safe Base64 form of the decoded Basic authorization
 * value and sets up the per-module security roles.
 */
package ca.obnelio.field.mobile.application;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.core.DatabaseOperation;
import ca.obnelio.field.mobile.application.securityroles.AuthenticatedUserSecurityRoles;
import ca.obnelio.field.mobile.application.sql.DuplicateStatementDefinitionException;
import ca.obnelio.field.mobile.application.sql.StatementDefinitionNotFoundException;
import ca.obnelio.maf.sync.OperationParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;
import java.util.Hashtable;
import java.util.concurrent.Future;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.maf.api.authentication.AuthenticationPlatform;
import oracle.maf.api.authentication.AuthenticationUtility;

public class TheAuthenticatedUser {
    
    /**
     * Written into SYNC_FLAG on every save, so a freshly saved user row is marked as not modified.
     */
    public static final int MODIFIED_FLAG = 0;
    //tenant delimiter
    public static final String TENANT_DELIMITER = "||";
    //encryption seed
    private final String encryptionSeed = "REPLACE_ME_KEY16";
    //api settings
    public static final String INFO_WEB_SERVICE_PATH = "user/authenticated";
    public static final String USER_SECURITY_ROLE = "/v1/user/authenticatedSecurityRoles";
    /**
     * Joined onto the user storage directory by getAuthenticatedUserSecurityRoleFilePath.
     */
    public static final String USER_SECURITY_ROLE_FILE = "UserSecurityRoles.json";
    
    /**
     * Stays null when the security user name has no tenant delimiter; hasTenant relies on this.
     */
    private String tenant;
    private String username;
    private String pmUser;
    private String companyCode;
    private String companyName;
    /**
     * Kept as a string and parsed to a long by getCurrentProjectOraseq.
     */
    private String defaultProjectOraseq;
    private String defaultProjectCode;
    private String defaultProjectName;
    private String partnerCode;
    private String contactCode;
    private String partnerTypeCode;
    private String privilegedCollaborator;
    private AuthenticatedUserSecurityRoles userSecurityRoles;
    /**
     * Cached by getUserType after its first computation and never cleared here, so later profile
     * changes do not alter it.
     */
    private UserType myType;
    /**
     * Each profile setter fires through this, passing the value held before the assignment and the
     * new one.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Example: a security name of "t1||u1" gives tenant "t1" and username "u1", while "u1" gives
     * username "u1" and a null tenant.
     */
    public TheAuthenticatedUser() {
        
        String securityUserName = AdfmfJavaUtilities.getELValue("#{securityContext.userName}").toString();
        int tenantDelimiterIndex = securityUserName.indexOf(TENANT_DELIMITER);
        //split tenant and user name when the delimiter is present
        if(tenantDelimiterIndex != -1){
            // Adding the delimiter length (two characters) starts the user name just past the
            // "||".
            this.username = securityUserName.substring(tenantDelimiterIndex + TENANT_DELIMITER.length());
            this.tenant = securityUserName.substring(0, tenantDelimiterIndex);
        }else{
            this.username = securityUserName;
        }
        
        //init...
        this.userSecurityRoles = new AuthenticatedUserSecurityRoles();
    }

    /**
     * The old value is captured before the assignment so the change event carries both values; the
     * same pattern is repeated in every setter below.
     */
    public void setPmUser(String pmUser) {
        String oldPmUser = this.pmUser;
        this.pmUser = pmUser;
        this.propertyChangeSupport.firePropertyChange("pmUser", oldPmUser, pmUser);
    }

    public String getPmUser() {
        return pmUser;
    }

    public void setCompanyCode(String companyCode) {
        String oldCompanyCode = this.companyCode;
        this.companyCode = companyCode;
        this.propertyChangeSupport.firePropertyChange("companyCode", oldCompanyCode, companyCode);
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyName(String companyName) {
        String oldCompanyName = this.companyName;
        this.companyName = companyName;
        this.propertyChangeSupport.firePropertyChange("companyName", oldCompanyName, companyName);
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setDefaultProjectOraseq(String defaultProjectOraseq) {
        String oldDefaultProjectOraseq = this.defaultProjectOraseq;
        this.defaultProjectOraseq = defaultProjectOraseq;
        this.propertyChangeSupport.firePropertyChange("defaultProjectOraseq", oldDefaultProjectOraseq, defaultProjectOraseq);
    }

    public String getDefaultProjectOraseq() {
        return defaultProjectOraseq;
    }

    public void setDefaultProjectCode(String defaultProjectCode) {
        String oldDefaultProjectCode = this.defaultProjectCode;
        this.defaultProjectCode = defaultProjectCode;
        this.propertyChangeSupport.firePropertyChange("defaultProjectCode", oldDefaultProjectCode, defaultProjectCode);
    }

    public String getDefaultProjectCode() {
        return defaultProjectCode;
    }

    public void setDefaultProjectName(String defaultProjectName) {
        String oldDefaultProjectName = this.defaultProjectName;
        this.defaultProjectName = defaultProjectName;
        this.propertyChangeSupport.firePropertyChange("defaultProjectName", oldDefaultProjectName, defaultProjectName);
    }

    public String getDefaultProjectName() {
        return defaultProjectName;
    }

    public void setPartnerCode(String partnerCode) {
        String oldPartnerCode =this.partnerCode;
        this.partnerCode = partnerCode;
        this.propertyChangeSupport.firePropertyChange("partnerCode", oldPartnerCode, partnerCode);
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public void setContactCode(String contactCode) {
        String oldContactCode = this.contactCode;
        this.contactCode = contactCode;
        this.propertyChangeSupport.firePropertyChange("contactCode", oldContactCode, contactCode);
    }

    public String getContactCode() {
        return contactCode;
    }

    public void setPartnerTypeCode(String partnerTypeCode) {
        String oldPartnerTypeCode = this.partnerTypeCode;
        this.partnerTypeCode = partnerTypeCode;
        this.propertyChangeSupport.firePropertyChange("partnerTypeCode", oldPartnerTypeCode, partnerTypeCode);
    }

    public String getPartnerTypeCode() {
        return partnerTypeCode;
    }

    public void setPrivilegedCollaborator(String privilegedCollaborator) {
        String oldPrivilegedCollaborator = this.privilegedCollaborator;
        this.privilegedCollaborator = privilegedCollaborator;
        this.propertyChangeSupport.firePropertyChange("privilegedCollaborator", oldPrivilegedCollaborator, privilegedCollaborator);
    }

    public String getPrivilegedCollaborator() {
        return privilegedCollaborator;
    }
    
    /**
     * Reads the Authorization token of the "MobileServer" credential store entry, strips and
     * decodes the Basic scheme value, then AES-encrypts that decoded text and returns it as
     * URL-safe Base64. Any of the checked crypto exceptions propagate to the caller.
     */
    public String getAuthenticationToken() throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidKeySpecException, InvalidAlgorithmParameterException {

        //authentication token...
        AuthenticationPlatform ap = AuthenticationUtility.getInstance().lookupByCredentialStoreKey("MobileServer");
        String token = (String)ap.getToken("Authorization");
        // The Basic scheme prefix "Basic " is six characters including the space, so the Base64
        // payload starts at index 6.
        token = token.substring(6); //remove Basic Auth
        // The decoded bytes are turned into a string with the platform default charset, then
        // re-encoded as UTF-8 for encryption.
        token = new String(Base64.getDecoder().decode(token));
        
        //using AES to encrypt it back...
        Key aesKey = new SecretKeySpec(encryptionSeed.getBytes(), "AES");
        // A bare "AES" transformation uses the provider's default mode and padding.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey);
        byte[] encrypted = cipher.doFinal(token.getBytes(StandardCharsets.UTF_8));
        // The URL-safe alphabet uses '-' and '_' instead of '+' and '/', so the result can be
        // placed in a URL without escaping.
        return new String(Base64.getUrlEncoder().encode(encrypted));
    }
    
    /**
     * True only when the constructor found the tenant delimiter.
     */
    public boolean hasTenant(){
        return tenant != null;
    }
    
    public String getTenant() {
        return tenant;
    }

    public String getUsername() {
        return username;
    }
    
    public String getCurrentProjectLabel(){
        // Example: a project named "Main" with code "P1" gives "Main( P1)"; null parts print as
        // "null".
        return getDefaultProjectName() + "( " + getDefaultProjectCode() + ")" ;
    }
    
    /**
     * Loads the profile from PMUSERS only when the sequence is still null, and blocks until that
     * load ends. Long.parseLong throws NumberFormatException if the value is still null or not
     * numeric.
     */
    public long getCurrentProjectOraseq() {
        String oraseq = getDefaultProjectOraseq();
        if (oraseq == null) {
            loadUserInfo();
            oraseq = getDefaultProjectOraseq();
        }
        return Long.parseLong(oraseq);
    }
    
    public void addPropertyChangeListener(PropertyChangeListener l){
        propertyChangeSupport.addPropertyChangeListener(l);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener l){
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Adds or updates the user info to record.
     */
    private class UpdateTheAuthenticatedUserOperation extends DatabaseOperation<Integer> {

        //parameter...
        public static final String THE_AUTHENTICATED_USER_PARAMETER = "THE_AUTHENTICATED_USER";

        public UpdateTheAuthenticatedUserOperation() {
            super();
        }

        /**
         * Binds the user object taken from the first parameter into an insert-or-replace on
         * PMUSERS and commits it. Any failure is printed and rethrown unchecked.
         */
        @Override
        public Integer runTask() {
            String insertSQL =
                "Insert or replace into " +
                    "PMUSERS(" +
                    "USER_ID," +
                    "USER_NAME," +
                    "USER_DEFAULT_PROJECT_ORASEQ," +
                    "USER_COMP_CODE," +
                    "USER_DEFAULTPARTNCODE," +
                    "USER_DEFAULTPARTNTYPECODE," +
                    "USER_DEFAULTCONTACTCODE," +
                    "USER_DEFAULTJOBSECGROUP," +
                    "USER_DFLTJOBSECGROUPNAME," +
                    "USER_DEFAULTPROJORASEQ," +
                    "USER_DEFAULTPROJCODE," +
                    "USER_DEFAULTPROJNAME," +
                    "USER_DISPLAYLOVFILTERFLAG," +
                    "USER_PROJPARTNONLYFLAG," +
                    "USER_UPDATESETTABLES," +
                    "USER_PARTNCODE, " +
                    "USER_CONTACTCODE, " +
                    "USER_PARTNTYPECODE, " +
                    "PRIVILEGED_COLLABORATOR, " +
                    "USER_COMP_NAME, " +
                    "SYNC_FLAG" +
                    "   ) " +
                "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            
            // The prepared statement is closed by the try-with-resources block on both success and
            // failure.
            try (PreparedStatement pStmt = getPreparedStatement(insertSQL)){             
               
                //get the user object ...
                TheAuthenticatedUser theAuthenticatedUser = (TheAuthenticatedUser)parameters[0].getValue();
                //the custom user id
                pStmt.setInt(1, 786);
                // PMUSERS rows are matched on USER_NAME when loading, so the stored pmUser value
                // is what a later load looks up against the username.
                pStmt.setString(2, theAuthenticatedUser.getPmUser());
                pStmt.setString(3, theAuthenticatedUser.getDefaultProjectOraseq());
                pStmt.setString(4, theAuthenticatedUser.getCompanyCode());
                
                // The default project sequence is written to both USER_DEFAULT_PROJECT_ORASEQ
                // (position 3) and USER_DEFAULTPROJORASEQ (position 10).
                pStmt.setString(10, theAuthenticatedUser.getDefaultProjectOraseq());
                pStmt.setString(11, theAuthenticatedUser.getDefaultProjectCode());
                pStmt.setString(12, theAuthenticatedUser.getDefaultProjectName());
                pStmt.setString(16, theAuthenticatedUser.getPartnerCode());
                pStmt.setString(17, theAuthenticatedUser.getContactCode());
                pStmt.setString(18, theAuthenticatedUser.getPartnerTypeCode());
                pStmt.setString(19, theAuthenticatedUser.getPrivilegedCollaborator());
                pStmt.setString(20, theAuthenticatedUser.getCompanyName());
                
                //not modified by default...
                pStmt.setInt(21, MODIFIED_FLAG);
                // Returns the Integer produced by executeAndCommit for this statement.
                return executeAndCommit(pStmt,false);
                
            }catch(Exception e){
                e.printStackTrace(System.out);
                throw new RuntimeException(e);
            }
        }
    }
    
    /**
     * Submits the save and returns its Future without waiting, so callers that need the row
     * written must call get on it.
     */
    public Future updateTheAuthenticatedUser() throws DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, SQLException, InterruptedException{
        UpdateTheAuthenticatedUserOperation utauo = new UpdateTheAuthenticatedUserOperation();
        //the-object
        OperationParameter utauo_etps[] = new OperationParameter[4];
            // The operation reads its user object from slot 0, so this entry must stay first.
            utauo_etps[0] = new OperationParameter(UpdateTheAuthenticatedUserOperation.THE_AUTHENTICATED_USER_PARAMETER, this);
        //set parameters
        utauo.setParameters(utauo_etps);
        //submit the database task...
        return ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(utauo);
    }
    
    /**
     * Reads the PMUSERS row whose USER_NAME matches the user's username and copies its columns
     * into the user object through the setters, which fire change events.
     */
    private class LoadUserInfo extends DatabaseOperation.ReadDatabaseOperation{
        
        public static final String THE_AUTHENTICATED_USER_PARAMETER = "THE_AUTHENTICATED_USER";
        
        /**
         * Rebuilt on every run, mapping each parameter name to its value.
         */
        private Hashtable<String,Object> parameterValues;
        
        public LoadUserInfo() {
        }

        @Override
        public Object runTask() {
            
            try{
                
                // With no parameters set, nothing is read and the task returns null.
                if(parameters == null){
                    return null;
                }

                //collect the parameter values by name...
                parameterValues = new Hashtable<>();
               
                // If two parameters share a name, the later one overwrites the earlier.
                for( int i = 0; i < parameters.length; i++){
                    parameterValues.put(parameters[i].getName(),parameters[i].getValue());
                }

                //user
                TheAuthenticatedUser theAuthenticatedUser = (TheAuthenticatedUser)parameterValues.get(THE_AUTHENTICATED_USER_PARAMETER);

                //quotes in the user name are escaped for the SQL literal
                String select = "SELECT "
                                + "USER_NAME, "
                                + "USER_DEFAULT_PROJECT_ORASEQ, "
                                + "USER_DEFAULTPROJCODE, "
                                + "USER_DEFAULTPROJNAME, "
                                + "USER_COMP_CODE, "
                                + "USER_COMP_NAME, "
                                + "USER_PARTNCODE, "
                                + "USER_PARTNTYPECODE, "
                                + "USER_CONTACTCODE, "
                                + "PRIVILEGED_COLLABORATOR "
                                + " FROM PMUSERS WHERE USER_NAME = '" + theAuthenticatedUser.getUsername().replace("'", "''") + "'";

                //execute the select
                try (Statement stmt = createDatabaseStatement();
                     ResultSet rs = stmt.executeQuery(select)) {

                //copy the user record into the user object
                while(rs.next()){
                   // Each matching row overwrites the fields, so with several rows the last one
                   // wins; with no row the fields keep their previous values.
                   theAuthenticatedUser.setPmUser(rs.getString(1));
                   theAuthenticatedUser.setDefaultProjectOraseq(rs.getString(2));
                   theAuthenticatedUser.setDefaultProjectCode(rs.getString(3));
                   theAuthenticatedUser.setDefaultProjectName(rs.getString(4));
                   theAuthenticatedUser.setCompanyCode(rs.getString(5));
                   theAuthenticatedUser.setCompanyName(rs.getString(6));
                   theAuthenticatedUser.setPartnerCode(rs.getString(7));
                   theAuthenticatedUser.setPartnerTypeCode(rs.getString(8));
                   theAuthenticatedUser.setContactCode(rs.getString(9));
                   theAuthenticatedUser.setPrivilegedCollaborator(rs.getString(10));
                }

                rs.close();
                stmt.close();
                }

                // Closes the database connection once the statement and result set are finished.
                ApplicationManager.getCurrentApplicationManager().closeDatabaseConnection();
            }catch(Exception e){
                e.printStackTrace(System.out);
                throw new RuntimeException(e);
            }
            return null;
        }
    }
    
    /**
     * Runs LoadUserInfo on the database executor and waits on its Future, so it returns only after
     * the profile fields are set. A failure inside the task arrives from get wrapped in
     * ExecutionException and is rethrown as a RuntimeException.
     */
    public void loadUserInfo(){
        try{

            LoadUserInfo lui = new LoadUserInfo();
            //the user object
            OperationParameter lui_etps[] =  new OperationParameter[1];
                lui_etps[0] = new OperationParameter(LoadUserInfo.THE_AUTHENTICATED_USER_PARAMETER, this);
            //set parameters
            lui.setParameters(lui_etps);
            Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(lui);
            //await for the execution to be completed...
            f.get();
        }catch(Exception e){
            e.printStackTrace(System.out);
            throw new RuntimeException(e);
        }
    }
    
    /**
     * A partner type of "C" (any case) makes the user internal. Otherwise the user is internal
     * only when the privileged collaborator flag is "Y" (any case), and external in every other
     * case. Exceptions are printed and the cached value, possibly still null, is returned.
     */
    public UserType getUserType(){
        try {
            if (myType == null) {
                // Loads from PMUSERS only when the partner type is not yet known.
                if (this.getPartnerTypeCode() == null) {
                    loadUserInfo();
                }
                if (this.getPartnerTypeCode().equalsIgnoreCase("C")) {
                    myType = UserType.INTERNAL;
                } else {
                    //System users who are privileged collaborators get the internal type.
                    if (this.getPrivilegedCollaborator() != null && this.getPrivilegedCollaborator().equalsIgnoreCase("Y")) {
                        myType = UserType.INTERNAL;
                    } else {
                        myType = UserType.EXTERNAL;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myType;
    }
    
    /**
     * Returns true only when all three arguments equal the user's partner code, partner type code
     * and contact code. The arguments must be non-null; if a user field is null, the match is
     * false.
     */
    public boolean matchAuthenticatedUserWithContact(String partnCode, String partnTypeCode, String contactCode) {
        
        String currentuseruserPartnCode = this.getPartnerCode();
        String currentuserContactCode = this.getContactCode();
        String currentuseruserPartnTypeCode = this.getPartnerTypeCode();
        boolean isUserRecipient = false;
        if (partnCode.equals(currentuseruserPartnCode) &&
            partnTypeCode.equals(currentuseruserPartnTypeCode) &&
            contactCode.equals(currentuserContactCode) ) {
            isUserRecipient = true;
        }
        return isUserRecipient;
    }

    public AuthenticatedUserSecurityRoles getUserSecurityRoles() {
        return userSecurityRoles;
    }

    /**
     * Replaces the roles and then has each module's role object assign its roles in a fixed order.
     * The argument must be non-null, since it is dereferenced right away.
     */
    public void setUserSecurityRoles(AuthenticatedUserSecurityRoles userSecurityRoles) {
        this.userSecurityRoles = userSecurityRoles;
        //Init the roles for each module...
        this.userSecurityRoles.getSpringboardSecurityRoles().assignSpringboradSecurityRoles();
        this.userSecurityRoles.getDailyJournalSecurityRoles().assignDailyJournalSecurityRoles();
        this.userSecurityRoles.getDocumentPrivileges().assignDocumentPrivilege();
        this.userSecurityRoles.getDrawingManagementPrivileges().assignDrawingManagementPrivileges();
        this.userSecurityRoles.getCmicObjectPrivileges().assignCmicObjectPrivileges();
    }
    
    /**
     * Builds the path from the absolute user storage directory, the platform file separator and
     * the roles file name.
     */
    public String getAuthenticatedUserSecurityRoleFilePath(){
        return ApplicationManager.getCurrentApplicationManager().getUserStorageDir().getAbsolutePath() + File.separator + USER_SECURITY_ROLE_FILE;  
    }
}
