/*
 * Declares the factory that builds a FastField for a field. The single-argument form passes null
 * for the base field class.
 */
package org.ixvodex.jbolt.framework.common.reflect.fast.factory;

import java.lang.reflect.Field;

import org.ixvodex.jbolt.framework.common.reflect.fast.FastField;
import org.ixvodex.jbolt.framework.common.reflect.fast.impl.AbstractFastField;

public interface FastFieldFactory {
	
	FastField create(Field field, Class<? extends AbstractFastField> superField);
	
	default FastField create(Field field){
		return create(field, null);
	}

}
