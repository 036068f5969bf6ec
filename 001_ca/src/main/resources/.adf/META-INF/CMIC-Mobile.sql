REM Schema of a new local database. DatabaseManager.createDatabase runs it through parseSql:
REM lines are trimmed and joined with spaces, a statement ends at a line ending in ";",
REM lines starting with REM or COMMIT are skipped. No "--" comments: joined lines would comment out the rest.
REM Entity tables: columns of the entity row definition plus TIME_CREATED, TIME_MODIFIED,
REM TIME_DOWNLOADED, TIME_DELETED; the primary key is the entity primary key, so INSERT OR REPLACE replaces.

REM table named in SQL text
CREATE TABLE ACTIONITEMS (
    CONTACTCODE TEXT,
    PARTNERCODE TEXT,
    PARTNERTYPECODE TEXT,
    PROJECT_ORASEQ INTEGER,
    DUETODAY INTEGER,
    DUEINSEVENDAYS INTEGER,
    OVERDUE INTEGER,
    DUEINFOURTEENDAYS INTEGER,
    PRIMARY KEY (CONTACTCODE, PARTNERCODE, PARTNERTYPECODE, PROJECT_ORASEQ)
);

REM ActionEntity
CREATE TABLE ACTIONITEMSDETAILS (
    CONTACTCODE TEXT,
    PARTNERCODE TEXT,
    PARTNERTYPECODE TEXT,
    SysaiOraseq INTEGER,
    SysaiAnticipatedDate TEXT,
    SysaiTitle TEXT,
    SysaiObjId TEXT,
    SysaiPrivateFlag TEXT,
    SysaiOppoOraseq INTEGER,
    SysaiAnticipatedEndDate TEXT,
    SysaiOppoCode TEXT,
    SysaiOppoName TEXT,
    SysaiNote TEXT,
    SysaiSrcObjectType TEXT,
    SysaiSrcObjectOraseq INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (SysaiOraseq)
);

REM table named in SQL text
CREATE TABLE APP_INIT_STATE (
    DB_ID TEXT,
    PROJECT_ORASEQ INTEGER,
    CREATE_DATABASE INTEGER,
    APP_VERSION TEXT,
    DOWNLOAD_AUTHENTICATED_USER_INFO INTEGER,
    DOWNLOAD_PROJECTS INTEGER,
    DOWNLOAD_PROJECT_CONTACTS INTEGER,
    DOWNLOAD_PROJECT_PARTNERS INTEGER,
    DOWNLOAD_ActionItems INTEGER,
    DOWNLOAD_WORKING_PROJECT INTEGER,
    DOWNLOAD_COMPANY_DATA INTEGER,
    SYNC INTEGER,
    PRIMARY KEY (DB_ID, PROJECT_ORASEQ)
);

REM DocumentType
CREATE TABLE AttachmentTypes (
    PmdgtTypeCode TEXT,
    PmdgtTypeName TEXT,
    PmdgtAutoDocNumberFlag TEXT,
    PmdgtDocIdTitle TEXT,
    PmdgtDocTitleTitle TEXT,
    PmdgtDocRevNumTitle TEXT,
    PmdgtDocRevNumActiveFlag TEXT,
    PmdgtDocRevDateTitle TEXT,
    PmdgtDocRevDateActiveFlag TEXT,
    PmdgtDocStatusTitle TEXT,
    PmdgtDocStatusActiveFlag TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmdgtTypeCode)
);

REM BpVendorEntity
CREATE TABLE BpVendor (
    BpvenCompCode TEXT,
    BpCode TEXT,
    BpName TEXT,
    ProjectOraseq INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (BpvenCompCode, BpCode, ProjectOraseq)
);

REM Checklist
CREATE TABLE Checklist (
    PmcChecklistDesc TEXT,
    PmcChecklistId TEXT,
    PmcChecklistOraseq INTEGER,
    PmcChecklistStatus TEXT,
    PmcCommentsLong TEXT,
    PmcDate TIMESTAMP,
    PmcEnteredByContactCode TEXT,
    PmcEnteredByPartnCode TEXT,
    PmcEnteredByPartnTypeCode TEXT,
    PmcObjectOraseq INTEGER,
    PmcObjectType TEXT,
    PmcProjOraseq INTEGER,
    PmcTypeCode TEXT,
    PmcGlobalUpdateDate TIMESTAMP,
    PmcSyncFlag INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmcProjOraseq, PmcChecklistOraseq)
);

REM table named in SQL text; only read by the local-oraseq UNION in ApplicationManager
CREATE TABLE CheckListHeader (
    PmcChecklistOraseq INTEGER,
    PRIMARY KEY (PmcChecklistOraseq)
);

REM ChecklistType, ChecklistsDefinitions
CREATE TABLE ChecklistsDefinitions (
    ChecklistTypeDesc TEXT,
    ChecklistTypeCode TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    ChecklistProjSpecificFlag TEXT,
    ChecklistDetailOraseq INTEGER,
    ChecklistDetailLineNum INTEGER,
    ChecklistDetailLineType TEXT,
    ChecklistDetailPromptText TEXT,
    ChecklistDetailActiveFlag TEXT,
    ChecklistDetailProjOraseq INTEGER,
    ChecklistTypeUniqueId TEXT,
    PRIMARY KEY (ChecklistTypeCode, ChecklistDetailOraseq)
);

REM ChecklistValue
CREATE TABLE ChecklistValue (
    PmcvChecklistOraseq INTEGER,
    PmcvCode1 TEXT,
    PmcvDate1 TIMESTAMP,
    PmcvText1 TEXT,
    PmcvOraseq INTEGER,
    PmcvPmcdOraseq INTEGER,
    Uuid TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmcvChecklistOraseq, PmcvPmcdOraseq)
);

REM CiItemEntity
CREATE TABLE CiItem (
    CompCode TEXT,
    ItemCode TEXT,
    ItemName TEXT,
    ProjectOraseq INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (CompCode, ItemCode, ProjectOraseq)
);

REM CmCtrl
CREATE TABLE CmCtrl (
    CmclCompCode TEXT,
    CmclOwnChgAutonumFlag TEXT,
    CmclOwnChgNumMask TEXT,
    CmclPhsQtyEntryCatCode TEXT,
    CmclTransferBalancedFlag TEXT,
    CmclBillTransferBalFlag TEXT,
    CmclChgOrdAutonumFlag TEXT,
    CmclDefaultJobFlag TEXT,
    CmclUpdProjAmtFlag TEXT,
    CmclPciSccoRollupFlag TEXT,
    CmclAllowPhsentNullcatFlag TEXT,
    CmclCreateScFromCm TEXT,
    CmclReqBillcodeTrnCoFlag TEXT,
    CmclTrnBalPostingOnlyFlag TEXT,
    CmclPostContrFlag TEXT,
    CmclXcoMandatoryBillFlag TEXT,
    CmclBillAmtFromRateFlag TEXT,
    CmclIuCreateDate TIMESTAMP,
    CmclIuCreateDateYyyymmdd TEXT,
    CmclIuUpdateDate TIMESTAMP,
    CmclIuUpdateDateYyyymmdd TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (CmclCompCode)
);

REM CmicIOEntity
CREATE TABLE CMICIO (
    CMICIO_ID INTEGER,
    ObjectOraseq INTEGER,
    ProjectOraseq INTEGER,
    FromContactCode TEXT,
    ObjectType TEXT,
    FromPartnerCode TEXT,
    FromPartnerTypeCode TEXT,
    ToContactCode TEXT,
    ToPartnerCode TEXT,
    ToPartnerTypeCode TEXT,
    FromContactName TEXT,
    ToContactName TEXT,
    SYNC_FLAG INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (CMICIO_ID)
);

REM Cmstatus
CREATE TABLE Cmstatus (
    CmstCompCode TEXT,
    CmstInclForecastFlag TEXT,
    CmstPendingTypeCode TEXT,
    CmstProceedingflag TEXT,
    CmstStatCode TEXT,
    CmstStatName TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (CmstCompCode, CmstStatCode)
);

REM Cmtype
CREATE TABLE Cmtype (
    CmtClassCode TEXT,
    CmtCompCode TEXT,
    CmtName TEXT,
    CmtTypeCode TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (CmtCompCode, CmtTypeCode)
);

REM CrewCodeEntity
CREATE TABLE CrewCodes (
    PycrhCommonName TEXT,
    RschJobCompCode TEXT,
    RschJobCode TEXT,
    RschPhsCode TEXT,
    RschCatCode TEXT,
    RschStartDate TIMESTAMP,
    RschEndDate TIMESTAMP,
    PycrhIuCreateDate TIMESTAMP,
    PycrhIuUpdateDate TIMESTAMP,
    PycrhOraseq INTEGER,
    PycrhProjOraseq INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PycrhOraseq)
);

REM table named in SQL text
CREATE TABLE DATABASE_ID (
    DB_ID TEXT,
    PRIMARY KEY (DB_ID)
);

REM table named in SQL text; only read by the local-oraseq UNION in ApplicationManager
CREATE TABLE deliveries (
    PmjmtOraseq INTEGER,
    PRIMARY KEY (PmjmtOraseq)
);

