/*
 * Contract for checks that pass or fail against a map of criteria.
 */
package ca.obnelio.field.mobile.EntityValidator.Validation;

import java.util.HashMap;

public interface Validation
  {


    public boolean validate(HashMap criteria);
  }
