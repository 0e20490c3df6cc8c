/*
 * Converts between Java arrays and lists for the cast framework, through one shared instance.
 * format walks any array reflectively, primitive arrays included, and formats each element with
 * the Entity chosen for that element, so nested beans and arrays are formatted recursively. parse
 * does the reverse: it accepts a List or an array and builds a new array whose component type
 * comes from the formatter, converting each element on the way in.
 */
package org.ixvodex.jbolt.framework.common.cast.entity;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.cast.Castor;
import org.ixvodex.jbolt.framework.common.util.Cls;
import org.ixvodex.jbolt.framework.common.util.Cs;
import org.ixvodex.jbolt.framework.common.util.Os;

public class ArrayEntity extends Entity<Object> {

	static final ArrayEntity instance = new ArrayEntity();

	@Override
	public List<?> format(Object forms, CastFormatter cf) {
		if (null == forms)
			return null;
		// A null formatter falls back to the default one from Entity.format(), which is also
		// handed down to each element.
		cf = null == cf ? format() : cf;

		List<Object> rs = new ArrayList<Object>();
		int l = Array.getLength(forms);
		for (int i = 0; i < l; i++) {
			Object o = Array.get(forms, i);
			if (cf.isIgnoreNull() && null == o) {
				// ignore.
			} else {
				// Each element picks its own Entity from its runtime value, so a mixed array can
				// yield beans as maps next to plain values.
				rs.add(Entity.getEntity(o).format(JBolt.cast(o), cf));
			}
		}
		return rs;
	}

	@Override
	public Object parse(Object target, CastFormatter cf) {
		if (null == target)
			return null;
		List<?> targetList;
		if (Cls.isList(target.getClass()))
			targetList = JBolt.cast(target);
		else if (Cls.isArray(target.getClass()))
			targetList = Cs.array2List(target);
		else
			throw JBolt.makeThrow("array parse from list only.");

		cf = null == cf ? format() : cf;
		// The array is typed by the formatter's component type, or by Object when none is set, and
		// is sized to the source list.
		Object rs = Array.newInstance(Os.nvl(new Class<?>[] { cf.getComponentType(), Object.class }),
				targetList.size());
		int i = 0;
		for (Object v : targetList) {
			if (cf.isIgnoreNull() && null == v) {
				continue;
			}
			// Element conversion follows a fixed precedence: an explicit component castor first,
			// then a plain cast to the component type, and only then a recursive parse by the
			// element's own Entity.
			if (null != cf.getComponentCastFrom()) {
				v = cf.getComponentCastFrom().cast(JBolt.cast(v), null, null);
			} else if (null != cf.getComponentType()) {
				v = Castor.me(v).castTo(cf.getComponentType());
			} else {
				// The nested parse gets a cloned formatter with the component settings cleared, so
				// this array's element type is not applied again one level down.
				v = Entity.getEntity(v).parse(JBolt.cast(v), cf.cloneFormatter().componentType(null)
						.componentCastTo(null));
			}
			Array.set(rs, i++, v);
		}
		return rs;
	}
}
