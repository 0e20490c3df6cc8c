/*
 * Gathers the constant-pool indexes that annotation string values point at, so a caller can tell
 * which UTF-8 constants hold annotation strings. The public method walks only the class-level
 * attributes that are AttributeRuntimeAnnotationsInfo and hands each annotation to the annotation
 * overload. That overload passes every element value to the value overload, which recurses through
 * arrays and nested annotations. All results go into one shared set, so duplicates collapse, and a
 * class with no such attributes yields an empty set.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode;

import java.util.HashSet;
import java.util.Set;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeRuntimeAnnotationsInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.annotation.Annotation;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.ElementAnnotationTypeValue;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.ElementArrayTypeValue;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.ElementStringValue;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.ElementValuePair;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.Value;

public class BytecodeUtil {

	public static Set<Short> getAnnotationStringValueConstantIndexes(final ClassInfo classInfo) {
		final Set<Short> indexes = new HashSet<Short>();
		for (final AttributeInfo attributeInfo : classInfo.getAttributes()) {
			if (!(attributeInfo instanceof AttributeRuntimeAnnotationsInfo))
				continue;
			final AttributeRuntimeAnnotationsInfo runtimeAnnotationsInfo = (AttributeRuntimeAnnotationsInfo)attributeInfo;
			for (final Annotation annotation : runtimeAnnotationsInfo.getAnnotations()) {
				getAnnotationStringValueConstantIndexes(indexes, annotation);
			}
		}
		return indexes;
	}

	private static void getAnnotationStringValueConstantIndexes(final Set<Short> indexes, final Annotation annotation) {
		for (final ElementValuePair elementValuePair : annotation.getElementValuePairs()) {
			final Value value = elementValuePair.getElementValue();
			getAnnotationStringValueConstantIndexes(indexes, value);
		}
	}

	private static void getAnnotationStringValueConstantIndexes(final Set<Short> indexes, final Value value) {
		// The case is chosen by the value's type tag, and each cast relies on that tag matching
		// the concrete class. For example, an array of two strings adds both indexes, and a nested
		// annotation is walked through its own pairs; enum, class and primitive values add
		// nothing.
		switch (value.getType()) {
			case STRING: {
				final ElementStringValue stringValue = (ElementStringValue)value;
				indexes.add(stringValue.getConstValueIndex());
				break;
			}
			case ARRAY_TYPE: {
				final ElementArrayTypeValue arrayValue = (ElementArrayTypeValue)value;
				for (final Value element : arrayValue.getValues()) {
					getAnnotationStringValueConstantIndexes(indexes, element);
				}
				break;
			}
			case ANNOTATION_TYPE: {
				final ElementAnnotationTypeValue annotationValue = (ElementAnnotationTypeValue)value;
				getAnnotationStringValueConstantIndexes(indexes, annotationValue.getAnnotationValue());
				break;
			}
			default:
				// others are ignored
				break;
		}
	}

}
