/*
 * Puts an array of name strings on a class at runtime; value has no default, so every use must
 * supply it.
 */
package org.ixvodex.jbolt.framework.jdbi.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
@Documented
@Inherited
public @interface PrimaryKeys {

    String[] value();
}
