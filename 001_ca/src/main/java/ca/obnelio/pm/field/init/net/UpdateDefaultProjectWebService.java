/*
 * Sends a PUT with a given URL and body, tagged with headers for the selected project and for
 * identifying the device and app, all read from the current ApplicationManager. The constructor
 * sets the project value first and then adds the headers.
 */
package ca.obnelio.pm.field.init.net;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.ws.PutRestWebService;

public class UpdateDefaultProjectWebService extends PutRestWebService{
    
    private String projectOraseq;
    public UpdateDefaultProjectWebService(String url, String body, String projectOraseq) {
        super(url, body);
        this.projectOraseq = projectOraseq;
        
        // This runs after projectOraseq is assigned, because setRequestHeaders reads that field.
        // If it runs while the field is still null, it returns without adding anything.
        this.setRequestHeaders();
        
    }
    
    
    @Override
        public void setRequestHeaders(){
        // A null project skips every header, including the device and app ones.
        if (projectOraseq == null)
            {
            return;
            }

        this.getServiceAdapter().addRequestProperty("x-cm-projOraseq", projectOraseq);
        
        // Each device and app value is read from the current ApplicationManager at construction
        // time.
        this.getServiceAdapter().addRequestProperty("x-cm-deviceName", ApplicationManager.getCurrentApplicationManager().getDeviceName());
    
        this.getServiceAdapter().addRequestProperty("x-cm-devicePlatform", 
                                                    ApplicationManager.getCurrentApplicationManager().getDevicePlatform());

        this.getServiceAdapter().addRequestProperty("x-cm-deviceOsName", 
                                                    ApplicationManager.getCurrentApplicationManager().getOsName());

        this.getServiceAdapter().addRequestProperty("x-cm-deviceModel", 
                                                    ApplicationManager.getCurrentApplicationManager().getDeviceModel());

        this.getServiceAdapter().addRequestProperty("x-cm-deviceOsVersion", 
                                                    ApplicationManager.getCurrentApplicationManager().getOsVersion());

        this.getServiceAdapter().addRequestProperty("x-cm-appCode", ApplicationManager.getCurrentApplicationManager().getAppCode());
    
        this.getServiceAdapter().addRequestProperty("x-cm-appReleaseCode", ApplicationManager.getCurrentApplicationManager().getVersion());
        }
}
