/*
 * Holds the state of a popup that switches between contacts and distribution lists: the current
 * toggle value, the chosen list id and group index, whether the list was loaded, and two search
 * texts. Every setter stores the new value and fires a property change carrying the old one, so
 * bound views follow each update. Both change-support objects are exposed and replaceable. The EL
 * constant gives the expression that names the page-flow-scoped instance.
 */
package beans;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class CommonPopupBean {

    public static final String EL = "#{pageFlowScope.CommonPopupBean}";

    /**
     * Starts as "Contacts" from the constructor; the setter accepts any string.
     */
    private String toggleContactsDistList;
    /**
     * Both numeric fields start at 0 until set.
     */
    private long dlistOraseq;
    private int selectedDistributionGroup;
    private boolean distributionListLoaded;
    private String searchTxtContact;
    private String searchDistribution;

    private transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Public and created per instance, yet the notice that it was replaced goes through
     * propertyChangeSupport rather than through this object.
     */
    public transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);

    public CommonPopupBean() {
        super();
        toggleContactsDistList = "Contacts";
        distributionListLoaded = false;
    }

    public void setToggleContactsDistList(String toggleContactsDistList) {
        String oldToggleContactsDistList = this.toggleContactsDistList;
        this.toggleContactsDistList = toggleContactsDistList;
        propertyChangeSupport.firePropertyChange("toggleContactsDistList", oldToggleContactsDistList, toggleContactsDistList);
    }

    public String getToggleContactsDistList() {
        return toggleContactsDistList;
    }

    public void setDistributionListLoaded(boolean distributionListLoaded) {
        boolean oldDistributionListLoaded = this.distributionListLoaded;
        this.distributionListLoaded = distributionListLoaded;
        propertyChangeSupport.firePropertyChange("distributionListLoaded", oldDistributionListLoaded, distributionListLoaded);
    }

    public boolean isDistributionListLoaded() {
        return distributionListLoaded;
    }

    public void setSelectedDistributionGroup(int selectedDistributionGroup) {
        int oldSelectedDistributionGroup = this.selectedDistributionGroup;
        this.selectedDistributionGroup = selectedDistributionGroup;
        propertyChangeSupport.firePropertyChange("selectedDistributionGroup", oldSelectedDistributionGroup, selectedDistributionGroup);
    }

    public int getSelectedDistributionGroup() {
        return selectedDistributionGroup;
    }

    public void setDlistOraseq(long dlistOraseq) {
        long oldDlistOraseq = this.dlistOraseq;
        this.dlistOraseq = dlistOraseq;
        propertyChangeSupport.firePropertyChange("dlistOraseq", oldDlistOraseq, dlistOraseq);
    }

    public long getDlistOraseq() {
        return dlistOraseq;
    }

    /**
     * The event fires on the incoming object, so listeners added to the old one are neither
     * notified nor carried over. A null argument throws NullPointerException after the field has
     * already been set to null.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.removePropertyChangeListener(l);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * Swaps the provider support and announces it as the providerChangeSupport property; listeners
     * on the old provider support are not moved.
     */
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    public void setSearchTxtContact(String searchTxtContact) {
        String oldSearchTxtContact = this.searchTxtContact;
        this.searchTxtContact = searchTxtContact;
        propertyChangeSupport.firePropertyChange("searchTxtContact", oldSearchTxtContact, searchTxtContact);
    }

    public String getSearchTxtContact() {
        return searchTxtContact;
    }

    public void setSearchDistribution(String searchDistribution) {
        String oldSearchDistribution = this.searchDistribution;
        this.searchDistribution = searchDistribution;
        propertyChangeSupport.firePropertyChange("searchDistribution", oldSearchDistribution, searchDistribution);
    }

    public String getSearchDistribution() {
        return searchDistribution;
    }
}
