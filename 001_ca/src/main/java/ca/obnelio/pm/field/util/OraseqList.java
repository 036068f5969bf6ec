package ca.obnelio.pm.field.util;

import java.util.List;

/**
 * This is a helper class used to send a list of oraseqs to a REST web service.
 */
public class OraseqList {
    List<Long> oraseqs; 
    public OraseqList() {
        super();
    }
    
    public void setOraseqs(List<Long> oraseqs) {
        // Keeps the caller's list itself, so later changes to that list show through the getter.
        this.oraseqs = oraseqs;
    }
    
    public List<Long> getOraseqs() {
        return this.oraseqs;
    }
}