REM DmActivity
CREATE TABLE DmActivity (
    ActActCode TEXT,
    ActActlEndDate TIMESTAMP,
    ActActlStartDate TIMESTAMP,
    ActCatCode TEXT,
    ActCompCode TEXT,
    ActCtrlCode TEXT,
    ActDesc TEXT,
    ActDuration REAL,
    ActEndDate TEXT,
    ActHier TEXT,
    ActIuCreateDate TIMESTAMP,
    ActIuCreateUser TEXT,
    ActIuUpdateDate TIMESTAMP,
    ActIuUpdateUser TEXT,
    ActJobCode TEXT,
    ActLastSessioninfo TEXT,
    ActLevel TEXT,
    ActOraseq INTEGER,
    ActOrigSessioninfo TEXT,
    ActPhsCode TEXT,
    ActProjOraseq INTEGER,
    ActStartDate TEXT,
    ActTenantId TEXT,
    ActVerOraseq INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (ActActCode, ActProjOraseq, ActVerOraseq)
);

REM IssueSeverity
CREATE TABLE DmisSeverity (
    DmipPriorityCode TEXT,
    DmipDesc TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (DmipPriorityCode)
);

REM IssueStatus
CREATE TABLE DmisStatus (
    DmisStatusCode TEXT,
    DmisDesc TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (DmisStatusCode)
);

REM Issue
CREATE TABLE DMISSUE (
    DmiIssueId TEXT,
    DmiTitle TEXT,
    DmiCompCode TEXT,
    DmiProjOraseq INTEGER,
    DmiDate TIMESTAMP,
    DmiPartnCode TEXT,
    DmiPartnTypeCode TEXT,
    DmiContactCode TEXT,
    DmiContactName TEXT,
    DmiStatusCode TEXT,
    DmiPriorityCode TEXT,
    DmiTypeCode TEXT,
    DmiDescription TEXT,
    DmiResolution TEXT,
    DmiClvValueCode1 TEXT,
    DmiClvValueCode2 TEXT,
    DmiClvValueCode3 TEXT,
    DmiClvValueCode4 TEXT,
    DmiClvValueCode5 TEXT,
    DmiClvValueCode6 TEXT,
    DmiCreatedByObjType TEXT,
    DmiCreatedByObjOraseq INTEGER,
    DmiIssueOraseq INTEGER,
    DmiToPartnCode TEXT,
    DmiToPartnTypeCode TEXT,
    DmiToContactCode TEXT,
    DmiToContactName TEXT,
    DmiDueDate TIMESTAMP,
    DmiRecordStatus TEXT,
    DmiSuggestion TEXT,
    DmiIuCreateDate TIMESTAMP,
    DmiIuUpdateDate TIMESTAMP,
    DmiHasAttachment TEXT,
    DmiRespComment TEXT,
    DmiRespContactCode TEXT,
    DmiRespPartnCode TEXT,
    DmiRespPartnTypeCode TEXT,
    DmiRespContactName TEXT,
    DmiSYNC_FLAG TEXT,
    DmiGlobalUpdateDate TIMESTAMP,
    Vuuid TEXT,
    DmiLocationOraseq INTEGER,
    DmiLocationCode TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (DmiProjOraseq, DmiIssueOraseq)
);

REM IssueType
CREATE TABLE DmitType (
    DmitTypeCode TEXT,
    DmitDesc TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (DmitTypeCode)
);

REM Employee
CREATE TABLE Employees (
    EmpOraseq INTEGER,
    EmpCompCode TEXT,
    EmpNo TEXT,
    EmpFirstName TEXT,
    EmpLastName TEXT,
    EmpIuUpdateDate TIMESTAMP,
    EmpIuCreateDate TIMESTAMP,
    EmpProjOraseq INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (EmpOraseq)
);

REM FieldDef
CREATE TABLE FieldDef (
    ObjectType TEXT,
    ObjectSubType TEXT,
    FieldCode TEXT,
    FieldDesc TEXT,
    RequiredFlag TEXT,
    LovCode TEXT,
    LovValidateFlag TEXT,
    DataTypeCode TEXT,
    CaseFlag TEXT,
    MaxLength INTEGER,
    DefaultValue TEXT,
    SortOrder INTEGER,
    FieldType TEXT,
    FieldNumber INTEGER,
    ActiveFlag TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (ObjectType, FieldCode)
);

REM FieldValues
CREATE TABLE FieldValues (
    ObjectOraseq INTEGER,
    ObjectType TEXT,
    ObjectSubType TEXT,
    Field1 TEXT,
    Field2 TEXT,
    Field3 TEXT,
    Field4 TEXT,
    Field5 TEXT,
    Field6 TEXT,
    Field7 TEXT,
    Field8 TEXT,
    Field9 TEXT,
    Field10 TEXT,
    Field11 TEXT,
    Field12 TEXT,
    Field13 TEXT,
    Field14 TEXT,
    Field15 TEXT,
    Field16 TEXT,
    Field17 TEXT,
    Field18 TEXT,
    Field19 TEXT,
    Field20 TEXT,
    Field21 TEXT,
    Field22 TEXT,
    Field23 TEXT,
    Field24 TEXT,
    Field25 TEXT,
    Field26 TEXT,
    Field27 TEXT,
    Field28 TEXT,
    Field29 TEXT,
    Field30 TEXT,
    Field31 TEXT,
    Field32 TEXT,
    Field33 TEXT,
    Field34 TEXT,
    Field35 TEXT,
    Field36 TEXT,
    Field37 TEXT,
    Field38 TEXT,
    Field39 TEXT,
    Field40 TEXT,
    Field41 TEXT,
    Field42 TEXT,
    Field43 TEXT,
    Field44 TEXT,
    Field45 TEXT,
    Field46 TEXT,
    Field47 TEXT,
    Field48 TEXT,
    Field49 TEXT,
    Field50 TEXT,
    Field51 TEXT,
    Field52 TEXT,
    Field53 TEXT,
    Field54 TEXT,
    Field55 TEXT,
    Field56 TEXT,
    Field57 TEXT,
    Field58 TEXT,
    Field59 TEXT,
    Field60 TEXT,
    Field61 TEXT,
    Field62 TEXT,
    Field63 TEXT,
    Field64 TEXT,
    Field65 TEXT,
    Field66 TEXT,
    Field67 TEXT,
    Field68 TEXT,
    Field69 TEXT,
    Field70 TEXT,
    Field71 TEXT,
    Field72 TEXT,
    Field73 TEXT,
    Field74 TEXT,
    Field75 TEXT,
    Field76 TEXT,
    Field77 TEXT,
    Field78 TEXT,
    Field79 TEXT,
    Field80 TEXT,
    Field81 TEXT,
    Field82 TEXT,
    Field83 TEXT,
    Field84 TEXT,
    Field85 TEXT,
    Field86 TEXT,
    Field87 TEXT,
    Field88 TEXT,
    Field89 TEXT,
    Field90 TEXT,
    Field91 TEXT,
    Field92 TEXT,
    Field93 TEXT,
    Field94 TEXT,
    Field95 TEXT,
    Field96 TEXT,
    Field97 TEXT,
    Field98 TEXT,
    Field99 TEXT,
    Field100 TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (ObjectOraseq, ObjectType, ObjectSubType)
);

REM ForwardRecord
CREATE TABLE ForwardObject (
    RefObject INTEGER,
    ForwardedObject INTEGER,
    ToPartnCode TEXT,
    ToPartnTCode TEXT,
    ToContactCode TEXT,
    CopyAtt TEXT,
    CopyNote TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (RefObject, ForwardedObject)
);

REM IOAttachmentEntity
CREATE TABLE IOATTACHMENTS (
    PmAttachment_Oraseq INTEGER,
    IO_ID INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmAttachment_Oraseq)
);

REM IODistributionEntity
CREATE TABLE IODISTRIBUTION (
    PmDistribution_ObjOraseq INTEGER,
    PmDistribution_PartnCode TEXT,
    PmDistribution_PartnTypeCode TEXT,
    PmDistribution_ContactCode TEXT,
    PmDistribution_DlistOraseq TEXT,
    IO_ID INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmDistribution_ObjOraseq, PmDistribution_PartnCode, PmDistribution_PartnTypeCode, PmDistribution_ContactCode, PmDistribution_DlistOraseq)
);

REM IONoteEntity
CREATE TABLE IONOTES (
    PmNote_Oraseq INTEGER,
    IO_ID INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmNote_Oraseq)
);

REM IssueNote
CREATE TABLE ISSUENOTES (
    DminClosedFlag TEXT,
    DminContactCode TEXT,
    DminContactName TEXT,
    DminIssueId TEXT,
    DminIssueOraseq INTEGER,
    DminNote TEXT,
    DminNoteDate TIMESTAMP,
    DminNoteNum INTEGER,
    DminNoteType TEXT,
    DminPartnCode TEXT,
    DminPartnTypeCode TEXT,
    DminSpentHours INTEGER,
    DminSrcCode TEXT,
    DminSrcDesc TEXT,
    DminUser TEXT,
    DminSYNC_FLAG TEXT,
    DminIssueNoteOraseq INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (DminIssueOraseq, DminNoteNum)
);

REM JcCategory
CREATE TABLE JcCategory (
    catCompCode TEXT,
    catCode TEXT,
    catName TEXT,
    catJcsCostType TEXT,
    costTypeName TEXT,
    jobCode TEXT,
    jobName TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (CatCode, CatCompCode)
);

REM JcCostCode
CREATE TABLE JcCostCode (
    PmpProjOraseq INTEGER,
    JhpCompCode TEXT,
    JhpJobCode TEXT,
    JhpJobName TEXT,
    JhpCode TEXT,
    JhpName TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (JhpCompCode, JhpJobCode, JhpCode)
);

