/*
 * Converts between plain Java objects and Maps in both directions. For each class it builds a
 * BeanEntity once and caches it in a ConcurrentHashMap shared by all threads. The BeanEntity holds
 * a FieldEntity rule for every non-static field and every annotated getter or setter, stating
 * which map keys to read, which key to write, and which castors apply. format reads each member
 * through its getter or field accessor and injects it into an ordered map. parse creates the bean
 * through its simplest constructor and fills each member from the first source key that holds a
 * value. Key names combine class-level Bean prefixes and snake-case separators with the BeanField
 * and BeanMethod settings on each member.
 */
package org.ixvodex.jbolt.framework.common.cast.entity;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.cast.Castor;
import org.ixvodex.jbolt.framework.common.cast.castor.Object2Object;
import org.ixvodex.jbolt.framework.common.cast.entity.annotation.Bean;
import org.ixvodex.jbolt.framework.common.cast.entity.annotation.BeanField;
import org.ixvodex.jbolt.framework.common.cast.entity.annotation.BeanMethod;
import org.ixvodex.jbolt.framework.common.lang.Undefined;
import org.ixvodex.jbolt.framework.common.reflect.Mirror;
import org.ixvodex.jbolt.framework.common.reflect.fast.FastExecutor;
import org.ixvodex.jbolt.framework.common.reflect.fast.FastField;
import org.ixvodex.jbolt.framework.common.reflect.fast.Faster;
import org.ixvodex.jbolt.framework.common.util.Cls;
import org.ixvodex.jbolt.framework.common.util.Cs;
import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * 提供了从map到pojo, 和从pojo到map的转换.
 */
public class BeanEntity extends Entity<Object> {

	/**
	 * Conversion rule for one bean member: parse tries the keys in from in order, format writes to
	 * the key in to, and the castor and ignore flags adjust either direction.
	 */
	private static class FieldEntity implements Serializable {

		private String fieldName;
		private Class<?> fieldType;
		private boolean isFinal;
		private Class<?> fieldComponentType;

		private FastField fieldInvoker;
		private FastExecutor getterInvoker;
		private FastExecutor setterInvoker;
		private List<String> from;
		/**
		 * When set, this regex takes the place of from: the matching entries are gathered into one
		 * map, which is rekeyed by the first capture group.
		 */
		private String fromPattern;
		private String to;
		private Cast<?, ?> castFrom;
		private Cast<?, ?> castTo;
		private Cast<?, ?> fieldComponentCastFrom;
		private Cast<?, ?> fieldComponentCastTo;

		private boolean ignoreFrom;
		private boolean ignoreTo;
		private boolean forceString;
		private String format;

		private boolean toXmlCdata;

		/**
		 * Marks a rule that came from BeanField or BeanMethod; when the formatter asks for
		 * annotated members only, unannotated rules are skipped in both directions.
		 */
		private boolean annotated;

