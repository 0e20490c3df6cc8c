/*
 * Static helpers for arrays, lists, collections and maps. They join elements into strings, test
 * membership, concatenate, and convert between arrays and lists. They also iterate and map with
 * index-passing ComputeWith2Args and ExecuteWith2Args callbacks, add without duplicates, splice
 * and slice with negative indexes counted from the end, and shuffle. Most methods build new lists
 * or arrays, but addUnique, expand and splice change the collection passed in. The string joins
 * share one pattern: append the separator after every element, then trim the last one. The array
 * and list joins return null for a null source.
 */
package org.ixvodex.jbolt.framework.common.util;

import static org.ixvodex.jbolt.framework.common.JBolt.cast;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.util.lambda.ComputeWith2Args;
import org.ixvodex.jbolt.framework.common.util.lambda.ExecuteWith2Args;

public final class Cs {
	// --------------------------------------------------
	// 基本操作
	// --------------------------------------------------
	public static String join(char[] chars, String with) {
		if (null == chars)
			return null;
		with = Ss.nvl(with);
		StringBuilder s = new StringBuilder();
		for (char o : chars) {
			s.append(o).append(with);
		}
		// Every element is followed by with, so cutting with.length() chars removes only the final
		// separator: chars {a,b} with "," build "a,b," and return "a,b"; an empty array leaves the
		// builder empty and returns "".
		if (s.length() > 0)
			s.setLength(s.length() - with.length());
		return s.toString();
	}

	/**
	 * Drops every element identical or equal to val, checking identity first so a null val drops
	 * nulls; a null or empty input is returned as is.
	 */
	public static <T> T[] without(T[] objs, T val) {
		if (null == objs || objs.length == 0) {
			return objs;
		}
		List<T> list = new ArrayList<>(objs.length);
		Class<?> eleType = objs.getClass().getComponentType();
		for (T obj : objs) {
			if (obj != val && (null == obj || !obj.equals(val))) {
				list.add(obj);
			}
		}
		// The result's component type is the input array's component type, also when every element was removed.
		if (list.isEmpty()) {
			// The result's component type comes from the input array, so a String[] input gives a
			// String[] result even when nothing is kept.
			return cast(Array.newInstance(eleType, 0));
		}
		return list.toArray((T[]) Array.newInstance(eleType, 0));
	}

	public static String join(char... chars) {
		return join(chars, "");
	}

	public static String join(String[] strings, String with) {
		if (null == strings)
			return null;
		with = Ss.nvl(with);
		StringBuilder s = new StringBuilder();
		for (String o : strings) {
			s.append(o).append(with);
		}
		if (s.length() > 0)
			s.setLength(s.length() - with.length());
		return s.toString();
	}

	public static String join(String[] strings, String with, ComputeWith2Args<Integer, String, String> compute) {
		if (null == strings)
			return null;
		with = Ss.nvl(with);
		StringBuilder s = new StringBuilder();
		int index = 0;
		for (String o : strings) {
			// compute receives the zero-based position and the element, and only its result is
			// appended, so it can number or format each item.
			s.append(compute.process(index++, o)).append(with);
		}
		if (s.length() > 0)
			s.setLength(s.length() - with.length());
		return s.toString();
	}

	public static String join(String... strings) {
		return join(strings, "");
	}

	public static String join(Object[] objects, String with, ComputeWith2Args<Integer, Object, String> compute) {
		if (null == objects)
			return null;
		with = Ss.nvl(with);
		StringBuilder s = new StringBuilder();
		int index = 0;
		for (Object o : objects) {
			s.append(compute.process(index++, o)).append(with);
		}
		if (s.length() > 0)
			s.setLength(s.length() - with.length());
		return s.toString();
	}

	public static String join(Object[] objects, String with) {
		if (null == objects)
			return null;
		with = Ss.nvl(with);
		StringBuilder s = new StringBuilder();
		int index = 0;
		for (Object o : objects) {
			s.append(o).append(with);
		}
		if (s.length() > 0)
			s.setLength(s.length() - with.length());
		return s.toString();
	}

	public static String join(Object... objects) {
		return join(objects, "");
	}

	public static String join(List<?> list, String with) {
		if (null == list)
			return null;
		with = Ss.nvl(with);
		StringBuilder s = new StringBuilder();
		for (Object o : list) {
			s.append(o).append(with);
		}
		if (s.length() > 0)
			s.setLength(s.length() - with.length());
		return s.toString();
	}

