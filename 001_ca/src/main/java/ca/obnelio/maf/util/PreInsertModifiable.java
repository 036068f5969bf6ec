/*
 * Single-method contract whose implementations may throw the checked ModificationException.
 */
package ca.obnelio.maf.util;

public interface PreInsertModifiable {
  void applyPreInsertModifications() throws ModificationException;
}
