/*
 * Counter for RFI rows in the PMRFIS table, filtered on the PmrfiProjOraseq column, that publishes
 * its counts to two application-scope EL expressions.
 */
package ca.obnelio.field.mobile.MasterEntityCounter.EntityCounters;

import ca.obnelio.field.mobile.MasterEntityCounter.EntityCounter;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class RFICounter extends EntityCounter
{
    public static final String EL_NM_RFI_COUNT = "#{applicationScope.masterRFICount}";
    private static final String EL_LOG_RFI_COUNT = "#{applicationScope.LogRFICount}";
    
    
    public RFICounter()
      {
      super();
      // Every construction submits a recount at once; failures there are printed, not thrown.
      updateNMCount();
      }

    @Override
    public String getTableName() {
        return "PMRFIS";
    }

    @Override
    public String getOriginFlagFieldName() {
        return "ORIGIN_FLAG";
    }

  @Override
  public String getDefinedStatementName()
    {
    // The name ends with the project column, giving
    // RFICounter_getNewOrModifiedEntityCount_PmrfiProjOraseq.
    return "RFICounter_getNewOrModifiedEntityCount_"+getProjectPK();
    }

  public String getNewOrModifiedRFICount()
    {
    // Reads back the string that the count operation last wrote.
    return AdfmfJavaUtilities.getELValue(EL_NM_RFI_COUNT).toString();
    }

  @Override
  public String getNMELExpression()
    {
    return EL_NM_RFI_COUNT;
    }

  @Override
  public String getLogELExpression()
    {
    return EL_LOG_RFI_COUNT;
    }



  @Override
  public String getProjectPK() {
    return "PmrfiProjOraseq";
  }


}