	public static String join(List<?> list, String with, ComputeWith2Args<Integer, Object, String> compute) {
		if (null == list)
			return null;
		with = Ss.nvl(with);
		StringBuilder s = new StringBuilder();
		int index = 0;
		for (Object o : list) {
			// The index passed to compute follows the list's iteration order.
			s.append(compute.process(index++, o)).append(with);
		}
		if (s.length() > 0)
			s.setLength(s.length() - with.length());
		return s.toString();
	}

	public static String join(List<?> list) {
		return join(list, "");
	}

	public static String[] mixJoin(String[] prefixes, String[] strings, String with) {
		if (null == prefixes || prefixes.length == 0) {
			// With no prefixes the strings array is returned unchanged rather than copied.
			return strings;
		}

		// The result holds every prefix-string pair in prefix-major order: prefixes {a,b}, strings
		// {x,y} and with "." give {a.x, a.y, b.x, b.y}.
		String[] rs = new String[prefixes.length * strings.length];
		int index = 0;
		for (String prefix : prefixes) {
			for (String str : strings) {
				rs[index++] = prefix + with + str;
			}
		}
		return rs;
	}

	public static String[] mixJoin(String[] prefixes, String... strings) {
		return mixJoin(prefixes, strings, "");
	}

	// --------------------------------------------------
	// 集合判断
	// --------------------------------------------------
	public static <T> boolean contains(T[] array, ComputeWith2Args<Integer, T, Boolean> callback) {
		if (null == array || array.length == 0) {
			return false;
		}

		int index = 0;
		for (T element : array) {
			Boolean r = callback.process(index++, element);
			// A null callback result counts as no match; scanning stops at the first true.
			if (null != r && r) {
				return true;
			}
		}
		return false;
	}

	public static <T> boolean contains(T[] array, T item) {
		if (null == array || array.length == 0) {
			return false;
		}
		for (T element : array) {
			if (Objects.equals(element, item)) {
				return true;
			}
		}
		return false;
	}

	// --------------------------------------------------
	// 数组操作
	// --------------------------------------------------
	public static <T> T[] concat(Class<T> type, boolean distinct, T[]... tss) {
		List<T> rs = new ArrayList<>();
		for (T[] ts : tss) {
			if (!distinct) {
				Collections.addAll(rs, ts);
			} else {
				for (T t : ts) {
					// Distinct mode uses List.contains, so equality is by equals and the first
					// occurrence wins: {1,2} and {2,3} give {1,2,3}; each check scans the whole
					// result so far.
					if (!rs.contains(t))
						rs.add(t);
				}
			}
		}
		// The runtime component type of the returned array is type, not Object, even when it is
		// empty.
		return rs.toArray(newArray(type, 0));
	}

	public static <T> T[] concat(Class<T> type, T[]... tss) {
		return concat(type, false, tss);
	}

	public static <T> T[] newArray(Class<T> type, int length) {
		return cast(Array.newInstance(type, length));
	}

	@SafeVarargs
	public static <T> List<T> asList(T... items) {
		// Returns a mutable ArrayList, so callers can add or remove elements, unlike the
		// fixed-size list from Arrays.asList.
		List<T> rs = new ArrayList<>();
		if (Os.isEmpty(items)) {
			return rs;
		}

		Collections.addAll(rs, items);
		return rs;
	}

	public static <T> Set<T> asSet(T... items) {
		// HashSet collapses duplicates and does not keep the input order.
		Set<T> rs = new HashSet<>();
		if (Os.isEmpty(items)) {
			return rs;
		}

		Collections.addAll(rs, items);
		return rs;
	}

	public static <T> T[] toArray(Iterable<?> iterable, Class<?> elementType) {
		List<Object> list = new ArrayList<>();
		iterable.forEach(list::add);
		// elementType fixes the runtime array type; an element not assignable to it makes toArray
		// throw ArrayStoreException.
		return cast(list.toArray((Object[]) Array.newInstance(elementType, 0)));
	}

	@SafeVarargs
	public static <T> T[] asArray(T... items) {
		// The varargs array itself is returned, not a copy.
		return items;
	}

	// --------------------------------------------------
	// 迭代器
	// --------------------------------------------------
	public static boolean isEmpty(List<?> list) {
		return null == list || list.isEmpty();
	}

	public static boolean isNotEmpty(List<?> list) {
		return !isEmpty(list);
	}

	public static <T> void each(Iterable<T> iterable, ExecuteWith2Args<Integer, T> fn) {
		Iterator<T> iterator = iterable.iterator();
		int index = 0;
		while (iterator.hasNext()) {
			T item = iterator.next();
			fn.process(index++, item);
		}
	}

