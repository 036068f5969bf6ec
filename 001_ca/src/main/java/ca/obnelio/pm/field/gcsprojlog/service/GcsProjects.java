/*
 * Holds a fixed in-memory set of four sample projects in an array exposed as a bindable property.
 * Replacing the array or either support object is announced through the property change support,
 * so listeners registered with addPropertyChangeListener can refresh. The provider change support
 * is only stored and exposed here.
 */
package ca.obnelio.pm.field.gcsprojlog.service;

import ca.obnelio.pm.field.gcsprojlog.entity.GcsProject;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class GcsProjects {
    private GcsProject[] projectList;
    /**
     * Listeners are held by whichever support object is current; replacing it through
     * setPropertyChangeSupport does not move listeners already registered.
     */
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
    private ProviderChangeSupport _providerChangeSupport = new ProviderChangeSupport(this);

    public GcsProjects() {
        init();
    }
    
    /**
     * Replaces the array with four newly built projects without firing a change event, so calling
     * it after construction changes data that listeners are not told about; setProjectList is the
     * path that notifies.
     */
    public void init() {
        projectList = new GcsProject[4];
        GcsProject p1 = new GcsProject();
        p1.setProjTitle("Rover project now in V10");
        p1.setProjSubtitle("Rover - devv10x - alex");
        p1.setProjDescription("A Bhutanese passport is a document which authorises and facilitates travel and other activities in Bhutan or by Bhutanese citizens.");
        p1.setProjAddress("100 Example St, Sampletown, ON A1A 1A1");
        p1.setProjPicDirectory("/images/temp/pjname1.jpg");
        p1.setProjOraseq(647390L);
        p1.setProjServer("http://dev.example:7003/devv10x");
        p1.setUsername("ALEX");
        p1.setPassword("<password>");
        projectList[0] = p1;

        GcsProject p2 = new GcsProject();
        p2.setProjTitle("1 New Community Center Way");
        p2.setProjSubtitle("CM - sandboxProd - alex");
        p2.setProjDescription("Foreign travel passports are issued to citizens of Bhutan for international travel, by the Ministry of Foreign Affairs.");
        p2.setProjAddress("200 Example Ave, Sampletown, ON A1A 1A2");
        p2.setProjPicDirectory("/images/temp/pjname2.jpg");
        p2.setProjOraseq(104194L);
        p2.setProjServer("http://sandbox.example:7004/prod");
        p2.setUsername("ALEX");
        p2.setPassword("<password>");
        projectList[1] = p2;
        
        GcsProject p3 = new GcsProject();
        p3.setProjTitle("Project");
        p3.setProjSubtitle("LGPROJ - testv10x - alex");
        p3.setProjDescription("In the Kingdom of Bumthang feudal passbooks or 'dzeng' were issued to court messengers in order to travel from kingdom to kingdom.");
        p3.setProjAddress("300 Example Rd, Sampletown, ON A1A 1A3");
        p3.setProjPicDirectory("/images/temp/pjname3.jpg");
        p3.setProjOraseq(221364L);
        p3.setProjServer("http://test.example:7003/testv10x");
        p3.setUsername("ALEX");
        p3.setPassword("<password>");
        projectList[2] = p3;

        GcsProject p4 = new GcsProject();
        p4.setProjTitle("Mobile Example");
        p4.setProjSubtitle("mobile - sandboxProd - demo");
        p4.setProjDescription("Diplomacy and mediating were crucially important measures in pre-modern Bhutan chiefdoms.");
        p4.setProjAddress("400 Example Blvd, Sampletown, ON A1A 1A4");
        p4.setProjPicDirectory("/images/temp/pjname4.jpg");
        p4.setProjOraseq(992954L);
        p4.setProjServer("http://sandbox.example:7004/prod");
        p4.setUsername("DEMO");
        p4.setPassword("<password>");
        projectList[3] = p4;
    }

    /**
     * Keeps the old array so the event carries both the previous and the new value under the name
     * projectList.
     */
    public void setProjectList(GcsProject[] projectList) {
        GcsProject[] oldProjectList = this.projectList;
        this.projectList = projectList;
        _propertyChangeSupport.firePropertyChange("projectList", oldProjectList, projectList);
    }

    /**
     * Returns the held array itself, so element changes made by callers alter the stored projects
     * without any event.
     */
    public GcsProject[] getProjectList() {
        return projectList;
    }


    /**
     * The swap is announced through the property change support as providerChangeSupport, carrying
     * the old and new objects.
     */
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = _providerChangeSupport;
        _providerChangeSupport = providerChangeSupport;
        _propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return _providerChangeSupport;
    }

    /**
     * The event is fired on the new support object, so only listeners registered on it hear about
     * the swap; listeners on the old one are neither told nor carried over.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = _propertyChangeSupport;
        _propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return _propertyChangeSupport;
    }

    /**
     * Registers on the current support object; see setPropertyChangeSupport for what happens when
     * it is replaced.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        this._propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        this._propertyChangeSupport.removePropertyChangeListener(l);
    }
}
