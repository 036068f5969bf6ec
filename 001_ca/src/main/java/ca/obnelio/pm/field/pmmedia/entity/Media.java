/*
 * Represents one media record of the local "Media" table as a bindable entity. Every setter
 * reports changes through propertyChangeSupport. accessSelectSql and
 * accessSearchCriteriaWhereStatement together build a query that joins each media row to its
 * latest-revision attachments, their revision and their document. fromJSON builds a new Media from
 * a server payload, filling its attachment service and, from the first attachment, a cached
 * DocumentEntity. saveMedia checks the required fields, writes the media row, its attachments and
 * the document's custom field values, then runs a sync job when a connection is available. Most
 * attachment-facing getters read the first row of the attachment service.
 */
package ca.obnelio.pm.field.pmmedia.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.settings.AllowedDocType;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.FieldValues;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.pm.field.attachments.DownloadableAttachment;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.pmmedia.MediaSyncJobHandler;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONDeserializable;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

import sync.SyncFlags;

/**
 * Serves as a DownloadableAttachment by forwarding file, document and type queries to the first
 * row of its attachment service, falling back to a blank Attachment when that service holds no
 * rows.
 */
public class Media extends Entity implements JSONDeserializable, DownloadableAttachment {

	/**
	 * The eight fields pmmCode through SYNC_FLAG back the columns listed in rowDefinition, in the
	 * same order.
	 */
	private String pmmCode;
	private String pmmComment;
	private Timestamp pmmDate;
	private String pmmDesc;
	private String pmmName;
	private Long pmmOraseq;
	private Long pmmProjOraseq;
	private Integer SYNC_FLAG;
	/**
	 * UI selection state. It is not in rowDefinition, so it is not one of the listed columns.
	 */
	private boolean selected;
	/**
	 * sysrdAttPath through sysrdRevDate hold the five joined columns that accessSelectSql adds
	 * after the table's own attributes; none of them appears in rowDefinition.
	 */
	private String sysrdAttPath;
	private String pmdrAttDirectory;
	/**
	 * getFileUrl never reads this field; it derives the URL from the first attachment. The field
	 * only supplies the old value in fileUrl change events.
	 */
	private String fileUrl = "xyz";
	private String pmdId;
	private String sysrdContactName;
	private Timestamp sysrdRevDate;
	/**
	 * Attachment rows of this media. It is created in the constructor and returned by
	 * accessChildArray as the only child service.
	 */
	private AttachmentService sysrelateddocVView;
	private Attachment mediaAttachment;

	/**
	 * Cached document, set by fromJSON or lazily by getDocument. selectChild clears it so the next
	 * read looks it up again.
	 */
	private transient DocumentEntity document;
	private transient RevisionEntity revision;
	private transient Attachment attachment;
	
	private String displayStatus;
	private boolean displayable=false;
	
	/**
	 * Column names handed out by accessRowDefinition; PmmOraseq, the single key in primaryKeys, is
	 * also what generateEntity and accessOraseq use.
	 */
	private String[] rowDefinition =
	{
		"PmmCode", "PmmComment", "PmmDate", "PmmDesc", "PmmName", "PmmOraseq", "PmmProjOraseq", "SYNC_FLAG"
	};
	private String[] primaryKeys =
	{
		"PmmOraseq"
	};

	/**
	 * Every setter in this class fires through this support. Being transient, it is skipped by
	 * Java serialization.
	 */
	public transient PropertyChangeSupport propertyChangeSupport =
		new PropertyChangeSupport(this);

	/**
	 * Creating the service here lets fromJSON and the attachment getters call it without a null
	 * check on a freshly built Media.
	 */
	public Media() {
		sysrelateddocVView = new AttachmentService();
	}

	/**
	 * Each setter follows the same pattern: keep the old value, store the new one, then fire a
	 * change event with both values.
	 */
	public void setPmmCode(String pmmCode) {
		String oldPmmCode = this.pmmCode;
		this.pmmCode = pmmCode;
		propertyChangeSupport.firePropertyChange("pmmCode", oldPmmCode, pmmCode);
	}

	public String getPmmCode() {
		return pmmCode;
	}

	/**
	 * Besides firing the change, passes this media as parameter media_ to
	 * MediaService.setSelectedMultiMedias. Any failure there is printed and swallowed, so the
	 * local selection still changes.
	 */
	public void setSelected(boolean selected) {
		boolean oldSelected = this.selected;
		this.selected = selected;
		propertyChangeSupport.firePropertyChange("selected", oldSelected, selected);
        try{
            List pNames = new ArrayList();
            pNames.add("media_");
            //--------------add values
            List pVals = new ArrayList();
            pVals.add(this);
            //--------------add class types
            List pTypes = new ArrayList();
            pTypes.add(Media.class);
            AdfmfJavaUtilities.invokeDataControlMethod("MediaService", null, "setSelectedMultiMedias", pNames, pVals, pTypes);
        }catch(Exception e){
            e.printStackTrace();
        }
	}
	
