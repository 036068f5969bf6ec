/*
 * Bean whose navigation action currently performs no work.
 */
package ca.obnelio.pm.field.navigate.bean;

public class DefaultFeature {


    public  void navigateToDefaultFeature() {
    }
}