	public static <T> void each(T[] array, ExecuteWith2Args<Integer, T> fn) {
		// A null array is a no-op; otherwise indexes run from zero in array order.
		if (null == array) {
			return;
		}
		int index = 0;
		for (T t : array) {
			fn.process(index++, t);
		}
	}

	/**
	 * Iterates arrays, including primitive ones through reflective Array.get, as well as
	 * collections, maps and iterators. Each call passes a zero-based index cast to I. Any other
	 * object is passed once with index 0, and a null obj or fn does nothing.
	 */
	@SuppressWarnings("unchecked")
	public static <I, T> void each(Object obj, ExecuteWith2Args<I, T> fn) {
		if (null == obj || null == fn) {
			return;
		}

		try {
			if (obj.getClass().isArray()) {
				int len = Array.getLength(obj);
				for (int i = 0; i < len; i++) {
					fn.process(cast(i), cast(Array.get(obj, i)));
				}
			} else if (obj instanceof Collection<?>) {
				((Collection<T>) obj).size();
				int i = 0;
				for (T t : (Collection<T>) obj)
					fn.process(cast(i++), t);
			} else if (obj instanceof Map) {
				Map<?, ?> map = (Map<?, ?>) obj;
				map.size();
				int i = 0;
				Class<T> eType = Cls.getTypeParam(fn.getClass(), 0);
				// Map entries go to fn whole only when the type Cls.getTypeParam reports for fn's
				// class is a non-Object type assignable from Entry; otherwise fn receives just the
				// values.
				if (null != eType && eType != Object.class && eType.isAssignableFrom(Entry.class)) {
					for (Object v : map.entrySet()) {
						fn.process(cast(i++), (T) v);
					}
				} else {
					for (Object v : map.entrySet()) {
						fn.process(cast(i++), cast(((Entry<?, ?>) v).getValue()));
					}
				}
			} else if (obj instanceof Iterator<?>) {
				Iterator<T> it = (Iterator<T>) obj;
				int i = 0;
				while (it.hasNext()) {
					fn.process(cast(i++), cast(it.next()));
				}
			} else {
				fn.process(cast(0), cast(obj));
			}
		} catch (Exception e) {
			// Exceptions from fn or the reflective calls leave through JBolt.wrapThrow, so this
			// method declares no checked exception.
			throw JBolt.wrapThrow(e);
		}
	}

	/**
	 * Null results are dropped, so the list can be shorter than the input and the index fn sees is
	 * the input position; a null iterable returns null.
	 */
	public static <T, R> List<R> rebuild(Iterable<T> iterable, ComputeWith2Args<Integer, T, R> fn) {
		if (null == iterable) {
			return null;
		}
		List<R> rs = new ArrayList<>();
		each(iterable, (index, element) -> {
			R r = fn.process(index, element);
			if (null != r) {
				rs.add(r);
			}
		});
		return rs;
	}

	public static <T, R> R[] rebuild(T[] ts, Class<R> returnComponentType, ComputeWith2Args<Integer, T, R> fn) {
		// The result has exactly ts.length slots and a null result stays at its index, unlike the
		// Iterable overload; ts must not be null.
		R[] rs = cast(Array.newInstance(returnComponentType, ts.length));
		each(ts, (index, element) -> {
			R r = fn.process(index, element);
			rs[index] = r;
		});
		return rs;
	}

	/**
	 * fn both tests and maps: whatever non-null value it returns is kept, even if it differs from
	 * the input element, and null means drop.
	 */
	public static <T> List<T> filter(Iterable<T> iterable, ComputeWith2Args<Integer, T, T> fn) {
		if (null == iterable) {
			return null;
		}
		List<T> rs = new ArrayList<>();
		Iterator<T> iterator = iterable.iterator();
		int index = 0;
		while (iterator.hasNext()) {
			T item = iterator.next();
			T r = fn.process(index++, item);
			if (null != r) {
				rs.add(r);
			}
		}
		return rs;
	}

