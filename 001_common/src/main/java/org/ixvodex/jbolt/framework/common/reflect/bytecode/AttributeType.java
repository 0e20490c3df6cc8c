/*
 * Tags the kind of an attribute. Apart from CUSTOM, the constant names match the standard
 * attribute names of the class-file format, so a name string read from the pool can be matched
 * with valueOf.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode;

public enum AttributeType {
	CUSTOM,
	ConstantValue,
	Code,
	StackMapTable,
	BootstrapMethods,
	NestHost,
	NestMembers,
	Exceptions,
	InnerClasses,
	EnclosingMethod,
	Synthetic,
	Signature,
	SourceFile,
	LineNumberTable,
	LocalVariableTable,
	LocalVariableTypeTable,
	SourceDebugExtension,
	Deprecated,
	RuntimeVisibleAnnotations,
	RuntimeInvisibleAnnotations,
	RuntimeVisibleParameterAnnotations,
	RuntimeInvisibleParameterAnnotations,
	RuntimeVisibleTypeAnnotations,
	RuntimeInvisibleTypeAnnotations,
	AnnotationDefault,
	MethodParameters,
	Module,
	ModulePackages,
	ModuleMainClass,
}
