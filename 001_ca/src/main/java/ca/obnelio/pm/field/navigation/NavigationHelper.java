/*
 * Action listener that copies the value of pageFlowScope.breadcrumbForNextTf into the breadcrumb
 * attribute of pageFlowScope.navigationParameterMap so the next task flow receives it. If either
 * value is missing nothing changes, and any exception is only printed.
 */
package ca.obnelio.pm.field.navigation;

import oracle.adfmf.amx.event.ActionEvent;
import oracle.adfmf.dc.bean.ConcreteJavaMapObject;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class NavigationHelper {
    public void addBreadcrumbToNavigationParameterMap(ActionEvent actionEvent) {
        try {
            ConcreteJavaMapObject paramMap =
                (ConcreteJavaMapObject)AdfmfJavaUtilities.getELValue("#{pageFlowScope.navigationParameterMap}");
            String breadcrumbForNextTf =
                (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.breadcrumbForNextTf}");
            if (paramMap != null && breadcrumbForNextTf != null) {
                paramMap.setAttribute("breadcrumb", breadcrumbForNextTf);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
