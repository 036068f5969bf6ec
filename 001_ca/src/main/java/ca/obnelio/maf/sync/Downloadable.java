/*
 * Empty marker interface; it declares no methods.
 */
package ca.obnelio.maf.sync;

public interface Downloadable
{
}