	/**
	 * Changes the selection and fires the event like setSelected, but does not call
	 * setSelectedMultiMedias, so MediaService is not told.
	 */
	public void unCheckSelected(boolean selected) {
		boolean oldSelected = this.selected;
		this.selected = selected;
		propertyChangeSupport.firePropertyChange("selected", oldSelected, selected);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setPmmComment(String pmmComment) {
		String oldPmmComment = this.pmmComment;
		this.pmmComment = pmmComment;
		propertyChangeSupport.firePropertyChange("pmmComment", oldPmmComment,
			pmmComment);
	}

	public String getPmmComment() {
		return pmmComment;
	}

	public void setPmmDate(Timestamp pmmDate) {
		Timestamp oldPmmDate = this.pmmDate;
		this.pmmDate = pmmDate;
		propertyChangeSupport.firePropertyChange("pmmDate", oldPmmDate, pmmDate);
	}

	public Timestamp getPmmDate() {
		return pmmDate;
	}

	public void setPmmDesc(String pmmDesc) {
		String oldPmmDesc = this.pmmDesc;
		this.pmmDesc = pmmDesc;
		propertyChangeSupport.firePropertyChange("pmmDesc", oldPmmDesc, pmmDesc);
	}

	public String getPmmDesc() {
		return pmmDesc;
	}

	public void setPmmName(String pmmName) {
		String oldPmmName = this.pmmName;
		this.pmmName = pmmName;
		propertyChangeSupport.firePropertyChange("pmmName", oldPmmName, pmmName);
	}

	public String getPmmName() {
		return pmmName;
	}

	public void setPmmOraseq(Long pmmOraseq) {
		Long oldPmmOraseq = this.pmmOraseq;
		this.pmmOraseq = pmmOraseq;
		propertyChangeSupport.firePropertyChange("pmmOraseq", oldPmmOraseq,
			pmmOraseq);

	}

	public Long getPmmOraseq() {
		return pmmOraseq;
	}

	public void setPmmProjOraseq(Long pmmProjOraseq) {
		Long oldPmmProjOraseq = this.pmmProjOraseq;
		this.pmmProjOraseq = pmmProjOraseq;
		propertyChangeSupport.firePropertyChange("pmmProjOraseq",
			oldPmmProjOraseq, pmmProjOraseq);
	}

	public Long getPmmProjOraseq() {
		return pmmProjOraseq;
	}

	/**
	 * saveMedia sets this to SyncFlags.STATUS_MODIFIED when it updates an existing record.
	 */
	public void setSYNC_FLAG(Integer SYNC_FLAG) {
		Integer oldSYNC_FLAG = this.SYNC_FLAG;
		this.SYNC_FLAG = SYNC_FLAG;
		propertyChangeSupport.firePropertyChange("SYNC_FLAG", oldSYNC_FLAG,
			SYNC_FLAG);
	}

	public Integer getSYNC_FLAG() {
		return SYNC_FLAG;
	}

	/**
	 * Replaces the whole service object and fires the event under the field name
	 * sysrelateddocVView.
	 */
	public void setAttachmentService(AttachmentService attachmentService) {
		AttachmentService oldAttachmentService = this.sysrelateddocVView;
		this.sysrelateddocVView = attachmentService;
		propertyChangeSupport.firePropertyChange("sysrelateddocVView",
			oldAttachmentService, attachmentService);
	}

	public AttachmentService getAttachmentService() {
		return sysrelateddocVView;
	}

	/**
	 * Keeps the current service object, clears its rows and loads a new list copied from the
	 * array. Arrays.asList throws NullPointerException for a null array.
	 */
	public void setSysrelateddocVView(Attachment[] sysrelateddocVView) {
		this.sysrelateddocVView.clearRows();
		List<Attachment> attachments = new ArrayList<Attachment>(Arrays.asList(sysrelateddocVView));
		this.sysrelateddocVView.setRows(attachments);
	}
    
    /**
     * Returns a new array snapshot of the service rows, so changing the array does not change the
     * rows.
     */
    public Attachment[] getSysrelateddocVView() {
    	return sysrelateddocVView.getAttachments().toArray(new Attachment[sysrelateddocVView.getAttachments().size()]);
    }


	public String[] accessRowDefinition() {
		return rowDefinition;
	}

	public String[] accessPrimaryKeys() {
		return primaryKeys;
	}

	/**
	 * Media has no parent entity fields, so the array is empty.
	 */
	public String[] accessParentObjectOraseqField() {
		return new String[] {  };
	}

	public String tableName() {
		return "Media";
	}

	public Service[] accessChildArray() {
		return new Service[] {  sysrelateddocVView };
	}

	/**
	 * Unboxes pmmOraseq, so a null oraseq throws NullPointerException here.
	 */
	public long accessOraseq() {
		return getPmmOraseq();
	}

	/**
	* Builds the EntityKey of this media from its oraseq.
	* @return The media's EntityKey.
	*/
	public EntityKey generateEntity() {
		// One unit, matching the single primary key: unit 0 holds pmmOraseq.
		EntityKey ek = new EntityKey(1);
		ek.setUnit(0, getPmmOraseq());
		return ek;
	}

	public void loadMoreData() {

	}

	/**
	 * The event is fired on the new support object, so listeners registered only on the replaced
	 * one are not notified.
	 */
	public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
		PropertyChangeSupport oldpropertyChangeSupport = this.propertyChangeSupport;
		this.propertyChangeSupport = propertyChangeSupport;
		propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldpropertyChangeSupport, propertyChangeSupport);
	}

	
	public PropertyChangeSupport accessPropertyChangeSupport() {
		return propertyChangeSupport;
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		propertyChangeSupport.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		propertyChangeSupport.removePropertyChangeListener(l);
	}
    
    /**
     * Matches the criteria as a substring of the document id, the media name or the attachment
     * contact name. It keeps only media of the user's default project and puts the newest
     * attachment revision date first. A non-numeric default project oraseq makes Long.parseLong
     * throw NumberFormatException.
     */
    public String accessSearchCriteriaWhereStatement(String criteria) {

    	long projOraseq = Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());
    	// quotes are doubled so the criteria stays inside the SQL string literal
    	String safeCriteria = criteria == null ? null : criteria.replace("'", "''");
    	// Example: criteria O'Neil with project 42 gives LIKE '%O''Neil%' on each column and
    	// PmmProjOraseq = 42. The aliases doc and att exist only in the joins of accessSelectSql,
    	// so this clause must follow that select.
    	String whereClause = " WHERE (doc.PmdId LIKE '%" + safeCriteria + "%' OR PmmName LIKE '%" + safeCriteria + "%' OR att.SysrdContactName LIKE '%" + safeCriteria + "%') AND PmmProjOraseq = " + projOraseq;
    	String orderBy = " ORDER BY att.SysrdRevDate DESC";
    	return whereClause + orderBy;
    }
    
    /**
     * An empty prefix defaults to the table name "Media", which is then used as the table alias; a
     * null prefix throws on isEmpty. Example: prefix m gives "... FROM Media m LEFT OUTER JOIN
     * Pmattachmentssys att ON m.PmmOraseq = att.SysrdObjectOraseq ...".
     */
    public String accessSelectSql(String prefix) {
        if (prefix.isEmpty()) {
         prefix = tableName();
        }
    	  String sql = "SELECT " + accessCommaSeparatedAttributes(prefix) + 
          ", att.SysrdAttPath, rev.PmdrAttDirectory, doc.PmdId, att.SysrdContactName, att.SysrdRevDate FROM " + tableName();
          sql += " " + prefix + " LEFT OUTER JOIN Pmattachmentssys att ON " + prefix + ".PmmOraseq = att.SysrdObjectOraseq ";
          // Keeps only attachment rows whose revision number is the highest for the same object.
          // Because the join is a left outer join, a media with no attachments still returns, with
          // null joined columns.
          sql += "and att.SysrdRevNum = (select MAX(sysrdrevnum) from pmattachmentssys where sysrdobjectoraseq = att.sysrdobjectoraseq) ";
          sql += " LEFT OUTER JOIN Pmrevision rev ON att.SysrdPmdrOraseq = rev.PmdrRevOraseq ";
          sql += " LEFT OUTER JOIN Pmdocument doc ON att.SysrdDocOraseq = doc.PmdOraseq ";
          return sql;
      }

	public void setSysrdAttPath(String sysrdAttPath) {
		String oldSysrdAttPath = this.sysrdAttPath;
		this.sysrdAttPath = sysrdAttPath;
		propertyChangeSupport.firePropertyChange("sysrdAttPath", oldSysrdAttPath,
			sysrdAttPath);
	}

	public String getSysrdAttPath() {
		return sysrdAttPath;
	}

	/**
	 * Also recomputes fileUrl from the first attachment and fires a fileUrl event, so views bound
	 * to the URL refresh. setUUID reaches this setter too.
	 */
	public void setPmdrAttDirectory(String pmdrAttDirectory) {
		String oldPmdrAttDirectory = this.pmdrAttDirectory;
		this.pmdrAttDirectory = pmdrAttDirectory;
		propertyChangeSupport.firePropertyChange("pmdrAttDirectory",
			oldPmdrAttDirectory, pmdrAttDirectory);
		String oldFileUrl = this.fileUrl;
		fileUrl = getFileUrl();
		propertyChangeSupport.firePropertyChange("fileUrl", oldFileUrl, fileUrl);
	}

	public String getPmdrAttDirectory() {
		return pmdrAttDirectory;
	}

	public void setFileUrl(String fileUrl) {
		String oldFileUrl = this.fileUrl;
		this.fileUrl = fileUrl;
		propertyChangeSupport.firePropertyChange("fileUrl", oldFileUrl, fileUrl);
	}

	/**
	 * Reads from getAttachment, so it returns the first attachment row's URL, or the URL of a
	 * blank Attachment when there are no rows.
	 */
	public String getFileUrl() {
		return getAttachment().getFileURL();
	}

	public void setPmdId(String pmdId) {
		String oldPmdId = this.pmdId;
		this.pmdId = pmdId;
		propertyChangeSupport.firePropertyChange("pmdId", oldPmdId, pmdId);
	}

	public String getPmdId() {
		return pmdId;
	}

	public void setSysrdContactName(String sysrdContactName) {
		String oldSysrdContactName = this.sysrdContactName;
		this.sysrdContactName = sysrdContactName;
		propertyChangeSupport.firePropertyChange("sysrdContactName",
			oldSysrdContactName, sysrdContactName);
	}

	public String getSysrdContactName() {
		return sysrdContactName;
	}

	public void setSysrdRevDate(Timestamp sysrdRevDate) {
		Timestamp oldSysrdRevDate = this.sysrdRevDate;
		this.sysrdRevDate = sysrdRevDate;
		propertyChangeSupport.firePropertyChange("sysrdRevDate",
			oldSysrdRevDate, sysrdRevDate);
	}

	public Timestamp getSysrdRevDate() {
		return sysrdRevDate;
	}

	/**
	 * Removes every occurrence of the OS base directory from the file URL and tests whether what
	 * is left names an existing regular file. Any exception while checking gives false.
	 */
	public boolean getDownloaded() {
		String path=getFileUrl().replace(ApplicationManager.getOSBaseDirPath(), "");
		if (path==null)
		{	return false;  }
		else 
		{
			try {
				File theFile = new File(path);
				if (theFile.exists() && theFile.isFile()) {
					return true;
				}
			} catch (Exception e) {
				return false;
			}
			return false;
		}
	}

	/**
	 * Stores nothing. It passes the negated value as the old value, so old and new always differ
	 * and the event always fires.
	 */
	public void setDownloaded(boolean downloaded) {
		propertyChangeSupport.firePropertyChange("downloaded", !downloaded, downloaded);	
	}


	/**
	 * Reloads the attachment rows for this media, then drops the cached document so getDocument
	 * looks it up again from the new first attachment.
	 */
	public void selectChild() {		
		selectAttachmentChild();
		document = null;
	}
		
	
	/**
	 * Searches attachments by the media oraseq as a string. Errors are printed and swallowed,
	 * unlike in selectAttachment, where they propagate.
	 */
	public void selectAttachmentChild() {
		try{
			getAttachmentService().searchRows(String.valueOf(getPmmOraseq()));
		} catch (Exception e) {
			System.out.println("emsg: "+e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void selectAttachment() {
		getAttachmentService().searchRows(String.valueOf(getPmmOraseq()));
	}
	
	/**
	 * Ignores the receiver's state and returns a new Media. Each numeric or timestamp field has
	 * its own try block, so a missing or malformed value leaves only that field unset; optString
	 * gives an empty string for a missing key, which new Long rejects. The outer catch prints the
	 * error and returns whatever was filled so far.
	 */
	public Object fromJSON(Object json) throws Exception {
		JSONObject job = (JSONObject)json;
		Media media = new Media();
		try{
			media.setPmmCode(job.optString("pmmCode"));
			media.setPmmComment(job.optString("pmmComment"));
			try{
				media.setPmmDate(Entity.isoToTimestamp(job.optString("pmmDate")));
			} catch (Exception e) {
			}
			
			media.setPmmDesc(job.optString("pmmDesc"));
			media.setPmmName(job.optString("pmmName"));
			
			try{
				media.setPmmOraseq(new Long(job.optString("pmmOraseq")));
			} catch (Exception e) {
			}
			try{
				media.setPmmProjOraseq(new Long(job.optString("pmmProjOraseq")));
			} catch (Exception e) {
			}
			
			// The attachment array fully replaces the new media's rows. Each element becomes one
			// Attachment, added in array order.
			if(job.has("sysrelateddocVView")) {
				JSONArray jary = job.getJSONArray("sysrelateddocVView");
				media.getAttachmentService().clearRows();
				
				for (int i = 0; i < jary.length(); i++) {
					JSONObject jo = jary.getJSONObject(i);
					Attachment a = new Attachment();
					try{
						a.setSysrdObjectOraseq(new Long(jo.optString("sysrdObjectOraseq")));
					} catch (Exception e) {
					}
					try{
						a.setSysrdPmdrOraseq(new Long(jo.optString("sysrdPmdrOraseq")));
					} catch (Exception e) {
					}
			
					a.setSysrdObjectType(jo.optString("sysrdObjectType"));
					a.setSysrdPartnCode(jo.optString("sysrdPartnCode"));
					a.setSysrdPartnTypeCode(jo.optString("sysrdPartnTypeCode"));
					a.setSysrdContactCode(jo.optString("sysrdContactCode"));
					a.setSysrdContactName(jo.optString("sysrdContactName"));
					a.setSysrdDateYYYYMMDD(jo.optString("sysrdDateYYYYMMDD"));
					a.setSysrdStatus(jo.optString("sysrdStatus"));	
			
					try{
						a.setSysrdDocOraseq(new Long(jo.optString("sysrdDocOraseq")));
					} catch (Exception e) {
					}
			
					a.setSysrdDocTitle(jo.optString("sysrdDocTitle"));
			
					try{
						a.setSysrdRevNum(new Integer(jo.optString("sysrdRevNum")));
					} catch (Exception e) {
					}
			
					a.setSysrdAttPath(jo.optString("sysrdAttPath"));
					a.setSysrdDocTypeCode(jo.optString("sysrdDocTypeCode"));
					a.setSysrdDocTypeName(jo.optString("sysrdDocTypeName"));
					a.setSysrdDocUrl(jo.optString("sysrdDocUrl"));
					a.setSysrdAttName(jo.optString("sysrdAttName"));
					try{
						a.setSysrdDate(Entity.isoToTimestamp(jo.optString("sysrdDate")));
					} catch (Exception e) {
					}
					try{
						a.setSysrdAttRelDate(Entity.isoToTimestamp(jo.optString("sysrdAttRelDate")));
					} catch (Exception e) {
					}
			
					try{
						a.setSysrdAttRelNum(new Integer(jo.optString("sysrdAttRelNum")));
					} catch (Exception e) {
					}
			
					a.setSysrdAttRelUser(jo.optString("sysrdAttRelUser"));
					a.setSysrdAttStatusCode(jo.optString("sysrdAttStatusCode"));
					a.setSysrdDocId(jo.optString("sysrdDocId"));
					a.setSysrdRevComment(jo.optString("sysrdRevComment"));
					try{
						a.setSysrdRevDate(Entity.isoToTimestamp(jo.optString("sysrdRevDate")));
					} catch (Exception e) {
					}
			
					try{
						a.setPMA_LOCAL_FPATH(jo.optString("PMA_LOCAL_FPATH").toString());
					} catch (Exception e) {
					}
					
					try{
						a.setFileName(jo.optString("fileName").toString());
					} catch (Exception e) {
					}
			
					//document with revisions
					if(jo.has("pmdocumentWithRevisions")) 
					{
						JSONObject jsonDoc = jo.getJSONObject("pmdocumentWithRevisions");
						DocumentEntity document = new DocumentEntity();
						document.setPmdId(jsonDoc.optString("pmdId"));
						
						try{
							document.setPmdOraseq(new Long(jsonDoc.optString("pmdOraseq")));
						} catch (Exception e) {
						}
						
						try{
							document.setPmdPmdrLatestCreateDate(Entity.isoToTimestamp(jsonDoc.optString("pmdPmdrLatestCreateDate")));
						} catch (Exception e) {
						}
						try{
							document.setPmdPmdrLatestUpdateDate(Entity.isoToTimestamp(jsonDoc.optString("pmdPmdrLatestUpdateDate")));
						} catch (Exception e) {
						}
						try{
							document.setPmdProjOraseq(new Long(jsonDoc.optString("pmdProjOraseq")));
						} catch (Exception e) {
						}
						try{
							document.setPmdRevDate(Entity.isoToTimestamp(jsonDoc.optString("pmdRevDate")));
						} catch (Exception e) {
						}
						try{
							document.setPmdRevNum(new Integer(jsonDoc.optString("pmdRevNum")));
						} catch (Exception e) {
						}
						document.setPmdStatusCode(jsonDoc.optString("pmdStatusCode"));
						// getString, unlike optString, throws when pmdTitle is absent. The outer
						// catch then ends deserialization, so this attachment and any later ones
						// are not added.
						document.setPmdTitle(jsonDoc.getString("pmdTitle"));
						document.setPmdType(jsonDoc.optString("pmdType"));
						document.setPmdTypeCode(jsonDoc.optString("pmdTypeCode"));
			
						if (jsonDoc.has("revisions")) 
						{
							JSONArray jsonRevArray = jsonDoc.getJSONArray("revisions");
							// Revisions are appended in JSON order after clearing, so the first
							// JSON revision becomes row 0, which getRevision returns.
							document.getRevisionService().clearRows();
							for (int j = 0; j < jsonRevArray.length(); j++)
							{
								JSONObject jsonRev = jsonRevArray.getJSONObject(j);
								RevisionEntity revision = new RevisionEntity();
						
								revision.setPmdrAttDirectory(jsonRev.optString("pmdrAttDirectory"));
								try{
									revision.setPmdrAttLockDate(Entity.isoToTimestamp(jsonRev.optString("pmdrAttLockDate")));
								} catch (Exception e) {
								}
						
								revision.setPmdrAttLockStatus(jsonRev.optString("pmdrAttLockStatus"));
								revision.setPmdrAttLockUser(jsonRev.optString("pmdrAttLockUser"));
								revision.setPmdrAttPath(jsonRev.optString("pmdrAttPath"));
								revision.setPmdrComment(jsonRev.optString("pmdrComment"));	
								revision.setPmdrContactCode(jsonRev.optString("pmdrContactCode"));	
								revision.setPmdrContactName(jsonRev.optString("pmdrContactName"));
						
								try{
									revision.setPmdrDocOraseq(new Long(jsonRev.optString("pmdrDocOraseq")));
								} catch (Exception e) {
								}
						
								revision.setPmdrPartnCode(jsonRev.optString("pmdrPartnCode"));
								revision.setPmdrPartnTypeCode(jsonRev.optString("pmdrPartnTypeCode"));
								try{
									revision.setPmdrRecvdDate(Entity.isoToTimestamp(jsonRev.optString("pmdrRecvdDate")));
								} catch (Exception e) {
								}
								
								try{
									revision.setPmdrRevDate(Entity.isoToTimestamp(jsonRev.optString("pmdrRevDate")));
								} catch (Exception e) {
								}
								
								try{
									revision.setPmdrRevNum(new Integer(jsonRev.optString("pmdrRevNum")));
								} catch (Exception e) {
								}
								
								try{
									revision.setPmdrRevOraseq(new Long(jsonRev.optString("pmdrRevOraseq")));
								} catch (Exception e) {
								}
								
								revision.setPmdrRevUser(jsonRev.optString("pmdrRevUser"));
								revision.setPmdrStatusCode(jsonRev.optString("pmdrStatusCode"));
								revision.setPmdrStatusName(jsonRev.optString("pmdrStatusName"));
									
								document.getRevisionService().addRow(revision);
							}
						}
						if ( jsonDoc.has("customFieldValues")) 
						{
							try
							{
								JSONObject jsonFv = jsonDoc.getJSONObject("customFieldValues");
								FieldValues fieldValues = new FieldValues();
								fieldValues.setObjectType(jsonFv.optString("objectType"));
								fieldValues.setObjectSubType(jsonFv.optString("objectSubType"));
								try{
									fieldValues.setObjectOraseq(new Long(jsonFv.optString("objectOraseq")));
								} catch (Exception e) {
								}
								
								// Calls setField1 through setField100 by name through
								// invokeMethod, passing each field's string, which is empty for a
								// missing key. Any failure in this block leaves the document
								// without custom field values.
								for(int j=1; j<=100; j++)
								{
									invokeMethod(fieldValues, "setField"+j, jsonFv.optString("field"+j), String.class);
								}
								document.setCustomFieldValues(fieldValues);
							}
							catch (Exception e){}
						}
						// getDocument reads the document of the first attachment row.
						if (i == 0)
							media.document = document;
	                
					}
					// Added whether or not the element carried a nested document. Documents built
					// for elements after the first are discarded.
					media.getAttachmentService().addRow(a);
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	     return media;
	}
	
	public void setMediaAttachment(Attachment mediaAttachment)
	{
	    Attachment oldMediaAttachment = this.mediaAttachment;
	    this.mediaAttachment = mediaAttachment;
	    propertyChangeSupport.firePropertyChange("mediaAttachment", oldMediaAttachment, mediaAttachment);
	}
	
	public Attachment getMediaAttachment() {
	    	return mediaAttachment;
	    }

	/**
	 * Returns row 0 when there are rows, otherwise a new blank Attachment that is not added to the
	 * service, so changes made to it are not kept.
	 */
	public Attachment getAttachment()
	{
	    	if(getAttachmentService().hasEntities())
	    	return getAttachmentService().getRow(0);
	    	else
	    	 return new Attachment();
	}
	
	/**
	 * Looks up the document by the first attachment's document oraseq through a new
	 * DocumentService. It falls back to an empty DocumentEntity, so it never returns null; the
	 * result stays cached until selectChild.
	 */
	public DocumentEntity getDocument()
	{
	    		if (document == null) {
	    			Long docOraseq = getAttachment().getSysrdDocOraseq();
	    			document = docOraseq == null ? null : new ca.obnelio.pm.field.documents.Service.DocumentService().findByOraseq(docOraseq);
	    			if (document == null)
	    				document = new DocumentEntity();
	    		}
	    		return document;
	}
	
	/**
	 * Returns the first revision row of the document from getDocument.
	 */
	public RevisionEntity getRevision()
	{
		return getDocument().getRevisionService().getRow(0);
	}
	
	/**
	 * Checks the name, then the date, then the document's custom fields; the first failure returns
	 * false, and the name and date failures also show a toast. Otherwise it either inserts or
	 * updates the record, then syncs. Any exception is printed and returns false, with whatever
	 * writes already finished left in place.
	 */
	public boolean saveMedia(boolean newFlag)
	{
		try
		{
			if(emptyString(getPmmName()))
			{
				ApplicationManager.getCurrentApplicationManager().postToastNotification("Name field is required!", "long", "bottom");
				return false;
			}
			else if(getPmmDate() == null)
			{
				ApplicationManager.getCurrentApplicationManager().postToastNotification("Date field is required!", "long", "bottom");
				return false;
			}
			else if(!getDocument().validateCustomFields())
			{
				return false;
			}
			else if(newFlag)							
			{
				//Insert new Media								
				Future f = insertOrReplaceRow();
				// Waiting on the insert makes the attachment save below run after the media row
				// has been written.
				if(f!=null)
					f.get();
				// Attachments are saved under this media's oraseq with object type "PMMEDIA" and
				// the media name; a null oraseq throws here and ends in the catch.
				getAttachmentService().saveNewAttachments(getPmmOraseq().longValue(), "PMMEDIA", getPmmName());
				// Keys the custom field values to the saved first attachment's document oraseq
				// before inserting them.
				getDocument().setCustomFieldValues("PMDOCUMENT", getAttachment().getSysrdDocOraseq());
				f = getDocument().getCustomFieldValues().insertOrReplaceRow();
				f.get();
			}
			else
			{
				//Update Existing                		
				setSYNC_FLAG(SyncFlags.STATUS_MODIFIED);
				getAttachmentService().removeTemps();
				// Deletes every stored attachment row of the first attachment's object, so the
				// save that follows rewrites the full current list.
				Future f = getAttachmentService().deleteRows(" WHERE SysrdObjectOraseq = "+getAttachment().getSysrdObjectOraseq());
				if(f!=null)
					f.get();
				getAttachmentService().saveNewAttachments(getPmmOraseq().longValue(), "PMMEDIA", getPmmName());
				f = updateRowAndChild();
				if(f!=null)
				{
					f.get();
				}
				// The document title follows the first attachment's title.
				getDocument().setPmdTitle(getAttachment().getSysrdDocTitle());
				f = getDocument().updateRowAndChild();
				if(f!=null)
				{
					f.get();
				}
				getDocument().setCustomFieldValues("PMDOCUMENT", getAttachmentService().getRow(0).getSysrdDocOraseq());
				// The custom field values are replaced by a delete followed by an insert. Both
				// futures are waited on, so the insert runs after the delete.
				f = getDocument().getCustomFieldValues().deleteRow();
				f.get();
				f = getDocument().getCustomFieldValues().insertOrReplaceRow();
				f.get();
		
				// Reloads the attachments and clears the cached document, so later reads see the
				// saved state before MediaService.setEditToLog is called.
				selectChild();					
				List pnames = new ArrayList();
				List params = new ArrayList();
				List ptypes = new ArrayList();
				
				AdfmfJavaUtilities.invokeDataControlMethod("MediaService", null, "setEditToLog", pnames, params, ptypes);
			}
			
			// Without a connection only local changes are made; on update SYNC_FLAG stays
			// STATUS_MODIFIED. With a connection the sync job runs and the method waits for it.
			if(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable())
			{					
				Future f = ApplicationManager.getCurrentApplicationManager().executeJob(generateJob(false));
				if(f!= null)
					f.get();
			}
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}			
	}
	
    public List<AllowedDocType> getAllowedDocTypes()
    {
    		// Allowed document types come from the system settings entry keyed "PMMEDIA".
    		return ApplicationManager.getCurrentApplicationManager().getPmSystemSettings().getObjectDocumentSettings().get("PMMEDIA").getAllowedDocTypesList();
    }
    
    public void setDocTypeProperties(String docTypeCode)
    {
    }
    
    /**
     * The handler gets this media unless childUpdated is true, in which case it gets null. Its
     * second argument is true when the oraseq is zero or less. Example: oraseq -5 gives true, data
     * identifier "-5" and request {"oraseq":"-5"}.
     */
    public Job generateJob(boolean childUpdated) throws JSONException
	{
		MediaSyncJobHandler jobHandler = new MediaSyncJobHandler(childUpdated?null:this, getPmmOraseq().longValue() <= 0L);
		Job theJob = new Job(jobHandler);
		theJob.setJobDataIdentifier(String.valueOf(getPmmOraseq()));
	    JSONObject requestJSON = new JSONObject("{\"oraseq\":\"" + getPmmOraseq() + "\"}");
	    theJob.setRequestData(requestJSON);
	    theJob.isUrgent();
        return theJob;		
	}

    public void setDisplayStatus(String displayStatus)
    {
    	String oldDisplayStatus = this.displayStatus;
        this.displayStatus = displayStatus;
        propertyChangeSupport.firePropertyChange("displayStatus", oldDisplayStatus, displayStatus);
    }
    
	public String getDisplayStatus()
	{
    	return displayStatus;
	}
	
	/**
	 * These three overrides read the first attachment row, so with no rows they return the values
	 * of a blank Attachment.
	 */
	@Override
	public Long getSysrdDocOraseq() {
		return getAttachment().getSysrdDocOraseq();
	}

	@Override
	public Long getSysrdPmdrOraseq() {
		return getAttachment().getSysrdPmdrOraseq();
	}

	@Override
	public String getSysrdObjectType() {
		return getAttachment().getSysrdObjectType();
	}	

	/**
	 * Returns true regardless of the value stored by setDisplayable.
	 */
	public boolean isDisplayable() 
	{
		return true;
	}

	public void setDisplayable(boolean displayable) 
	{
		boolean oldDisplayable = this.displayable;
	    this.displayable = displayable;
	    propertyChangeSupport.firePropertyChange("displayable", oldDisplayable, displayable);
	
	}

	/**
	 * Reloads the attachment rows first, so the attachment displayed is the current first row from
	 * the store.
	 */
	@Override
	public void display() 
	{
		selectAttachmentChild();
		getAttachment().display();
	}

	/**
	 * Only prints a message; nothing is downloaded or displayed here.
	 */
	public void downloadAndDisplay() 
   {
		System.out.println("media downloadanddisplay");
   }

	/**
	 * The UUID is the revision attachment directory. setUUID goes through setPmdrAttDirectory, so
	 * it also refreshes fileUrl and fires both events.
	 */
	@Override
	public String getUUID() {
		return getPmdrAttDirectory();
	}

	@Override
	public void setUUID(String uuid) {
		setPmdrAttDirectory(uuid);
	}
	
	/**
	 * The full file name is stored as sysrdAttPath and read back from it.
	 */
	public String getFullFileName() {
		return getSysrdAttPath();
	}

	
	public void setFullFileName(String fileName) {
		setSysrdAttPath(fileName);
	}
	
	/**
	 * The icon class is chosen from the URL returned by getFileUrl.
	 */
	public String getFileTypeIconClass()
    {
    	return ApplicationManager.getFileTypeIconClass(getFileUrl());
    }

	/**
	 * The folder name is the document type code of the first attachment.
	 */
	@Override
	public String getParentFolderName() {
		return getAttachment().getSysrdDocTypeCode();
	}
	
	/**
	 * Casts to Media, so any other Entity throws ClassCastException. After the base copy, this
	 * method adds only sysrdRevDate.
	 */
	public void copyFrom(Entity e)
	{

		super.copyFrom(e);
		Media p = (Media)e;
		setSysrdRevDate(p.getSysrdRevDate());

					
	}	
}
