package ca.obnelio.pm.field.dailyjournals.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.CustomField;
import ca.obnelio.maf.model.EntityWithDefinition;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.FieldDefService;
import ca.obnelio.maf.model.FieldValuesService;
import ca.obnelio.pm.field.checklistValue.service.ChecklistService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeSupport;

/**
 * Safety section of a daily journal, held only as custom fields stored under objectType PMDAYJR
 * and objectSubType OBJECT_TYPE.
 */
public class PmJourSafety extends EntityWithDefinition {
	private ChecklistService pmChecklist;
	
	public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	private transient FieldDefService fieldDefService;
	private transient FieldValuesService fvService;
	
	
	
	public PmJourSafety(){
		pmChecklist = new ChecklistService();
		this.fieldDefService = new FieldDefService();
		this.fvService = new FieldValuesService();
	}
	

	/**
	 * Saves the custom field values; when override is set, the existing values are deleted first.
	 */
	public void insert(boolean override,Long journalOraseq) throws Exception{
		if (override){
			// The delete is awaited before the insert starts, so the insert never runs alongside
			// the old values being removed.
			Future f = this.getCustomFieldValues().deleteRow();
			f.get();
		}
	    Future f = this.customFieldValues.insertOrReplaceRow();
	    // When insertOrReplaceRow returns null there is nothing to wait for, and the method
	    // returns at once.
	    if(f!=null)
	            f.get();
	          
	     

	}
	
	/**
	 * 1. Load all field definition for the pm day journal custom fields. Simial achieve by system admin administration.
	 * 2. Then load field values by the json value binding with the object type, object sub type, object oraseq.
	 */
	public void load(long journalOraseq){
		try {
			//1. Load all field definition for the pm day journal custom fields. Simial achieve by system admin administration.
			String fieldDefWhereClause=" WHERE objectType = 'PMDAYJR' and objectSubType = '" + this.OBJECT_TYPE +  "' ";
			this.fieldDefService.selectRows(fieldDefWhereClause);
			
			//2. Then load field values by the json value binding with the object type, object sub type, object oraseq.
			String sql = this.fvService.accessRow().accessSelectSql("") + " WHERE objectType = 'PMDAYJR' and objectSubType = '" + this.OBJECT_TYPE + "' and objectOraseq = "+journalOraseq + "";
			this.fvService.setRows(this.fvService.loadRowsUsingSelectStatement(sql));
			//3.assign fiekd value to correlated field definition
			if (this.fvService.getRows().size() == 0) {
				this.setCustomFields(defaultCustomFields());
			} else {
				this.setCustomFieldsFromFieldValues(this.fieldDefService.getRows(), this.fvService.getRows().get(0));
				this.setCustomFieldValues(this.fvService.getRows().get(0));
			}
			
			
		} catch (Exception e) {
			// Failures are only printed; callers get no exception from load.
			e.printStackTrace();
		}
	}

	/** One field per loaded definition, holding the definition's default value. */
	private List<CustomField> defaultCustomFields() {
		List<CustomField> customFields = new ArrayList<CustomField>();
		for (int i=0; i< this.fieldDefService.getRows().size(); i++) {
			FieldDef fd = this.fieldDefService.getRows().get(i);
			CustomField cf = new CustomField();
			// New fields start from the definition's default value, before any stored data is
			// read.
			cf.setValue(fd.getDefaultValue());
			cf.setFieldDef(fd);
			
			customFields.add(cf);
		}
		return customFields;
	}

	public void init() {
		String fieldDefWhereClause=" WHERE objectType = 'PMDAYJR' and objectSubType = '" + this.OBJECT_TYPE +  "' ";
		this.fieldDefService.selectRows(fieldDefWhereClause);
		
		this.setCustomFields(defaultCustomFields());
	
		//Implement the read data with the script function
		
		this.getCustomFields().forEach(k->AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "readData", new Object[] { "DailyJournalSafetyFieldDef" + k.getFieldDef().getFieldNumber(), "DailyJournalSafety" , 0})  );
		//Observer the local storage and refresh the global values when found it has been updated
	    this.getCustomFields().forEach(k -> k.addLocalStorageEvenetListener( "DailyJournalSafetyFieldDef", "DailyJournalSafety" ,"SingleObject",0L));
	}
			
	@Override
	public String[] accessRowDefinition() {
		return new String[0];
	}
	
	@Override
	public String[] accessPrimaryKeys() {
		return new String[0];
	}
	
	@Override
	public String[] accessParentObjectOraseqField() {
		return new String[0];
	}
	
	@Override
	public String tableName() {
		return null;
	}
	
	@Override
	public Service[] accessChildArray() {
		return new Service[0];
	}
	
	@Override
	public long accessOraseq() {
		return 0;
	}
	
	@Override
	public EntityKey generateEntity() {
		return null;
	}
	
	@Override
	public void loadMoreData() {
		
	}
	
	
	@Override
	public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
		PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
		this.propertyChangeSupport = propertyChangeSupport;
		// The event fires on the new support object, so listeners added only to the old one are
		// not told.
		propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
				propertyChangeSupport);
	}
	
	@Override
	public PropertyChangeSupport accessPropertyChangeSupport() {
		return this.propertyChangeSupport;
	}
	
	@Override
	public String accessSearchCriteriaWhereStatement(String criteria) {
		return null;
	}
	
	@Override
	public void selectChild() {
		
	}

	public FieldDefService getFieldDefService() {
		return fieldDefService;
	}

	public void setFieldDefService(FieldDefService fieldDefService) {
		this.fieldDefService = fieldDefService;
	}
	
	@Override
	public void copyFrom(Entity e) {
		super.copyFrom(e);
		// The definitions service is shared, not copied. Passing an entity of another type throws
		// ClassCastException.
		this.setFieldDefService(((PmJourSafety) e).getFieldDefService());
	}


	public static final String OBJECT_TYPE = "PMJOURSFTY";
}