		/**
		 * Builds the rule for a field. ann is passed in for class-level Bean.fields entries and is
		 * otherwise read from the field itself. Without an annotation the field uses only root
		 * settings and both its plain and snake-case names are accepted as source keys.
		 */
		private static FieldEntity get(Field field, BeanField ann, String[] rootFromPrefixes, String rootSnakeWith,
				String rootPrefix,
				String rootSnakeToWith) {
			if (null == field) {
				return null;
			}
			if (null == ann) {
				ann = field.getAnnotation(BeanField.class);
			}

			String fieldName = field.getName();
			FieldEntity fEntity = new FieldEntity();

			fEntity.fieldName = fieldName;
			fEntity.isFinal = Modifier.isFinal(field.getModifiers());
			fEntity.fieldInvoker = Faster.fastField(field);

			if (null == ann) {
				fEntity.fieldType = field.getType();

				String fromNames[] = Cs.asArray(fieldName);
				if (Ss.isNotBlank(rootSnakeWith)) {
					fromNames = Cs.concat(String.class, true,
							// 预兼容完整和驼峰写法.
							fromNames, Ss.snakeCase(fromNames, rootSnakeWith.charAt(0)));
				}
				fEntity.from = Cs.asList(Cs.mixJoin(rootFromPrefixes, fromNames, "."));
				// The target key is the optional root prefix joined by a dot to the name, e.g.
				// prefix "data", field userName and separator "_" give "data.user_name".
				fEntity.to = (Ss.isBlank(rootPrefix) ? "" : rootPrefix + ".") + snake(fieldName, rootSnakeToWith);
				fEntity.castFrom = null;
				fEntity.castTo = null;
				fEntity.ignoreFrom = false;
				fEntity.ignoreTo = false;
				fEntity.forceString = false;

				fEntity.annotated = false;
			} else {
				rootSnakeWith = Ss.bvl(ann.fromSnakeWith(), rootSnakeWith);
				// Undefined.class acts as the "not set" marker for types, and Object2Object.class
				// does the same for castors, which leaves them null here.
				fEntity.fieldType = Undefined.class == ann.fieldType() ? field.getType()
						: ann.fieldType();
				String fromNames[] = Os.isEmpty(ann.from()) ? new String[] { fieldName } : ann.from();
				if (Ss.isNotBlank(rootSnakeWith)) {
					fromNames = Cs.concat(String.class, true,
							// 预兼容完整和驼峰写法.
							fromNames, Ss.snakeCase(fromNames, rootSnakeWith.charAt(0)));
				}
				fEntity.from = Cs.asList(Cs.mixJoin(rootFromPrefixes, fromNames, "."));
				fEntity.fromPattern = Ss.isBlank(ann.fromPattern()) ? null : ann.fromPattern();
				fEntity.to = (Ss.isBlank(rootPrefix) ? "" : rootPrefix + ".") +
						snake(Ss.isBlank(ann.to()) ? fieldName : ann.to(), Ss.bvl(ann.toSnakeWith(), rootSnakeToWith));
				fEntity.castFrom = Object2Object.class == ann.castFrom() ? null
						: Castor.getCastor(ann.castFrom());
				fEntity.castTo = Object2Object.class == ann.castTo() ? null
						: Castor.getCastor(ann.castTo());
				fEntity.fieldComponentCastFrom = Object2Object.class == ann.componentCastFrom() ? null
						: Castor.getCastor(ann.componentCastFrom());
				fEntity.fieldComponentCastTo = Object2Object.class == ann.componentCastTo() ? null
						: Castor.getCastor(ann.componentCastTo());
				fEntity.ignoreFrom = ann.ignoreFrom();
				fEntity.ignoreTo = ann.ignoreTo();
				fEntity.forceString = ann.forceString();
				fEntity.fieldComponentType = Undefined.class == ann.fieldComponentType() ? null
						: ann.fieldComponentType();
				fEntity.format = Ss.isBlank(ann.format()) ? null : ann.format();
				fEntity.toXmlCdata = ann.toXmlCdata();
				fEntity.annotated = true;
			}

			// When no component type is annotated, it is inferred from the field: the element type
			// for arrays, the first generic argument for Iterables, and the second (value)
			// argument for Maps.
			if (null == fEntity.fieldComponentType) {
				if (Cls.isArray(fEntity.fieldType)) {
					fEntity.fieldComponentType = fEntity.fieldType.getComponentType();
				}
				if (Cls.isIterable(fEntity.fieldType)) {
					fEntity.fieldComponentType = Cls.getGenericType(field, 0);
				}
				if (Cls.isMap(fEntity.fieldType)) {
					fEntity.fieldComponentType = Cls.getGenericType(field, 1);
				}
			}

			return fEntity;
		}

		/**
		 * The target name in snake_case when a separator is set, e.g. "userName" with "_" gives
		 * "user_name".
		 */
		private static String snake(String name, String with) {
			return Ss.isBlank(with) ? name : Ss.snakeCase(name, with.charAt(0));
		}

