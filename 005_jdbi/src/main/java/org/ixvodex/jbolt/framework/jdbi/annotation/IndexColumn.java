/*
 * Pairs a required column name with a sort direction, ascending unless set, and serves as the
 * element type of Index.columns.
 */
package org.ixvodex.jbolt.framework.jdbi.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.ixvodex.jbolt.framework.jdbi.SortType;

@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface IndexColumn {

    String column();

    SortType sortType() default SortType.ASC;
}