REM JcJob
CREATE TABLE JcJob (
    JobCode TEXT,
    JobName TEXT,
    JobCompCode TEXT,
    JobCtrlCode TEXT,
    JobStatusCode TEXT,
    JobCostFlag TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (JobCode)
);

REM JobLov
CREATE TABLE JcJobByProjectView (
    PmpProjOraseq INTEGER,
    jobCode TEXT,
    jobName TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (JobCode)
);

REM JcJobCatEntity
CREATE TABLE JcJobCatWithNames (
    JcatCompCode TEXT,
    JcatJobCode TEXT,
    JcatJobCtrlCode TEXT,
    JcatPhsCode TEXT,
    JcatPhsCtrlCode TEXT,
    JcatCode TEXT,
    JcatCtrlCode TEXT,
    JcatOraseq INTEGER,
    JcatIuCreateDate TIMESTAMP,
    JcatIuUpdateDate TIMESTAMP,
    JcatProjOraseq INTEGER,
    JcatPhaseName TEXT,
    JcatJobName TEXT,
    JcatName TEXT,
    JcatWmCode TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (JcatOraseq)
);

REM JcCostStatus
CREATE TABLE JSCOSTSTATUS (
    JcssBilledAndCommitedAmt REAL,
    JcssCalcProjectedAmt REAL,
    JcssCalcRevenueAmt REAL,
    JcssCatCode TEXT,
    JcssCatName TEXT,
    JcssCommittedAmt REAL,
    JcssCommittedRemainAmt REAL,
    JcssCompCode TEXT,
    JcssCompName TEXT,
    JcssCurrBudgAmt REAL,
    JcssExtCoAmt REAL,
    JcssForecastAmt REAL,
    JcssIntAndTrnCoAmt REAL,
    JcssIntCoAmt REAL,
    JcssIuCreateDate TIMESTAMP,
    JcssIuCreateUser TEXT,
    JcssIuUpdateDate TIMESTAMP,
    JcssIuUpdateUser TEXT,
    JcssJobCode TEXT,
    JcssJobName TEXT,
    JcssLastSessioninfo TEXT,
    JcssNonproceedCoAmt REAL,
    JcssOraseq INTEGER,
    JcssOrigBudgAmt REAL,
    JcssOrigSessioninfo TEXT,
    JcssPendingCoAmt REAL,
    JcssPendingProjectedAmt REAL,
    JcssPhsCode TEXT,
    JcssPhsName TEXT,
    JcssPrependingCoAmt REAL,
    JcssProceedProjectedAmt REAL,
    JcssProjCode TEXT,
    JcssProjectedBudget1Amt REAL,
    JcssProjectedBudget2Amt REAL,
    JcssProjectedEtcBudgetAmt REAL,
    JcssProjectedEtcRevenueAmt REAL,
    JcssProjectedOverUnderAmt REAL,
    JcssProjName TEXT,
    JcssProjOraseq REAL,
    JcssSnapshoteDate TIMESTAMP,
    JcssSnapshotOraseq INTEGER,
    JcssSpentAmt REAL,
    JcssSpentCommittedAmt REAL,
    JcssTenantId TEXT,
    JcssToCompleteAmt REAL,
    JcssTrnCoAmt REAL,
    JcssLineNum INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP
);

REM Lov
CREATE TABLE Lov (
    LovCode TEXT,
    Code TEXT,
    Description TEXT,
    RowNumber INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (LovCode, Code)
);

REM Media
CREATE TABLE Media (
    PmmCode TEXT,
    PmmComment TEXT,
    PmmDate TIMESTAMP,
    PmmDesc TEXT,
    PmmName TEXT,
    PmmOraseq INTEGER,
    PmmProjOraseq INTEGER,
    SYNC_FLAG INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmmOraseq)
);

REM PciApproval
CREATE TABLE PciApproval (
    SdoaActionDate TIMESTAMP,
    SdoaActionType TEXT,
    SdoaActionUser TEXT,
    SdoaContactCode TEXT,
    SdoaNotes TEXT,
    SdoaObjectOraseq INTEGER,
    SdoaOraseq INTEGER,
    SdoaPartnCode TEXT,
    SdoaPartnTypeCode TEXT,
    RoleName TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (SdoaOraseq)
);

REM PciHistory
CREATE TABLE PciHistory (
    SohAction TEXT,
    SohAuthorName TEXT,
    SohDate TIMESTAMP,
    SohDesc TEXT,
    SohRecipientDesc TEXT,
    SohStatus TEXT,
    SohSrcObjectOraseq INTEGER,
    SohSrcObjectType INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (SohSrcObjectOraseq, SohDate)
);

REM PciJob
CREATE TABLE PciJob (
    JobCode TEXT,
    JobName TEXT,
    JobCompCode TEXT,
    JobCtrlCode TEXT,
    jobStatusCode TEXT,
    jobCostFlag TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (JobCode, JobCompCode)
);

REM PciVendor
CREATE TABLE PciVendor (
    Ord INTEGER,
    Bpname TEXT,
    Bpvenbpcode TEXT,
    Bpabbrevcode TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (Ord)
);

REM PendingDocument
CREATE TABLE PendingDocuments (
    ObjectUUID TEXT,
    UserName TEXT,
    UserEnvironment TEXT,
    TmpDirTimestamp INTEGER,
    ProjectOraseq INTEGER,
    FileName TEXT,
    RevOraseq INTEGER,
    DocOraseq INTEGER,
    DocTypeCode TEXT,
    DocModifiedStatus TEXT,
    RelatedObjectType TEXT,
    DocRevisionNum INTEGER,
    RelatedObjectOraseq INTEGER,
    RelatedObjectID TEXT,
    DocRevDate TIMESTAMP,
    DocTitle TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (TmpDirTimestamp)
);

REM Annotation
CREATE TABLE PmAnnotation (
    PmanOraseq INTEGER,
    PmanName TEXT,
    PmanProjOraseq INTEGER,
    PmanDocOraseq INTEGER,
    PmanCreationRevNum INTEGER,
    PmanHideAsOfRevNum INTEGER,
    PmanCreationDate TIMESTAMP,
    PmanLastUpdateDate TIMESTAMP,
    PmanCreatorId TEXT,
    PmanCreatorPartnCode TEXT,
    PmanCreatorPartnTypeCode TEXT,
    PmanCreatorContactCode TEXT,
    PmanLastModifierId TEXT,
    PmanLastModifierPartnCode TEXT,
    PmanLastModifierPtypeCode TEXT,
    PmanLastModifierContctCode TEXT,
    PmanPublicationDate TIMESTAMP,
    PmanGlobalUpdateDate TIMESTAMP,
    PmanContentFilename TEXT,
    PmanSYNC_FLAG INTEGER,
    PmanBoxBottomLeftX REAL,
    PmanBoxBottomLeftY REAL,
    PmanBoxHeight REAL,
    PmanBoxWidth REAL,
    PmanType TEXT,
    ContactName TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmanOraseq)
);

REM Attachment
CREATE TABLE PMATTACHMENTSSYS (
    SysrdObjectOraseq INTEGER,
    SysrdPmdrOraseq INTEGER,
    SysrdObjectType TEXT,
    SysrdPartnCode TEXT,
    SysrdPartnTypeCode TEXT,
    SysrdContactCode TEXT,
    SysrdContactName TEXT,
    SysrdDateYYYYMMDD TEXT,
    SysrdStatus TEXT,
    SysrdDocOraseq INTEGER,
    SysrdDocTitle TEXT,
    SysrdRevNum INTEGER,
    SysrdAttPath TEXT,
    SysrdDocTypeCode TEXT,
    SysrdDocTypeName TEXT,
    SysrdDocUrl TEXT,
    SysrdAttDirectory TEXT,
    Synced INTEGER,
    SysrdProjOraseq INTEGER,
    SysrdRevDate TIMESTAMP,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (SysrdPmdrOraseq, SysrdObjectOraseq)
);

REM AutoCCEntity, KeyPlayer
CREATE TABLE PmautoccVView (
    PmdistProjOraseq INTEGER,
    PmdistContactCode TEXT,
    PmdistPartnCode TEXT,
    PmdistPartnTypeCode TEXT,
    PmdistContactName TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmdistProjOraseq, PmdistContactCode, PmdistPartnCode, PmdistPartnTypeCode)
);

REM table named in SQL text; only read by the local-oraseq UNION in ApplicationManager
CREATE TABLE PMCOMMUNICATION (
    PmcomCommOraseq INTEGER,
    PRIMARY KEY (PmcomCommOraseq)
);

REM PmCtrl
CREATE TABLE PmCtrl (
    PmctrlCompCode TEXT,
    PmctrlUsePciSubstFlag TEXT,
    PmctrlPciDetDescFirstFlag TEXT,
    PmctrlDfltRfqReviewDays INTEGER,
    PmctrlOcoPciExtOnlyFlag TEXT,
    PmctrlPciScChgCodeFlag TEXT,
    PmctrlPciScTaskCodeFlag TEXT,
    PmctrlPciUseScopeAmtFlag TEXT,
    PmctrlAutoCalcMarkupFlag TEXT,
    PmctrlPciShowSctrackFlag TEXT,
    PmctrlDfltTbdFlag TEXT,
    PmctrlAllowNullJpcOnPci TEXT,
    PmctrlSelfVenName TEXT,
    PmctrlSelfVenCode TEXT,
    PmctrlIuCreateDate TIMESTAMP,
    PmctrlIuCreateDateYyyymmdd TEXT,
    PmctrlIuUpdateDate TIMESTAMP,
    PmctrlIuUpdateDateYyyymmdd TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP
);

