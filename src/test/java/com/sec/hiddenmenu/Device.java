package com.sec.hiddenmenu;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The device that a test class runs on: its properties and CSC features as name, value pairs
 * ("ro.csc.sales_code", "VZW", ...). HostRunner sets them before the app's classes load.
 * {"*"} takes them from the command line's -D options instead (the start).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Device {
    String[] value();
}
