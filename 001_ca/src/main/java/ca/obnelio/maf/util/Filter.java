/*
 * Predicate over Entity objects; doFilter answers true or false for each entity.
 */
package ca.obnelio.maf.util;

import ca.obnelio.maf.bindings.Entity;

public interface Filter {
  boolean doFilter(Entity e);
}