REM DailyJournal, PmjSkyCondition, PmjWindCondition
CREATE TABLE PmDailyJournals (
    PmjClvValueCode1 TEXT,
    PmjClvValueCode2 TEXT,
    PmjClvValueCode3 TEXT,
    PmjClvValueCode4 TEXT,
    PmjClvValueCode5 TEXT,
    PmjClvValueCode6 TEXT,
    PmjCompCode TEXT,
    PmjCrewCode TEXT,
    PmjCrewOraseq INTEGER,
    PmjDate TIMESTAMP,
    PmjGlobalUpdateDate TIMESTAMP,
    PmjHighTemp REAL,
    PmjJournalId TEXT,
    PmjJournalOraseq INTEGER,
    PmjLowTemp REAL,
    PmjPrecipitation REAL,
    PmjPrepContactCode TEXT,
    PmjPrepPartnCode TEXT,
    PmjPrepPartnTypeCode TEXT,
    PmjProjOraseq INTEGER,
    PmjRainDayFlag TEXT,
    PmjRecordStatus TEXT,
    PmjSkyConditions TEXT,
    PmjUtranStatusCode TEXT,
    PmjWindConditions TEXT,
    PmjSyncFlag INTEGER,
    PmjPrepContactName TEXT,
    PmjHasAttachments TEXT,
    DisplayWeatherIcon TEXT,
    WeatherWidgetClass TEXT,
    City TEXT,
    Country TEXT,
    WeatherWidgetTextClass TEXT,
    WeatherIconName TEXT,
    Temperature TEXT,
    WeatherDescription TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmjJournalOraseq)
);

REM PmDescription
CREATE TABLE PmDescription (
    PmdObjectOraseq INTEGER,
    PmdDesc TEXT,
    PmdGlobalUpdateDate TIMESTAMP,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmdObjectOraseq)
);

REM Distribution
CREATE TABLE PMDISTRIBUTION (
    PmdistObjectOraseq INTEGER,
    PmdistPartnCode TEXT,
    PmdistPartnTypeCode TEXT,
    PmdistContactCode TEXT,
    PmdistContactName TEXT,
    PmdistDlistOraseq INTEGER,
    PmdistCcFlag TEXT,
    PmdistComment TEXT,
    PmdistObjectType TEXT,
    PmdistProjOraseq INTEGER,
    PmdistPartnName TEXT,
    PmdistTreatAsToFlag TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmdistObjectOraseq, PmdistPartnCode, PmdistPartnTypeCode, PmdistContactCode, PmdistDlistOraseq)
);

REM DistributionListContact, DistributionListEntity
CREATE TABLE PmdlistdetailLovView (
    PmdlDlistOraseq INTEGER,
    PmdlToPartnTypeCode TEXT,
    PmdlToPartnCode TEXT,
    PmdlToContactCode TEXT,
    PmdlPartnName TEXT,
    PmdlContactName TEXT,
    PmdlProjOraseq INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PmdlDlistName TEXT,
    PRIMARY KEY (PmdlDlistOraseq, PmdlToPartnTypeCode, PmdlToPartnCode, PmdlToContactCode)
);

REM DocumentEntity
CREATE TABLE Pmdocument (
    PmdOraseq INTEGER,
    PmdId TEXT,
    PmdTitle TEXT,
    PmdType TEXT,
    PmdProjOraseq INTEGER,
    PmdTypeCode TEXT,
    PmdRevNum INTEGER,
    PmdRevDate TIMESTAMP,
    PmdStatusCode TEXT,
    PmdPmdrLatestCreateDate TIMESTAMP,
    PmdPmdrLatestUpdateDate TIMESTAMP,
    SyncFlag INTEGER,
    LocalFilePath TEXT,
    UploadStatus TEXT,
    TmpDirTimestamp INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmdOraseq, PmdProjOraseq)
);

REM DrawingsLocation
CREATE TABLE PmDrawingsLocation (
    PmdlActiveFlag TEXT,
    PmdlAnnotationOraseq INTEGER,
    PmdlCode TEXT,
    PmdlDescription TEXT,
    PmdlDimensionCount REAL,
    PmdlDocOraseq INTEGER,
    PmdlGlobalUpdateDate TIMESTAMP,
    PmdlOraseq INTEGER,
    PmdlProjOraseq INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmdlOraseq)
);

REM History
CREATE TABLE PmHistory (
    PmhHistOraseq INTEGER,
    PmhObjectOraseq INTEGER,
    PmhReviewCycleNum INTEGER,
    PmhReviewCycleLineNum REAL,
    PmhFromPartnCode TEXT,
    PmhFromPartnTypeCode TEXT,
    PmhFromPartnName TEXT,
    PmhFromPAbbrevCode TEXT,
    PmhFromContactCode TEXT,
    PmhFromContactName TEXT,
    PmhToPartnCode TEXT,
    PmhToPartnTypeCode TEXT,
    PmhToPartnName TEXT,
    PmhToPAbbrevCode TEXT,
    PmhToContactCode TEXT,
    PmhToContactName TEXT,
    PmhSentDate TIMESTAMP,
    PmhReceivedDate TIMESTAMP,
    PmhDueDate TIMESTAMP,
    PmhDaysDiff INTEGER,
    PmhAction TEXT,
    PmhSentFor TEXT,
    PmhSentVia TEXT,
    PmhActionComplete TEXT,
    PmhComments TEXT,
    PmhUdf1 TEXT,
    PmhUdf2 TEXT,
    PmhUdf3 TEXT,
    PmhUdf4 TEXT,
    PmhUdf5 TEXT,
    PmhUdf6 TEXT,
    PmhUdf7 TEXT,
    PmhUdf8 TEXT,
    PmhUdf9 TEXT,
    PmhUdf10 TEXT,
    PmhCreatedDate TIMESTAMP,
    PmhObjectType TEXT,
    PmhProjOraseq INTEGER,
    PmhTrnsmOraseq INTEGER,
    PmhTrnsmId TEXT,
    PmhStatusCode TEXT,
    PmhAdditionalReviewFlag TEXT,
    PmhObjectPkgOraseq INTEGER,
    PmhActionDate TIMESTAMP,
    PmhDaysDifference INTEGER,
    PmhReviewCycleCode TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmhHistOraseq)
);

REM PmJourMaterial
CREATE TABLE PmjourMaterial (
    PmjmtOraseq INTEGER,
    PmjmtJournalOraseq INTEGER,
    PmjmtCompCode TEXT,
    PmjmtCompName TEXT,
    PmjmtItemCode TEXT,
    PmjmtItemType TEXT,
    PmjmtItemName TEXT,
    PmjmtRecvQty REAL,
    PmjmtRecvWmCode TEXT,
    PmjmtTicketCode TEXT,
    PmjmtRecvDate TIMESTAMP,
    PmjmtRecvPartnCode TEXT,
    PmjmtRecvPartnTypeCode TEXT,
    PmjmtRecvContactCode TEXT,
    PmjmtVendorCode TEXT,
    PmjmtPoNum TEXT,
    PmjmtPoRelNum INTEGER,
    PmjmtPoLineNum INTEGER,
    PmjmtNotes TEXT,
    PmjmtSubmittedFlag TEXT,
    PmjmtPartnTypeCode TEXT,
    PmjmtGlobalUpdateDate TIMESTAMP,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmjmtOraseq)
);

REM PmJouroLab
CREATE TABLE PmJournalLabor (
    PmjolJournalOraseq INTEGER,
    PmjolTshSeqNo INTEGER,
    PmjolCompCode TEXT,
    PmjolEmpNo TEXT,
    PmjolEmpName TEXT,
    PmjolJobCode TEXT,
    PmjolPhsCode TEXT,
    PmjolCatCode TEXT,
    PmjolNhHours REAL,
    PmjolOtHours REAL,
    PmjolDotHours REAL,
    PmjolNotes TEXT,
    PmjolSubmittedFlag TEXT,
    PmjolOraseq INTEGER,
    PmjolExpCode TEXT,
    PmjolExpDesc TEXT,
    PmjolExpQuantity REAL,
    PmjolExpRate REAL,
    PmjolExpAmount REAL,
    PmjolOhHours REAL,
    PmjolOhType TEXT,
    PmjolGlobalUpdateDate TIMESTAMP,
    PmjolJobName TEXT,
    PmjolPhsCodeName TEXT,
    PmjolCatCodeName TEXT,
    PmjolCompName TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmjolOraseq)
);

REM PmjOwnEquipment
CREATE TABLE PmJouroEqp (
    PmjoeOraseq INTEGER,
    PmjoeJournalOraseq INTEGER,
    PmjoeCompCode TEXT,
    PmjoeEqpOraseq INTEGER,
    PmjoeEqpCode TEXT,
    PmjoeEqpName TEXT,
    PmjoeComponOraseq INTEGER,
    PmjoeTrancodeOraseq INTEGER,
    PmjoeTrancodeCode TEXT,
    PmjoeJobCode TEXT,
    PmjoePhsCode TEXT,
    PmjoeCatCode TEXT,
    PmjoeNotes TEXT,
    PmjoeSubmittedFlag TEXT,
    PmjoeHours REAL,
    PmjoeEmtranOraseq INTEGER,
    PmjtlCompName TEXT,
    PmjtlTranName TEXT,
    PmjtlJobName TEXT,
    PmjtlPhsName TEXT,
    PmjtlCatName TEXT,
    PmjoePartnTypeCode TEXT,
    PmjoePartnName TEXT,
    PmjoeGlobalUpdateDate TIMESTAMP,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmjoeOraseq)
);

