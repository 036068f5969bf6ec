/*
 * Base for validators, each exposing the fields it checks.
 */
package ca.obnelio.field.mobile.EntityValidator.Validators;

import java.util.List;

public abstract class Validator
  {
    public abstract List getValidationFields();

  }
