/*
 * Bean holding the server's web services version, upgrade code and last database upgrade date, all
 * stored as plain strings with no parsing or checks, so a date here stays in whatever text form
 * was supplied.
 */
package ca.obnelio.field.mobile.application.net;

public class WebServicesInfo {
  public void setWebServicesVersion(String webServicesVersion) {
    this.webServicesVersion = webServicesVersion;
  }

  public String getWebServicesVersion() {
    return this.webServicesVersion;
  }

  public void setSysUpgradeCode(String sysUpgradeCode) {
    this.sysUpgradeCode = sysUpgradeCode;
  }

  public String getSysUpgradeCode() {
    return this.sysUpgradeCode;
  }

  public void setSysLastDbUpgradeDate(String sysLastDbUpgradeDate) {
    this.sysLastDbUpgradeDate = sysLastDbUpgradeDate;
  }

  public String getSysLastDbUpgradeDate() {
    return this.sysLastDbUpgradeDate;
  }

  private String webServicesVersion;
  private String sysUpgradeCode;
  private String sysLastDbUpgradeDate;
}