	/**
	 * Returns the first non-null result of fn and stops iterating there; returns null when no call
	 * produced one or the iterable is null.
	 */
	public static <T> T fetch(Iterable<T> iterable, ComputeWith2Args<Integer, T, T> fn) {
		if (null == iterable) {
			return null;
		}
		Iterator<T> iterator = iterable.iterator();
		T r = null;
		int index = 0;
		while (iterator.hasNext()) {
			T item = iterator.next();
			r = fn.process(index++, item);
			if (null != r) {
				break;
			}
		}
		return r;
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> flat(Iterable<?> iterable) {
		List<T> rs = new ArrayList<>();
		each(iterable, (i, it) -> {
			// Nested Iterables are expanded depth-first, so [[1,[2]],3] becomes [1,2,3]; arrays
			// and maps are not Iterable and are added as single items.
			if (it instanceof Iterable<?>) {
				rs.addAll(flat((Iterable<?>) it));
			} else {
				rs.add((T) it);
			}
		});
		return rs;
	}

	public static byte[] joinArray(byte[]... arrays) {
		int index = 0, length = 0;
		// Two passes: the first sums the non-null lengths to size the result exactly, and the
		// second copies in argument order, so {1,2}, null, {3} gives {1,2,3}.
		for (var ary : arrays) {
			if (null != ary)
				length += ary.length;
		}
		byte[] rs = new byte[length];
		for (var ary : arrays) {
			if (null == ary)
				continue;
			for (byte b : ary) {
				rs[index++] = b;
			}
		}
		return rs;
	}

	// --------------------------------------------------
	// 列表操作
	// --------------------------------------------------
	/**
	 * 添加元素到列表
	 * 
	 * @param <T>           元素类型
	 * @param list          列表
	 * @param add           要添加的元素数组
	 * @param fnEqualsValue 元素比较方法
	 * @return 列表
	 */
	public static <T> List<T> addUnique(List<T> list, T[] add, ComputeWith2Args<T, T, Boolean> fnEqualsValue) {
		for (var t : add) {
			boolean equals = false;
			// list.size() is read again for each candidate, so elements added earlier in this call
			// are compared too and duplicates inside add also collapse.
			for (int i = 0, l = list.size(); i < l; i++) {
				// fnEqualsValue receives (existing, candidate); a null answer counts as not equal.
				equals = cast(Os.nvl(fnEqualsValue.process(list.get(i), t), false));
				if (equals) {
					break;
				}
			}
			if (!equals) {
				list.add(t);
			}
		}
		return list;
	}

	/**
	 * 添加元素到列表
	 * 
	 * @param <T>           元素类型
	 * @param list          列表
	 * @param add           要添加的元素集合
	 * @param fnEqualsValue 元素比较方法
	 * @return 列表
	 */
	public static <T> List<T> addUnique(List<T> list, Collection<T> add, ComputeWith2Args<T, T, Boolean> fnEqualsValue) {
		for (var t : add) {
			boolean equals = false;
			// Same rules as the array overload: earlier additions are compared and a null answer
			// means not equal.
			for (int i = 0, l = list.size(); i < l; i++) {
				equals = cast(Os.nvl(fnEqualsValue.process(list.get(i), t), false));
				if (equals) {
					break;
				}
			}
			if (!equals) {
				list.add(t);
			}
		}
		return list;
	}

	/**
	 * 添加元素到列表
	 * 
	 * @param <T>  元素类型
	 * @param list 列表
	 * @param add  要添加的元素数组
	 * @return 列表
	 */
	public static <T> List<T> addUnique(List<T> list, T[] add) {
		// Object::equals is called on the existing list element with the candidate as argument.
		return addUnique(list, add, Object::equals);
	}

	/**
	 * 添加元素到列表
	 * 
	 * @param <T>  元素类型
	 * @param list 列表
	 * @param add  要添加的元素集合
	 * @return 列表
	 */
	public static <T> List<T> addUnique(List<T> list, Collection<T> add) {
		return addUnique(list, add, Object::equals);
	}

	/**
	 * 添加元素到列表
	 * 
	 * @param <T>  元素类型
	 * @param list 列表
	 * @param item 要添加的元素
	 * @return 列表
	 */
	public static <T> List<T> addUnique(List<T> list, T item) {
		// Uses list.contains, so equality is by equals and only this one item is checked.
		if (!list.contains(item)) {
			list.add(item);
		}
		return list;
	}

	public static void expand(Collection<?> coll, int size) {
		// Pads with nulls up to size; a collection already that large is left unchanged and is
		// never shrunk.
		if (coll.size() < size) {
			int n = size - coll.size();
			for (int m = 0; m < n; m++) {
				coll.add(null);
			}
		}
	}

	/**
	 * 从集合中取出部分元素，并在取出位置插入其他元素
	 * 
	 * @param <T>       元素类型
	 * @param coll      源集合
	 * @param fromIndex 取出位置索引
	 * @param count     取出数量
	 * @param insert    插入到取出位置的元素集合
	 * @return 取出的元素
	 */
	public static <T> List<T> splice(Collection<T> coll, int fromIndex, int count, Collection<T> insert) {
		if (Os.isNull(coll)) {
			return null;
		}

		if (fromIndex < 0) {
			// A negative fromIndex counts from the end, so size 5 with -2 gives 3; a value below
			// -size stays negative and makes limit throw IllegalArgumentException.
			fromIndex = coll.size() + fromIndex;
		}

		// All three parts are collected before clear, since clearing first would lose them. For
		// [a,b,c,d,e], fromIndex 1, count 2 and insert [x], removed is [b,c] and coll becomes
		// [a,x,d,e].
		List<T> fronts = coll.stream().limit(fromIndex).collect(Collectors.toList());
		List<T> tails = coll.stream().skip(fromIndex + count).collect(Collectors.toList());
		List<T> removed = coll.stream().skip(fromIndex).limit(count).collect(Collectors.toList());

		// 重构集合
		coll.clear();
		coll.addAll(fronts);
		coll.addAll(insert);
		coll.addAll(tails);

		return removed;
	}

	/**
	 * 抽取集合的部分元素插入其他元素
	 * 
	 * @param <T>       元素类型
	 * @param coll      源集合
	 * @param fromIndex 取出位置索引
	 * @param count     取出数量
	 * @param insert    插入到取出位置的元素数组
	 * @return 取出的元素
	 */
	public static <T> List<T> splice(Collection<T> coll, int fromIndex, int count, T... insert) {
		// The varargs go through asList into an ArrayList before delegating.
		return splice(coll, fromIndex, count, asList(insert));
	}

	/**
	 * 从集合中获取一段元素范围
	 * 
	 * @param <T>        元素类型
	 * @param coll       源集合
	 * @param beginIndex 起始位置（包含）
	 * @param endIndex   结束位置（不包含）
	 * @return 范围内的元素
	 */
	public static <T> List<T> slice(Collection<T> coll, int beginIndex, int endIndex) {
		if (Os.isNull(coll)) {
			return null;
		}
		if (beginIndex < 0) {
			beginIndex = coll.size() + beginIndex;
		}
		if (endIndex < 0) {
			endIndex = coll.size() + endIndex;
		}
		// Negative bounds count from the end, so size 5 with (1, -1) becomes skip 1, limit 3,
		// giving positions 1 to 3. An end before the begin makes limit throw
		// IllegalArgumentException, and an end past the size just yields fewer elements.
		return coll.stream().skip(beginIndex).limit(endIndex - beginIndex).collect(Collectors.toList());
	}

	/**
	 * 数组转列表
	 * 
	 * @param array 数组
	 * @return 元素变为列表元素的列表
	 */
	public static List<?> array2List(Object array) {
		if (null == array) {
			return null;
		}
		// Array.getLength and Array.get accept primitive arrays too, boxing each element; a
		// non-array argument throws IllegalArgumentException.
		int length = Array.getLength(array);
		List<?> rs = new ArrayList<>();
		for (int i = 0; i < length; i++) {
			rs.add(cast(Array.get(array, i)));
		}
		return rs;
	}

	public static String join(Map<?, ?> map, String kvWith, String with, ComputeWith2Args<String, String, String> fn) {
		// Unlike the array and list joins, a map that Os.isEmpty reports empty yields an empty
		// string.
		if (Os.isEmpty(map)) {
			return "";
		}
		kvWith = Ss.nvl(kvWith);
		with = Ss.nvl(with);
		StringBuilder s = new StringBuilder();
		for (Entry<?, ?> entry : map.entrySet()) {
			if (null != fn) {
				// fn learns whether it formats a key or a value from its first argument, "key" or
				// "value", and gets the Os.toString text. Without fn, {a=1,b=2} with "=" and "&"
				// gives a=1&b=2 in the map's iteration order.
				s.append(fn.process("key", Os.toString(entry.getKey())));
			} else {
				s.append(entry.getKey());
			}
			s.append(kvWith);
			if (null != fn) {
				s.append(fn.process("value", Os.toString(entry.getValue())));
			} else {
				s.append(entry.getValue());
			}
			s.append(with);
		}
		if (s.length() > 0)
			s.setLength(s.length() - with.length());
		return s.toString();
	}

	// --------------------------------------------------
	// 排序
	// --------------------------------------------------
	public static <T> List<T> randomSort(List<T> list) {
		// Works on a copy, so the caller's list keeps its order. Each round moves one randomly
		// chosen element from the copy to the result, so every element appears once.
		List<T> source = new ArrayList<>(list);
		List<T> rs = new ArrayList<>();
		while (!source.isEmpty()) {
			int index = Rs.nextInt(0, source.size() - 1);
			rs.add(source.remove(index));
		}
		return rs;
	}
}
