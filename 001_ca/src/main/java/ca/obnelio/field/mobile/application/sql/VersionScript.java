/*
 * Joins a Version built from a version string with an array of script strings. getScripts returns
 * that same array reference, not a copy.
 */
package ca.obnelio.field.mobile.application.sql;

import ca.obnelio.field.mobile.application.util.Version;

public class VersionScript extends Version {

	private String[] scripts = null;

	public VersionScript(String version, String[] scripts) {
		super(version);
		this.scripts = scripts;
	}

	public String[] getScripts() {
		return scripts;
	}
}
