/*
 * Wraps AdfmfJavaUtilities EL reads and writes behind one shared instance, created eagerly and
 * returned by getELUtils; the private constructor stops callers from making others.
 */
package ca.obnelio.field.mobile.util;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class ELUtils {

    private static ELUtils EL_TOOL = new ELUtils();

    private ELUtils(){
        super();
    }
    
    public static ELUtils getELUtils(){
        return EL_TOOL;
    }

    public Object getELValue(String elExpression, Class type){
        return AdfmfJavaUtilities.getELValue(elExpression);
    }

    public void setELValue(String elExpression, Class type, Object value){
        AdfmfJavaUtilities.setELValue(elExpression, value);
    }
}
