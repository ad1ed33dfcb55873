/*
 * Stand-in for the vendor framework's column annotation (com.yqbsoft.laser), which no registry serves.
 */
package com.yqbsoft.laser.service.esb.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ColumnName {

	String value();
}