REM PmJourTask
CREATE TABLE PmJourTask (
    PmjtDailyManHours REAL,
    PmjtDotHours REAL,
    PmjtManHours REAL,
    PmjtOtHours REAL,
    PmjtTotalDotManHours REAL,
    PmjtTotalOtManHours REAL,
    PmjtTotalRegManHours REAL,
    PmjtOraseq INTEGER,
    PmjtJournalOraseq INTEGER,
    PmjtWorkersNumber INTEGER,
    PmjtActCode TEXT,
    PmjtClvValueCode1 TEXT,
    PmjtClvValueCode2 TEXT,
    PmjtClvValueCode3 TEXT,
    PmjtClvValueCode4 TEXT,
    PmjtClvValueCode5 TEXT,
    PmjtClvValueCode6 TEXT,
    PmjtNotes TEXT,
    PmjtPartnCode TEXT,
    PmjtPartnName TEXT,
    PmjtPartnTypeCode TEXT,
    PmjtGlobalUpdateDate TIMESTAMP,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmjtOraseq)
);

REM PmTradeEquip
CREATE TABLE PmjourTradeEqp (
    PmjteOraseq INTEGER,
    PmjteJournalOraseq INTEGER,
    PmjtePartnCode TEXT,
    PmjtePartnTypeCode TEXT,
    PmjteEqpId TEXT,
    PmjteEqpDesc TEXT,
    PmjteGlobalUpdateDate TIMESTAMP,
    PmjtePartnName TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmjteOraseq)
);

REM PmJourutran
CREATE TABLE PmjourutranMobileByProj (
    PmjutJournalOraseq INTEGER,
    PmjutCompCode TEXT,
    PmjutJobCode TEXT,
    PmjutPhsCode TEXT,
    PmjutPhsName TEXT,
    PmjutWmCode TEXT,
    PmjutProjQty REAL,
    PmjutObudgUnit REAL,
    PmjutPhsActiveFlag TEXT,
    PmjutTranQty REAL,
    PmjutDatePosted TIMESTAMP,
    PmjutNotes TEXT,
    PmjutCrewOraseq INTEGER,
    PmjutCrewCode TEXT,
    PmjutToDateQty REAL,
    PmjutGlobalUpdateDate TIMESTAMP,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmjutPhsCode, PmjutJournalOraseq)
);

REM PmjVisitor
CREATE TABLE PmjourVisitor (
    PmjviOraseq INTEGER,
    PmjviJournalOraseq INTEGER,
    PmjviTime TEXT,
    PmjviPartnCode TEXT,
    PmjviPartnTypeCode TEXT,
    PmjviPartnName TEXT,
    PmjviContactCode TEXT,
    PmjviContactName TEXT,
    PmjviNotes TEXT,
    PmjviGlobalUpdateDate TIMESTAMP,
    PmjviSignature TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmjviOraseq)
);

REM Note
CREATE TABLE PMNOTE2 (
    PmnClosedFlag TEXT,
    PmnComment TEXT,
    PmnContactCode TEXT,
    PmnDate TIMESTAMP,
    PmnDateYYYYMMDD TIMESTAMP,
    PmnInternalFlag TEXT,
    PmnNote TEXT,
    PmnNum INTEGER,
    PmnObjectOraseq INTEGER,
    PmnObjectType TEXT,
    PmnOraseq INTEGER,
    PmnPartnCode TEXT,
    PmnPartnTypeCode TEXT,
    PmnSrcCode TEXT,
    PmnSrcDesc TEXT,
    PmnSrcObjectOraseq TEXT,
    PmnStatusCode TEXT,
    PmnSubject TEXT,
    PmnTenantId TEXT,
    PmnUser TEXT,
    SyscFirstName TEXT,
    SyscContactCode TEXT,
    SyscPartnCode TEXT,
    SyscPartnTypeCode TEXT,
    SyscLastName TEXT,
    SecContactCode TEXT,
    SecUser TEXT,
    SecPartnCode TEXT,
    SecPartnTypeCode TEXT,
    SYNC_FLAG INTEGER,
    IS_COPIED INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmnOraseq)
);

REM table named in SQL text; only read by the local-oraseq UNION in ApplicationManager
CREATE TABLE PMNOTICE (
    PMNTCNOTICEORASEQ INTEGER,
    PRIMARY KEY (PMNTCNOTICEORASEQ)
);

REM Pci
CREATE TABLE PMPCI (
    CmmChgSentToOwnerDate TIMESTAMP,
    CmmChgSignedByOwnerDate TIMESTAMP,
    CmmOraseq INTEGER,
    CmmCode TEXT,
    CmmCompCode TEXT,
    CmmEffectiveEndDate TIMESTAMP,
    CmmEffectiveStartDate TIMESTAMP,
    CmmImpactDays INTEGER,
    CmmJobCode TEXT,
    CmmName TEXT,
    CmmOwnerChgCode TEXT,
    CmmPmObjectCode TEXT,
    CmmPmObjectOraseq INTEGER,
    CmmPostDate TIMESTAMP,
    CmmProjOraseq INTEGER,
    CmmPropIssuedToOwnerDate TIMESTAMP,
    CmmPropSignedByOwnerDate TIMESTAMP,
    CmmReasonText TEXT,
    CmmRefDate TIMESTAMP,
    CmmScopeDesc TEXT,
    CmmSourceText TEXT,
    CmmSrcId TEXT,
    CmmPrepostStatCode TEXT,
    CmmStatName TEXT,
    CmmTypeCode TEXT,
    HasAttachment TEXT,
    CmmCreateDate TIMESTAMP,
    CmmDueToOwnerDate TIMESTAMP,
    SYNC_FLAG TEXT,
    CmmPendFlag TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (CmmOraseq)
);

REM PciDetail
CREATE TABLE PMPCIDETAIL (
    CmdBillAmt REAL,
    CmdBudgAmt TEXT,
    CmdBudgWmCode TEXT,
    CmdCatCode TEXT,
    CmdChgCode TEXT,
    CmdCmmastOraseq INTEGER,
    CmdCompCode TEXT,
    CmdEstBudgAmt TEXT,
    CmdJobCode TEXT,
    CmdMastJobCode TEXT,
    CmdOraseq INTEGER,
    CmdOwnerChgCode TEXT,
    CmdPhsCode TEXT,
    CmdQuotedBudgAmt TEXT,
    CmdRefName TEXT,
    CmdScChgCode TEXT,
    CmdScContCode TEXT,
    CmdScTaskCode TEXT,
    CmdScVenCode TEXT,
    CmdCalCostAmt REAL,
    deleted TEXT,
    CmdBudgQty REAL,
    CmdCmdBudgEstUnitRate REAL,
    CmdBudgWmName TEXT,
    CmdCatName TEXT,
    CmdJobName TEXT,
    CmdScVenName TEXT,
    CmdScContName TEXT,
    CmdMarkupIndicatorFlag TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (CmdOraseq)
);

REM ContactEntity
CREATE TABLE PMPROJECTCONTACTS (
    PmpcAddCode TEXT,
    PmpcProjOraseq INTEGER,
    PmpcContactOraseq INTEGER,
    PmpcAddLine1 TEXT,
    PmpcAddLine2 TEXT,
    PmpcAddLine3 TEXT,
    PmpcCompCode TEXT,
    PmpcContactCode TEXT,
    PmpcContactDesc TEXT,
    PmpcCreateDate TIMESTAMP,
    PmpcEmail1 TEXT,
    PmpcFax1Phone TEXT,
    PmpcFirstName TEXT,
    PmpcLastName TEXT,
    PmpcHomePhone TEXT,
    PmpcPostalCode TEXT,
    PmpcRegionCode TEXT,
    PmpcCountry TEXT,
    PmpcActiveFlag TEXT,
    PmpcWorkPhone TEXT,
    PmpcProjContactOnlyFlag TEXT,
    PmpcContactPhotoDate TIMESTAMP,
    PmpcCreateDateYYYYMMDD TEXT,
    PmpcPartnTypeCode TEXT,
    PmpcPartnCode TEXT,
    PmpcOtherInfo TEXT,
    PmpcMobilePhone TEXT,
    PmpcLastUpdateDateYYYYMMDD TEXT,
    PmpcLastUpdateDate TIMESTAMP,
    PmpcEmpAssignedFlag TEXT,
    PMPCONTACTPHOTO_FILE_PATH TEXT,
    SYNC_FLAG INTEGER,
    PMP_PHOTO_SYNC_STATUS INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmpcContactOraseq)
);

REM PmProjectPartnerEntity
CREATE TABLE PMPROJECTPARTNER (
    PmppPartnOraseq INTEGER,
    PmppPartnCode TEXT,
    PmppPartnTypeCode TEXT,
    PmppPartnName TEXT,
    PmppProjOraseq INTEGER,
    PmppAbbrevPartnCode TEXT,
    PmppAddEdit TEXT,
    PmppAdd1 TEXT,
    PmppAdd2 TEXT,
    PmppAdd3 TEXT,
    PmppRegionCode TEXT,
    PmppCountry TEXT,
    PmppPostalCode TEXT,
    PmppDirGroupOraseq INTEGER,
    PmppDirGroupCode TEXT,
    PmppDirGroupName TEXT,
    PmppSortOrder INTEGER,
    PmppProjOnlyFlag TEXT,
    PmppClvValueCode1 TEXT,
    PmppClvValueCode2 TEXT,
    PmppClvValueCode3 TEXT,
    PmppClvValueCode4 TEXT,
    PmppClvValueCode5 TEXT,
    PmppClvValueCode6 TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmppPartnOraseq)
);