		/**
		 * Builds a rule from a public getter or setter that carries BeanMethod; any other method
		 * yields null. A getter fills only the format-side settings (to, castTo, forceString) and
		 * a setter fills only the parse-side ones (from, castFrom), so the creating loop merges
		 * them with any field rule of the same name. The member name comes from the annotation's
		 * fieldName, not from the method name.
		 */
		private static FieldEntity get(Method method, BeanMethod ann, String[] rootFromPrefixes, String rootSnakeWith,
				String rootPrefix,
				String rootSnakeToWith) {
			if (null == method) {
				return null;
			}

			boolean setter = Cls.isSetterLike(method);
			boolean getter = Cls.isGetter(method);
			if (!setter && !getter) {
				return null;
			}
			if (null == ann) {
				ann = method.getAnnotation(BeanMethod.class);
			}
			if (null == ann) {
				return null;
			}

			FieldEntity fEntity = new FieldEntity();

			fEntity.fieldName = ann.fieldName();
			fEntity.annotated = true;
			// A setter's type is its first parameter and a getter's type is its return type.
			fEntity.fieldType = setter ? method.getParameterTypes()[0] : method.getReturnType();

			fEntity.fieldComponentType = Undefined.class == ann.fieldComponentType() ? null : ann.fieldComponentType();

			if (getter) {
				fEntity.getterInvoker = Faster.fastExecutor(method);

				fEntity.to = (Ss.isBlank(rootPrefix) ? "" : rootPrefix + ".") +
						snake(Ss.isBlank(ann.to()) ? fEntity.fieldName : ann.to(), Ss.bvl(ann.toSnakeWith(), rootSnakeToWith));
				fEntity.castTo = Object2Object.class == ann.castTo() ? null
						: Castor.getCastor(ann.castTo());
				fEntity.forceString = ann.forceString();
			} else {
				fEntity.setterInvoker = Faster.fastExecutor(method);

				rootSnakeWith = Ss.bvl(ann.fromSnakeWith(), rootSnakeWith);
				String fromNames[] = Os.isEmpty(ann.from()) ? new String[] { fEntity.fieldName } : ann.from();
				if (Ss.isNotBlank(rootSnakeWith)) {
					fromNames = Cs.concat(String.class, true,
							// 预兼容完整和驼峰写法.
							fromNames, Ss.snakeCase(fromNames, rootSnakeWith.charAt(0)));
				}
				fEntity.from = Cs.asList(Cs.mixJoin(rootFromPrefixes, fromNames, "."));
				fEntity.castFrom = Object2Object.class == ann.castFrom() ? null
						: Castor.getCastor(ann.castFrom());
			}

			return fEntity;
		}

		/**
		 * Resolves a class-level BeanField entry to a real field by name, and by type unless it is
		 * Undefined. The entry's own annotation then drives the rule.
		 */
		private static FieldEntity get(Mirror<?> mirror, BeanField annBeanField, String[] rootFromPrefixes,
				String rootSnakeWith, String rootPrefix, String rootSnakeToWith) {
			Field field = mirror.getField(annBeanField.fieldName(),
					Undefined.class == annBeanField.fieldType() ? null
							: annBeanField.fieldType());
			return get(field, annBeanField,
					rootFromPrefixes, rootSnakeWith, rootPrefix, rootSnakeToWith);
		}

		/**
		 * A class-level BeanMethod entry is looked up as a no-argument method returning fieldType
		 * when it is a getter, or as a method taking one fieldType parameter when it is a setter.
		 * With neither flag set, no rule is produced.
		 */
		private static FieldEntity get(Mirror<?> mirror, BeanMethod annBeanMethod, String[] rootFromPrefixes,
				String rootSnakeWith, String rootPrefix, String rootSnakeToWith) {
			Method method;
			if (annBeanMethod.getter()) {
				method = mirror.getMethod(annBeanMethod.methodName(), annBeanMethod.fieldType(),
						Os.EMPTY_CLASS_ARRAY);
			} else if (annBeanMethod.setter()) {
				method = mirror.getMethod(annBeanMethod.methodName(), null,
						annBeanMethod.fieldType());
			} else {
				return null;
			}
			return null == method ? null : get(method, annBeanMethod,
					rootFromPrefixes, rootSnakeWith, rootPrefix, rootSnakeToWith);
		}

