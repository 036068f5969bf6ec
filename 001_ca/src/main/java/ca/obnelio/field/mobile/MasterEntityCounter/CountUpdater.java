/*
 * Contract for refreshing two counts: one recomputed, one given by the caller.
 */
package ca.obnelio.field.mobile.MasterEntityCounter;

public interface CountUpdater
{
    void updateNMCount();

    void updateLogCount(int newLogCount);
}