REM PmProjectEntity
CREATE TABLE PMPROJECTS (
    PROJECT_ID TEXT,
    PmpCompCode TEXT,
    PmpCompName TEXT,
    PmpProjName TEXT,
    PmpProjOraseq INTEGER,
    PmpProjCode TEXT,
    PmpStatusCode TEXT,
    PmpCalcRfiDtOnWrkdys TEXT,
    PmpCalcSbmtDtOnWrkdys TEXT,
    PmpDefaultRfiPeriod INTEGER,
    PmpCreateDateYyyymmdd TEXT,
    PmpCreateDate TIMESTAMP,
    PmpDfltRfiContactCode TEXT,
    PmpDfltRfiPartnCode TEXT,
    PmpDfltRfiPartnTypeCode TEXT,
    PmpDfltDjGeneralFlag TEXT,
    PmpDfltDjOwnLabFlag TEXT,
    PmpDfltDjLabForceFlag TEXT,
    PmpDfltDjTradeLabFlag TEXT,
    PmpDfltDjTlCompFlag TEXT,
    PmpDfltDjOwnEqpFlag TEXT,
    PmpDfltDjOeOnJobFlag TEXT,
    PmpDfltDjTradeEqpFlag TEXT,
    PmpDfltDjMaterialsFlag TEXT,
    PmpDfltDjVisitorsFlag TEXT,
    PmpDfltDjSafetyFlag TEXT,
    PmpDfltDjNotesFlag TEXT,
    PmpDfltDjAttachmentFlag TEXT,
    PmpDfltDjTasksFlag TEXT,
    PmpDfltDjUnitcFlag TEXT,
    PmpJobCode TEXT,
    PmpJobName TEXT,
    PmpProjPhotoUrl TEXT,
    PmpAddLine1 TEXT,
    PmpAddLine2 TEXT,
    PmpAddLine3 TEXT,
    PmpPostalCode TEXT,
    PmpRegionCode TEXT,
    PmpRegionName TEXT,
    PmpCountry TEXT,
    PmpLastUpdateDate TIMESTAMP,
    PmpDfltIssueRevPeriod INTEGER,
    PmpCalcIssueDtOnWrkdys TEXT,
    PmpDisableFileSharingFlag TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmpProjOraseq)
);

REM Pmprojpartner
CREATE TABLE Pmprojpartner (
    PartnCompCode TEXT,
    PartnCode TEXT,
    PartnTypeCode TEXT,
    PartnName TEXT,
    PartnProjOraseq INTEGER,
    PartnProjpartnOraseq INTEGER,
    PartnAbbrevCode TEXT,
    PartnCreateDate TIMESTAMP,
    PartnCreateDateYyyymmdd TEXT,
    PartnLastUpdateDate TIMESTAMP,
    PartnLastUpdDateYyyymmdd TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PartnProjpartnOraseq)
);

REM Pmprqcontact
CREATE TABLE Pmprqcontact (
    PmpcContactName TEXT,
    PmpcContactCode TEXT,
    PmpcAbbrevPartnCode TEXT,
    PmpcPartnCode TEXT,
    PmpcPartnTypeCode TEXT,
    PmpcPartnName TEXT,
    PmpcPmRoleCode TEXT,
    PmpcFirstName TEXT,
    PmpcMiddleName TEXT,
    PmpcLastName TEXT,
    PmpcPrefixName TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmpcContactCode)
);

REM table named in SQL text; only read by the local-oraseq UNION in ApplicationManager
CREATE TABLE PmPunchlistDet (
    PmpldOraseq INTEGER,
    PRIMARY KEY (PmpldOraseq)
);

REM table named in SQL text; only read by the local-oraseq UNION in ApplicationManager
CREATE TABLE PmPunchLists (
    PmplOraseq INTEGER,
    PRIMARY KEY (PmplOraseq)
);

REM RevisionEntity
CREATE TABLE Pmrevision (
    PmdrRevOraseq INTEGER,
    PmdrDocOraseq INTEGER,
    PmdrRevNum INTEGER,
    PmdrRevDate TIMESTAMP,
    PmdrRevUser TEXT,
    PmdrComment TEXT,
    PmdrAttPath TEXT,
    PmdrAttLockStatus TEXT,
    PmdrAttLockUser TEXT,
    PmdrAttLockDate TIMESTAMP,
    PmdrPartnCode TEXT,
    PmdrPartnTypeCode TEXT,
    PmdrContactCode TEXT,
    PmdrContactName TEXT,
    PmdrRecvdDate TIMESTAMP,
    PmdrStatusCode TEXT,
    PmdrStatusName TEXT,
    PmdrAttDirectory TEXT,
    PmdrTypeCode TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmdrRevOraseq)
);

REM Rfi
CREATE TABLE PMRFIS (
    PmrfiRfiOraseq INTEGER,
    PmrfiCompCode TEXT,
    PmrfiProjOraseq INTEGER,
    PmrfiRfiId TEXT,
    PmrfiSubject TEXT,
    PmrfiStatusCode TEXT,
    PmrfiCreateDateYYYYMMDD TEXT,
    PmrfiRequiredDateYYYYMMDD TEXT,
    PmrfiFromPartnCode TEXT,
    PmrfiFromPartnTypeCode TEXT,
    PmrfiFromContactCode TEXT,
    PmrfiRefId TEXT,
    PmrfiQuestion TEXT,
    PmrfiToPartnCode TEXT,
    PmrfiToPartnTypeCode TEXT,
    PmrfiToContactCode TEXT,
    PmrfiAnswer TEXT,
    PmrfiCoRespondentList TEXT,
    PmrfiCostAmt REAL,
    PmrfiCostImpactFlag TEXT,
    PmrfiSuggestion TEXT,
    PmrfiScheduleImpactFlag TEXT,
    PmrfiScheduleDaysNum INTEGER,
    PmrfiSrcCode TEXT,
    PmrfiSuggCostImpactFlag TEXT,
    PmrfiSuggCostAmt REAL,
    PmrfiSuggSchedImpactFlag TEXT,
    PmrfiSuggSchedDaysNum INTEGER,
    PmrfiCoauthorPartnCode TEXT,
    PmrfiCoauthorPartnTypeCode TEXT,
    PmrfiCoauthorContactCode TEXT,
    PmrfiRecordStatus TEXT,
    PmrfiActivityCode TEXT,
    PmrfiToContact TEXT,
    PmrfiFromContact TEXT,
    PmrfiCoAuthorName TEXT,
    PmrfiSubmittedDateYYYYMMDD TEXT,
    PmrfiFromContactName TEXT,
    PmrfiIuUpdateDate TEXT,
    SysuaCreatedDate TIMESTAMP,
    SysuaModifiedDate TEXT,
    NewModifiedStatus TEXT,
    HasAttachments TEXT,
    SYNC_FLAG INTEGER,
    ORIGIN_FLAG INTEGER,
    PmrfiForwardFromRfiId TEXT,
    PmrfiForwardToRfiId TEXT,
    CopyNote TEXT,
    PmrfiCreateDate TIMESTAMP,
    PmrfiRequiredDate TIMESTAMP,
    PmrfiSubmittedDate TIMESTAMP,
    PmrfiGlobalUpdateDate TIMESTAMP,
    Vuuid TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmrfiProjOraseq, PmrfiRfiOraseq)
);

REM RfiStatus
CREATE TABLE PmrfisStatus (
    Code TEXT,
    Name TEXT,
    ClassCode TEXT,
    SystemFlag TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (Code)
);

REM Submittal
CREATE TABLE PmSubmittal (
    PmsmSbmtOraseq INTEGER,
    PmsmProjOraseq INTEGER,
    PmsmCompCode TEXT,
    PmsmSbmtId TEXT,
    PmsmSbmtName TEXT,
    PmsmSbmtpCode TEXT,
    PmsmTypeCode TEXT,
    PmsmSbmtStatusCode TEXT,
    PmsmRespPartnCode TEXT,
    PmsmRespPartnTypeCode TEXT,
    PmsmRespContactCode TEXT,
    PmsmRespContactName TEXT,
    PmsmRecFromPartnCode TEXT,
    PmsmRecFromPartnTypeCode TEXT,
    PmsmSentToPartnCode TEXT,
    PmsmSentToPartnTypeCode TEXT,
    PmsmRetByPartnCode TEXT,
    PmsmFwdToContactCode TEXT,
    PmsmFwdToPartnTypeCode TEXT,
    PmsmVariance INTEGER,
    PmsmSYNC_FLAG TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmsmSbmtOraseq)
);

REM SubmittalStatus
CREATE TABLE PmSubmittalStatus (
    PmsmsStatusCode TEXT,
    PmsmsStatusName TEXT,
    PmsmsStatusClassCode TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmsmsStatusCode)
);

REM SubNote
CREATE TABLE PmSubNotes (
    PmnsContactCode TEXT,
    PmnsContactName TEXT,
    PmnsDate TIMESTAMP,
    PmnsNote TEXT,
    PmnsNum INTEGER,
    PmnsOraseq INTEGER,
    PmnsPartnCode TEXT,
    PmnsPartnTypeCode TEXT,
    PmnsPmnOraseq INTEGER,
    PmnsGlobalUpdateDate TIMESTAMP,
    SYNC_FLAG INTEGER,
    IS_COPIED INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmnsOraseq)
);

