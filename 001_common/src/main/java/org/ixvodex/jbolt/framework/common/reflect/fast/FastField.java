/*
 * Wraps one field with getValue and setValue on a given bean, reading its name and modifiers from
 * getTarget().
 */
package org.ixvodex.jbolt.framework.common.reflect.fast;

import java.io.Serializable;
import java.lang.reflect.Field;

public interface FastField extends Serializable {
	
	Field getTarget();
	
	default String getName(){
		return getTarget().getName();
	}
	
	default int getModifiers(){
		return getTarget().getModifiers();
	}
	
	Object getValue(Object bean);
	
	void setValue(Object bean, Object value);
	

}
