/*
 * Defines string constants for a toast's duration (long or short) and position (top, center or
 * bottom); the class holds no instance state.
 */
package ca.obnelio.field.mobile.application;

/**
 * Contains configuration for creating a toast message.
 */

public class ToastNotification {

    public static final String TOAST_DURATION_LONG = "long";
    public static final String TOAST_DURATION_SHORT = "short";
    
    public static final String TOAST_POSITION_TOP = "top";
    public static final String TOAST_POSITION_CENTER = "center";
    public static final String TOAST_POSITION_BOTTOM = "bottom";
    
}