REM table named in SQL text
CREATE TABLE PMUSERS (
    USER_ID INTEGER,
    USER_NAME TEXT,
    USER_DEFAULT_PROJECT_ORASEQ TEXT,
    USER_COMP_CODE TEXT,
    USER_COMP_NAME TEXT,
    USER_DEFAULTPARTNCODE TEXT,
    USER_DEFAULTPARTNTYPECODE TEXT,
    USER_DEFAULTCONTACTCODE TEXT,
    USER_DEFAULTJOBSECGROUP TEXT,
    USER_DFLTJOBSECGROUPNAME TEXT,
    USER_DEFAULTPROJORASEQ TEXT,
    USER_DEFAULTPROJCODE TEXT,
    USER_DEFAULTPROJNAME TEXT,
    USER_DISPLAYLOVFILTERFLAG TEXT,
    USER_PROJPARTNONLYFLAG TEXT,
    USER_UPDATESETTABLES TEXT,
    USER_PARTNCODE TEXT,
    USER_CONTACTCODE TEXT,
    USER_PARTNTYPECODE TEXT,
    PRIVILEGED_COLLABORATOR TEXT,
    SYNC_FLAG INTEGER,
    PRIMARY KEY (USER_ID)
);

REM PmVendor
CREATE TABLE PmVendor (
    PmvBpvenCompCode TEXT,
    PmvBpvenBpCode TEXT,
    PmvPmpName TEXT,
    PmvBpvenIuCreateDate TIMESTAMP,
    PmpvVenCreateDateYyyymmdd TEXT,
    PmvBpvenIuUpdateDate TIMESTAMP,
    PmpvVenUpdateDateYyyymmdd TEXT,
    PmvRownumber INTEGER,
    PmvPmpAbbrevPartnCode TEXT,
    PmvPmpPartnTypeCode TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmvBpvenBpCode)
);

REM table named in SQL text
CREATE TABLE PROJECT_TIMESTAMP (
    ProjectOraseq INTEGER,
    ProjectDownloadDate TIMESTAMP,
    ProjectName TEXT,
    ProjectCode TEXT,
    PRIMARY KEY (ProjectOraseq)
);

REM PunchlistItemAreaValue
CREATE TABLE PunchlistItemAreaValues (
    PmpavAreaCode TEXT,
    PmpavAreaNumber INTEGER,
    PmpavAreaValue TEXT,
    PmpavProjOraseq INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmpavAreaCode, PmpavProjOraseq)
);

REM PunchlistItemDesc
CREATE TABLE PunchlistItemDesc (
    PmplidDescrCode TEXT,
    PmplidDescription TEXT,
    PmplidProjOraseq INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmplidProjOraseq, PmplidDescrCode)
);

REM PunchlistItem
CREATE TABLE PunchlistItems (
    PmpldArea1Value TEXT,
    PmpldArea2Value TEXT,
    PmpldArea3Value TEXT,
    PmpldArea4Value TEXT,
    PmpldChgCode TEXT,
    PmpldClvValueCode1 TEXT,
    PmpldClvValueCode2 TEXT,
    PmpldClvValueCode3 TEXT,
    PmpldClvValueCode4 TEXT,
    PmpldClvValueCode5 TEXT,
    PmpldClvValueCode6 TEXT,
    PmpldCmCode TEXT,
    PmpldCompCode TEXT,
    PmpldCompletedDate TIMESTAMP,
    PmpldContCode TEXT,
    PmpldContName TEXT,
    PmpldContactCode TEXT,
    PmpldContactName TEXT,
    PmpldDesc TEXT,
    PmpldGlobalUpdateDate TIMESTAMP,
    PmpldInspContactCode TEXT,
    PmpldInspContactName TEXT,
    PmpldInspPartnCode TEXT,
    PmpldInspPartnName TEXT,
    PmpldInspPtypeCode TEXT,
    PmpldInspectedDate TIMESTAMP,
    PmpldIssuedDate TIMESTAMP,
    PmpldItemCode TEXT,
    PmpldOraseq INTEGER,
    PmpldPartnCode TEXT,
    PmpldPartnName TEXT,
    PmpldPartnTypeCode TEXT,
    PmpldPmplOraseq INTEGER,
    PmpldProjOraseq INTEGER,
    PmpldReceivedDate TIMESTAMP,
    PmpldReinspectedDate TIMESTAMP,
    PmpldSchdComplDate TIMESTAMP,
    PmpldSignedOffDate TIMESTAMP,
    PmpldStartDate TIMESTAMP,
    PmpldStatusCode TEXT,
    PmpldStatusDesc TEXT,
    PmpldValue REAL,
    Vuuid TEXT,
    PmpldLocationOraseq INTEGER,
    PmpldSyncFlag INTEGER,
    PmpldHasAttachments TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmpldOraseq)
);

REM PunchlistItemStatus
CREATE TABLE PunchlistItemStatus (
    PmpldStatusCode TEXT,
    PmpldStatusDesc TEXT,
    PmpldProjectOraseq INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmpldProjectOraseq, PmpldStatusCode)
);

REM PunchlistProjArea
CREATE TABLE PunchlistProjAreas (
    PmprarArea1Name TEXT,
    PmprarArea2Name TEXT,
    PmprarArea3Name TEXT,
    PmprarArea4Name TEXT,
    PmprarCompCode TEXT,
    PmprarAreaOraseq INTEGER,
    PmprarProjOraseq INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmprarAreaOraseq)
);

REM Punchlist
CREATE TABLE Punchlists (
    PmplArea1Name TEXT,
    PmplArea2Name TEXT,
    PmplArea3Name TEXT,
    PmplArea4Name TEXT,
    PmplCode TEXT,
    PmplCompCode TEXT,
    PmplComplPc REAL,
    PmplCompleteItemCount REAL,
    PmplDesc TEXT,
    PmplFromContactCode TEXT,
    PmplFromContactName TEXT,
    PmplFromPartnCode TEXT,
    PmplFromPartnTypeCode TEXT,
    PmplGlobalUpdateDate TIMESTAMP,
    PmplIncompleteItemCount REAL,
    PmplOraseq INTEGER,
    PmplProjName TEXT,
    PmplProjOraseq INTEGER,
    PmplReceivedDate TIMESTAMP,
    PmplReceivedDateFrmtd TEXT,
    PmplReceivedFlag TEXT,
    PmplRecordStatus TEXT,
    PmplStatusCode TEXT,
    PmplSubmittedDate TIMESTAMP,
    PmplSubmittedDateFrmtd TEXT,
    PmplTitle TEXT,
    PmplToContactCode TEXT,
    PmplToContactName TEXT,
    PmplToPartnCode TEXT,
    PmplToPartnTypeCode TEXT,
    PmplTotalItemCount REAL,
    Vuuid TEXT,
    PmplSyncFlag INTEGER,
    PmplHasAttachments TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmplOraseq)
);

REM PunchlistStatus
CREATE TABLE PunchlistStatus (
    PmplsStatusCode TEXT,
    PmplsStatusName TEXT,
    PmplsProjectOraseq INTEGER,
    PmplsStatusClassCode TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmplsProjectOraseq, PmplsStatusCode)
);

REM ReceiptDetail
CREATE TABLE ReceiptDetail (
    PoshpdCompCode TEXT,
    PoshpdCompName TEXT,
    PoshpdLineNum INTEGER,
    PoshpdPoNum TEXT,
    PoshpdPoRelNum INTEGER,
    PoshpdPoLineNum INTEGER,
    PoshpdItemCode TEXT,
    PoshpdItemName TEXT,
    PoshpdItemType TEXT,
    PoshpdLocCode TEXT,
    PoshpdWmCode TEXT,
    PoshpdReceivQty REAL,
    PoshpdRejectQty REAL,
    PoshpdClaimQty REAL,
    PoshpdShipmNum TEXT,
    PoshpdShiplistNum TEXT,
    PoshpdReceiver TEXT,
    PoshpdShipmRecDate TIMESTAMP,
    PoshpdPoshpOraseq INTEGER,
    PoshpdOraseq INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PoshpdLineNum, PoshpdPoshpOraseq)
);

REM Receipt
CREATE TABLE Receipts (
    PoshpCompCode TEXT,
    PoshpCompName TEXT,
    PoshpShipmRecLoc TEXT,
    PoshpShipmNum TEXT,
    PoshpShiplistNum TEXT,
    PoshpVendorCode TEXT,
    PoshpShipmRecDate TIMESTAMP,
    PoshpReceiver TEXT,
    PoshpPoNum TEXT,
    PoshpPoRelNum INTEGER,
    PoshpOraseq INTEGER,
    PoshpReceiverName TEXT,
    PoshpShipmRecLocName TEXT,
    PoshpVendorName TEXT,
    PoshpJournalOraseq INTEGER,
    PoshpProjOraseq INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PoshpOraseq)
);

REM RegionEntity
CREATE TABLE RegionView (
    RegCode TEXT,
    RegName TEXT,
    RegIuCreateDate TEXT,
    RegIuUpdateDate TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (RegCode)
);