		/**
		 * Writes this member into targets. The formatter can override ignoreTo and to for each
		 * field name through getUsingProperty. A getter, when present, takes priority over reading
		 * the field directly.
		 */
		public void format(Object bean, CastFormatter cf, Map<String, Object> targets) {

			cf = null == cf ? Entity.format() : cf;
			if (cf.isOnlyAnnotated() && !annotated) {
				return;
			}

			boolean realIgnoreTo = cf.getUsingProperty(fieldName, "ignoreTo", ignoreTo);
			if (realIgnoreTo || null == to) {
				return;
			}

			Object val;
			if (null != getterInvoker) {
				val = getterInvoker.invoke(bean);
			} else if (null != fieldInvoker) {
				val = fieldInvoker.getValue(bean);
			} else {
				val = null;
			}

			if (cf.isIgnoreNull() && null == val) {
				return;
			}

			// With to-properties ignored, the plain Java name is used as the key, e.g. "userName"
			// instead of "data.user_name".
			String toFieldName = cf.isIgnoreToProperties() || cf.isIgnoreProperty("to") ? fieldName
					: cf.getUsingProperty(fieldName, "to", to);
			// A direct castTo takes precedence over the component castor. The component castor is
			// applied by re-formatting the value through its Entity with a cloned formatter, which
			// leaves the shared one unchanged.
			if (!cf.isIgnoreToProperties() && null != castTo) {
				val = castTo.cast(JBolt.cast(val), castTo.getDefaultToType(), format);
			} else if (!cf.isIgnoreToProperties() && null != fieldComponentCastTo) {
				cf = cf.cloneFormatter().componentCastTo(fieldComponentCastTo);
				val = Entity.getEntity(val).format(JBolt.cast(val), cf);
			}
			// forceString or a format pattern turns the value into text, and CDATA wrapping
			// applies only when neither of them is set.
			if (forceString || Ss.isNotBlank(format)) {
				val = Castor.me(val).toString(format);
			} else if (toXmlCdata) {
				val = "<![CDATA[" + Castor.me(val).toString(format) + "]]>";
			}
			Os.injectProperty(targets, toFieldName, val);
		}

		/**
		 * Reads this member from src and stores it on parentTarget. Final fields, ignoreFrom, and
		 * rules with no from keys (such as getter-only method rules) are skipped, so those members
		 * are written on format only.
		 */
		private void parse(Map<String, Object> src, CastFormatter cf, Object parentTarget) {
			if (isFinal || ignoreFrom || null == from) {
				return;
			}
			cf = null == cf ? Entity.format() : cf;
			if (cf.isOnlyAnnotated() && !annotated) {
				return;
			}

			Object val = null;
			if (!Ss.isNotBlank(fromPattern)) {
				// The candidate keys can be replaced for each field through the formatter. The
				// first non-null value wins, so declared names are tried before their snake-case
				// forms.
				@SuppressWarnings("unchecked")
				List<String> fromFieldNames = Castor.me(
						cf.getUsingProperty(fieldName, "from", from)).castTo(List.class);
				for (String from : fromFieldNames) {
					val = Os.ejectProperty(src, from);
					if (null != val) {
						break;
					}
				}
			} else {
				val = Os.ejectPropertyByPattern(src, fromPattern);

				if (Os.isNotEmpty(val)) {
					@SuppressWarnings("unchecked")
					Map<String, Object> subs = (Map<String, Object>) JBolt.cast(val);
					Map<String, Object> tempSubs = new HashMap<String, Object>();
					Pattern pattern = Pattern.compile(fromPattern);
					for (Map.Entry<String, Object> sub : subs.entrySet()) {
						Matcher matcher = pattern.matcher(sub.getKey());
						// e.g. the pattern "attr\.(\w+)" stores the value of "attr.color" under
						// "color"; a key that does not match, or a pattern with no group, keeps
						// its full key.
						if (matcher.find() && matcher.groupCount() > 0) {
							tempSubs.put(matcher.group(1), sub.getValue());
						} else {
							tempSubs.put(sub.getKey(), sub.getValue());
						}
					}
					val = tempSubs;
				}
			}

			if (cf.isIgnoreNull() && null == val) {
				return;
			}
			Class<?> realFieldType = cf.getUsingProperty(fieldName, "fieldType", fieldType);

			// A castFrom castor replaces the Entity-based parse. Otherwise the component type and
			// castor are set on a cloned formatter, and the Entity for the field type parses the
			// value.
			if (null != castFrom) {
				val = castFrom.cast(JBolt.cast(val), realFieldType, format);
			} else {
				if (null != fieldComponentCastFrom || null != fieldComponentType) {
					cf = cf.cloneFormatter().componentType(fieldComponentType)
							.componentCastFrom(fieldComponentCastFrom);
				}
				if (null != val) {
					val = Entity.getEntity(realFieldType).parse(JBolt.cast(val), cf);
				}
			}
			if (null != val) {
				// A final cast to the field type, using the format pattern, runs after either path
				// so that the stored value fits the member.
				val = Castor.me(val).castTo(realFieldType, format);
			}
			// A null result leaves the member as the constructor set it.
			if (null == val) {
				return;
			}

			if (null != setterInvoker) {
				setterInvoker.invoke(parentTarget, val);
			} else if (null != fieldInvoker) {
				fieldInvoker.setValue(parentTarget, val);
			}
		}
	}

