/*
 * Carries one custom field's definition as plain properties; each getter returns what its setter
 * last stored, and every property starts as null. Unlike FieldDef it fires no change events, has
 * no active flag and is not mapped to a table, and its length accessors are spelled getMaxlength
 * and setMaxlength.
 */
package ca.obnelio.maf.bindings;

public class FieldDefinition {
	private String objectType;
	private String objectSubType;
	private String fieldCode;
	private String fieldDesc;
	/**
	 * Flags are kept as text, so any string can be stored; for FieldDef, EntityWithDefinition
	 * compares the matching flag with "Y".
	 */
	private String requiredFlag;
	private String lovCode;
	private String lovValidateFlag;
	private String dataTypeCode;
	private String caseFlag;
	/**
	 * Integer rather than int, so an unset length, sort order or field number stays null instead
	 * of 0.
	 */
	private Integer maxlength;
	private String defaultValue;
	private Integer sortOrder;
	private String fieldType;
	/**
	 * In FieldDef the matching number picks the FieldN column and the getFieldN and setFieldN
	 * accessors; nothing here checks its range.
	 */
	private Integer fieldNumber;
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getObjectType() {
		return objectType;
	}
	public void setObjectSubType(String objectSubType) {
		this.objectSubType = objectSubType;
	}

	public String getObjectSubType() {
		return objectSubType;
	}

	public void setFieldCode(String fieldCode) {
		this.fieldCode = fieldCode;
	}

	public String getFieldCode() {
		return fieldCode;
	}

	public void setFieldDesc(String fieldDesc) {
		this.fieldDesc = fieldDesc;
	}

	public String getFieldDesc() {
		return fieldDesc;
	}

	public void setRequiredFlag(String requiredFlag) {
		this.requiredFlag = requiredFlag;
	}

	public String getRequiredFlag() {
		return requiredFlag;
	}

	public void setLovCode(String lovCode) {
		this.lovCode = lovCode;
	}

	public String getLovCode() {
		return lovCode;
	}

	public void setLovValidateFlag(String lovValidateFlag) {
		this.lovValidateFlag = lovValidateFlag;
	}

	public String getLovValidateFlag() {
		return lovValidateFlag;
	}

	public void setDataTypeCode(String dataTypeCode) {
		this.dataTypeCode = dataTypeCode;
	}

	public String getDataTypeCode() {
		return dataTypeCode;
	}

	public void setCaseFlag(String caseFlag) {
		this.caseFlag = caseFlag;
	}

	public String getCaseFlag() {
		return caseFlag;
	}

	public void setMaxlength(Integer maxlength) {
		this.maxlength = maxlength;
	}

	public Integer getMaxlength() {
		return maxlength;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldNumber(Integer fieldNumber) {
		this.fieldNumber = fieldNumber;
	}

	public Integer getFieldNumber() {
		return fieldNumber;
	}
}