REM ReportDef
CREATE TABLE Reports (
    ObjectType TEXT,
    ObjectSubType TEXT,
    SjrReportCode TEXT,
    ProjectOraseq INTEGER,
    SjrOraseq INTEGER,
    SjrSjwrOraseq INTEGER,
    SjrReportAppCode TEXT,
    SjrReportFilename TEXT,
    SjrSysdrRepOraseq INTEGER,
    SjrReportDesc TEXT,
    SjrReportType TEXT,
    SjrDispOrder INTEGER,
    SjrSystemFlag TEXT,
    SjrActiveFlag TEXT,
    SjrTemplOraseq INTEGER,
    SjrDefaultRepFlag TEXT,
    SjrMultiRepFlag TEXT,
    FullReportPath TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (ObjectType, SjrReportCode, SjrReportType, ProjectOraseq)
);

REM RFQ
CREATE TABLE RFQ (
    CmdvdChgCode TEXT,
    CmdvdCompCode TEXT,
    CmdvdContactCode TEXT,
    CmdvdRefName TEXT,
    CmdvdJobCode TEXT,
    CmdvdOraseq INTEGER,
    CmdvdPartnTypeCode TEXT,
    CmdvdPrintFlag TEXT,
    CmdvdQuotedAmt REAL,
    CmdvdQuotedQty REAL,
    CmdvdQuotedRate REAL,
    CmdvdRfqComments TEXT,
    CmdvdRfqDueDate TIMESTAMP,
    CmdvdRfqReceivedDate TIMESTAMP,
    CmdvdRfqSentDate TIMESTAMP,
    CmdvdScPricingStatus TEXT,
    CmdvdSrcCmdOraseq INTEGER,
    CmdvdVenCode TEXT,
    deleted TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (CmdvdOraseq)
);

REM Scmast
CREATE TABLE Scmast (
    ScmstOraseq INTEGER,
    ScmstCompCode TEXT,
    ScmstVenCode TEXT,
    ScmstJobCode TEXT,
    ScmstContCode TEXT,
    ScmstChgCode TEXT,
    ScmstName TEXT,
    ScmstStatCode TEXT,
    ScmstPostDate TIMESTAMP,
    ScmstProjOraseq INTEGER,
    ScmstIuCreateDate TIMESTAMP,
    ScmstIuCreateDateYyyymmdd TEXT,
    ScmstIuUpdateDate TIMESTAMP,
    ScmstIuUpdateDateYyyymmdd TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (ScmstOraseq)
);

REM Scsched
CREATE TABLE Scsched (
    ScschTaskCode TEXT,
    ScschTaskName TEXT,
    ScschOraseq INTEGER,
    ScschCompCode TEXT,
    ScschVenCode TEXT,
    ScschJobCode TEXT,
    ScschPhsCode TEXT,
    ScschCatCode TEXT,
    ScschContCode TEXT,
    ScschChgCode TEXT,
    ScschIuCreateDate TIMESTAMP,
    ScschIuUpdateDate TIMESTAMP,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (ScschOraseq)
);

REM Signature
CREATE TABLE Signature (
    PmsProjOraseq INTEGER,
    PmsSignatureOraseq INTEGER,
    PmsParentOraseq INTEGER,
    PmsParentType TEXT,
    PmsSignatureFilename TEXT,
    PmsGlobalUpdateDate TIMESTAMP,
    Uuid TEXT,
    Content TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmsSignatureOraseq)
);

REM Subcontract
CREATE TABLE Subcontract (
    ScmstCompCode TEXT,
    ScmstVenCode TEXT,
    ScmstJobCode TEXT,
    ScmstContCode TEXT,
    ScmstChgCode TEXT,
    ScmstName TEXT,
    ScmstStatCode TEXT,
    ScmstPostDate TIMESTAMP,
    ScmstIuCreateDate TIMESTAMP,
    ScmstIuUpdateDate TIMESTAMP,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (ScmstContCode)
);

REM SubcontractChange
CREATE TABLE SubcontractChange (
    ScmstCompCode TEXT,
    ScmstVenCode TEXT,
    ScmstJobCode TEXT,
    ScmstContCode TEXT,
    ScmstChgCode TEXT,
    ScmstName TEXT,
    ScmstStatCode TEXT,
    ScmstLovOrder INTEGER,
    ScmstPostDate TIMESTAMP,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (ScmstLovOrder)
);

REM table named in SQL text
CREATE TABLE SYNCDATETABLE (
    PROJECT_ORASEQ INTEGER,
    PROJECT_LIST_SYNC_DATE TIMESTAMP,
    PROJECT_PARTNER_SYNC TIMESTAMP,
    PROJECT_CONTACTS_SYNC_DATE TIMESTAMP,
    RFIS_SYNC_DATE TIMESTAMP,
    PRIMARY KEY (PROJECT_ORASEQ)
);

REM table named in SQL text; same columns as JobsQueue CREATE TABLE IF NOT EXISTS (Job.JOB_COLUMNS)
CREATE TABLE SYNC_JOBS (
    JOB_NUMBER INTEGER NOT NULL,
    JOB_HANDLER_CLASS_NAME TEXT,
    REQUEST_DATA TEXT,
    RESPONSE_DATA TEXT,
    JOB_DATA_IDENTIFIER TEXT,
    PRIMARY KEY (JOB_NUMBER)
);

REM SysClogUserQueryColumn
CREATE TABLE Syscloguserquerycolumn (
    ScluqcvQueryCode TEXT,
    ScluqcvColName TEXT,
    ScluqcvColHdr TEXT,
    ScluqcvDispOrder INTEGER,
    ScluqcvDispAlign TEXT,
    ScluqcvDispWidth INTEGER,
    ScluqcvLinkType TEXT,
    ScluqcvLinkCode TEXT,
    ScluqcvLinkDesc TEXT,
    ScluqcvUser TEXT,
    ScluqcvTreeDisplayFlag TEXT,
    ScluqcvColCustomSql TEXT,
    ScluqcvGroupOrder INTEGER,
    ScluqcvDispFormat TEXT,
    ScluqcvWrapFlag TEXT,
    ScluqcvLinkTarget TEXT,
    ScluqcvSortOrder INTEGER,
    ScluqcvSortDir TEXT,
    ScluqcvSrchFlag TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (ScluqcvUser, ScluqcvQueryCode, ScluqcvColName)
);

REM Sysrelobject
CREATE TABLE SysrelObjects (
    Uuid TEXT,
    SysroContactCode TEXT,
    SysroContactName TEXT,
    SysroDate TIMESTAMP,
    SysroDetailDesc TEXT,
    SysroDetailEndDate TIMESTAMP,
    SysroDetailId TEXT,
    SysroDetailObjectOraseq INTEGER,
    SysroDetailObjectType TEXT,
    SysroDetailObjectTypeDesc TEXT,
    SysroDetailOrigObjectType TEXT,
    SysroDetailStartDate TIMESTAMP,
    SysroMasterObjectOraseq INTEGER,
    SysroMasterObjectType TEXT,
    SysroMasterPmschblOraseq INTEGER,
    SysroPartnCode TEXT,
    SysroPartnTypeCode TEXT,
    SysroStatusCode TEXT,
    SysroSyncFlag TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (SysroMasterObjectOraseq, SysroDetailObjectOraseq)
);

REM SystemContactEntity
CREATE TABLE SYSUSERCONTACTLOV (
    SyscContactCode TEXT,
    SyscPartnCode TEXT,
    SyscPartnTypeCode TEXT,
    SyscContactOraseq TEXT,
    SyscPartnName TEXT,
    SyscFirstName TEXT,
    SyscMiddleName TEXT,
    SyscLastName TEXT,
    Selected INTEGER,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (SyscContactOraseq)
);

REM TaskId
CREATE TABLE TaskId (
    ScschTaskCode TEXT,
    ScschTaskName TEXT,
    ScschOraseq INTEGER,
    ScschCompCode TEXT,
    ScschVenCode TEXT,
    ScschContCode TEXT,
    ScschChgCode TEXT,
    ScschJobCode TEXT,
    ScschPhsCode TEXT,
    ScschCatCode TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (ScschOraseq)
);

REM UnitsCompleteQuantity
CREATE TABLE UnitsCompleteQuantity (
    PmutProjOraseq INTEGER,
    PmutJobCode TEXT,
    PmutPhsCode TEXT,
    PmutProjQty REAL,
    PmutObudgUnit REAL,
    PmutToDateQty REAL,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (PmutProjOraseq, PmutPhsCode, PmutJobCode)
);

REM UserPrivilegeEntity
CREATE TABLE UserPrivileges (
    UpPrvlCode TEXT,
    UpUser TEXT,
    UpAppCode TEXT,
    UpUserAccess TEXT,
    UpRoleAccess TEXT,
    UpAccess TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (UpPrvlCode)
);

REM ValidLov
CREATE TABLE ValidLov (
    LovCode TEXT,
    Code TEXT,
    Description TEXT,
    RowNumber INTEGER,
    DisplayOrder TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    PRIMARY KEY (LovCode, Code)
);

REM table named in SQL text
CREATE TABLE VIEWED_OBJECTS (
    objOraseq TEXT,
    PRIMARY KEY (objOraseq)
);

REM WMLov, WmEntity
CREATE TABLE WMLOV (
    WmCode TEXT,
    WmName TEXT,
    TIME_CREATED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_MODIFIED TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    TIME_DOWNLOADED TIMESTAMP,
    TIME_DELETED TIMESTAMP,
    ProjectOraseq INTEGER,
    PRIMARY KEY (WmCode, ProjectOraseq)
);