	private static final BeanField[] EMPTY_FIELDS = new BeanField[0];
	private static final BeanMethod[] EMPTY_METHODS = new BeanMethod[0];

	/**
	 * One BeanEntity per class, built on first use and reused by every later call.
	 */
	private static final Map<Class<?>, BeanEntity> entities = new ConcurrentHashMap<Class<?>, BeanEntity>();

	/**
	 * Double-checked lookup. create also uses computeIfAbsent, so a repeated put stores the same
	 * instance.
	 */
	public static BeanEntity get(Class<?> type) {
		JBolt.requireNotNull(type, "type");
		BeanEntity entity = entities.get(type);
		if (null == entity) {
			synchronized (entities) {
				entity = entities.get(type);
				if (null == entity) {
					entity = create(type);
					entities.put(type, entity);
				}
			}
		}
		return entity;
	}

	public static BeanEntity get(Object obj) {
		JBolt.requireNotNull(obj, "obj");
		return get(obj.getClass());
	}

	/**
	 * Collects rules in a fixed order: declared non-static fields up to Object, then class-level
	 * BeanField entries (which replace a rule of the same name), then annotated public instance
	 * methods, then class-level BeanMethod entries. A method rule whose type differs from an
	 * existing rule of the same name is dropped. When the types match, the method rule is merged
	 * into the existing rule through Os.extendBean.
	 */
	private static BeanEntity create(final Class<?> type) {
		return entities.computeIfAbsent(type, t -> {

			Mirror<?> mirror = Mirror.me(type);
			// Without a usable constructor the entity can still format, but parse will throw.
			Constructor<?> constructor = mirror.getSimplestConstructor();

			BeanEntity bEntity = new BeanEntity();
			bEntity.type = type;

			if (null == constructor) {
				bEntity.constructorInvoker = null;
			} else {
				bEntity.constructorInvoker = Faster.fastExecutor(constructor);
				// These initial arguments are passed on every construction in parse.
				bEntity.constructorInitParameters = Cls.getInitConstructorParameters(constructor);
			}

			String fromPrefixes[];
			String fromSnakeWith;
			String toPrefix;
			String toSnakWith;
			BeanField[] annFields;
			BeanMethod[] annMethods;

			// The Bean annotation supplies the class-wide prefixes, separators and extra member
			// entries; an unannotated class uses empty defaults.
			Bean annBean = type.getAnnotation(Bean.class);
			if (null != annBean) {
				fromPrefixes = annBean.fromPrefix();
				fromSnakeWith = annBean.fromSnakeWith();
				toPrefix = annBean.toPrefix();
				toSnakWith = annBean.toSnakeWith();
				annFields = annBean.fields();
				annMethods = annBean.methods();
			} else {
				fromPrefixes = Os.EMPTY_STRING_ARRAY;
				fromSnakeWith = "";
				toPrefix = "";
				toSnakWith = "";
				annFields = EMPTY_FIELDS;
				annMethods = EMPTY_METHODS;
			}

			Field[] fields = Cls.findFields(type, Cls.fieldFilter().isStatic(false).stopParent(Object.class));
			for (Field field : fields) {
				FieldEntity fieldEntity = FieldEntity.get(field, null, fromPrefixes, fromSnakeWith, toPrefix,
						toSnakWith);
				if (null != fieldEntity) {
					bEntity.fields.put(fieldEntity.fieldName, fieldEntity);
				}
			}
			for (BeanField annField : annFields) {
				FieldEntity fieldEntity = FieldEntity.get(mirror, annField, fromPrefixes, fromSnakeWith, toPrefix,
						toSnakWith);
				if (null != fieldEntity) {
					bEntity.fields.put(fieldEntity.fieldName, fieldEntity);
				}
			}
			Method[] methods = Cls.findMethods(type,
					Cls.methodFilter().isPublic(Boolean.valueOf(true)).isStatic(Boolean.valueOf(false))
							.annotations(BeanMethod.class).stopParent(Object.class));
			for (Method method : methods) {
				FieldEntity fieldEntity = FieldEntity.get(method, null, fromPrefixes, fromSnakeWith, toPrefix,
						toSnakWith);
				if (null == fieldEntity) {
					continue;
				}
				FieldEntity tempFieldEntity = bEntity.fields.get(fieldEntity.fieldName);
				if (null == tempFieldEntity) {
					bEntity.fields.put(fieldEntity.fieldName, fieldEntity);
				} else if (tempFieldEntity.fieldType == fieldEntity.fieldType) {
					Os.<FieldEntity> extendBean(tempFieldEntity, fieldEntity, true, true);
				}
			}
			for (BeanMethod annMethod : annMethods) {
				FieldEntity fieldEntity = FieldEntity.get(mirror, annMethod, fromPrefixes, fromSnakeWith, toPrefix,
						toSnakWith);
				if (null == fieldEntity) {
					continue;
				}
				FieldEntity tempFieldEntity = bEntity.fields.get(fieldEntity.fieldName);
				if (null == tempFieldEntity) {
					bEntity.fields.put(fieldEntity.fieldName, fieldEntity);
				} else if (tempFieldEntity.fieldType == fieldEntity.fieldType) {
					Os.<FieldEntity> extendBean(tempFieldEntity, fieldEntity, true, true);
				}
			}

			return bEntity;
		});
	}

