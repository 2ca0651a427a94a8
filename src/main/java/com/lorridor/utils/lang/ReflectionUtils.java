package com.lorridor.utils.lang;

/**
 * Helpers that ask about an object's type by name, so the caller needs no dependency on the
 * bundle that declares the type.
 */
public class ReflectionUtils {

	private ReflectionUtils() {
		// NOP
	}

	/**
	 * Tells whether an object's class, one of its superclasses, or an interface that any of them
	 * implements, at any depth, has the given fully qualified name.
	 *
	 * @param object the object to test, may be null
	 * @param typeName the fully qualified name of a class or interface
	 *
	 * @return true if the object is an instance of the named type; false for null
	 */
	public static boolean implementsOrExtends(Object object, String typeName) {
		return object != null && isOrInherits(object.getClass(), typeName);
	}

	private static boolean isOrInherits(Class<?> type, String typeName) {
		// The walk ends here: the superclass of Object and of every interface is null.
		if (type == null)
			return false;
		if (type.getName().equals(typeName))
			return true;
		// The search is depth-first through every interface before the superclass. An interface
		// reached twice is tested twice, which does not change the result.
		for (Class<?> iface : type.getInterfaces()) {
			if (isOrInherits(iface, typeName))
				return true;
		}
		return isOrInherits(type.getSuperclass(), typeName);
	}
}