	private Class<?> type;
	private FastExecutor constructorInvoker;
	private Object[] constructorInitParameters;
	/**
	 * Insertion order is kept, so the keys in format's output follow the order in which the rules
	 * were collected.
	 */
	private final Map<String, FieldEntity> fields = new LinkedHashMap<String, FieldEntity>();

	private BeanEntity() {
	}

	@Override
	public Map<String, Object> format(Object bean, CastFormatter cf) {
		if (null == cf) {
			cf = format();
		}
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (FieldEntity field : fields.values()) {
			field.format(bean, cf, map);
		}
		return map;
	}

	/**
	 * Accepts only a Map, throwing for any other non-null input. Each call creates a new bean and
	 * fills its members in rule order.
	 */
	@Override
	public Object parse(Object target, CastFormatter cf) {
		if (null == target) {
			return null;
		}
		if (!Cls.isMap(target.getClass())) {
			throw JBolt.makeThrow("bean parse from map only.");
		}
		@SuppressWarnings("unchecked")
		Map<String, Object> targetMap = (Map<String, Object>) JBolt.cast(target);

		if (null == constructorInvoker) {
			throw JBolt.makeThrow("bean '{}' has no accessible constructor, can't instantiate.", type.getName());
		}
		if (null == cf) {
			cf = format();
		}
		Object bean = constructorInvoker.invoke(null, constructorInitParameters);
		for (FieldEntity field : fields.values()) {
			field.parse(targetMap, cf, bean);
		}
		return bean;
	}

}
