package app.provider;

import logging.Logger;
import java.util.HashMap;


/**
 * Creates capability implementations: from the registered mapping when one exists,
 * otherwise from the class named after the capability with an "Impl" suffix.
 */
public abstract class ImplLoader {

	private static HashMap registry;
	private static boolean logErrors = true;

	/**
	 * Returns null when no implementation can be made. Once any class is registered, only
	 * registered mappings are used and the "Impl" name lookup is skipped for every capability.
	 */
	public static Capability load(Class capabilityClass) {
		try {
			Class implClass;

			if (registry != null) {
				implClass = (Class) registry.get(capabilityClass);

				if (implClass == null) {
					return null;
				}

				return (Capability) implClass.newInstance();
			} else {
				implClass = Class.forName(capabilityClass.getName() + "Impl");
				return (Capability) implClass.newInstance();
			}
		} catch (Throwable e) {
			if (logErrors) {
				Logger.error(e);
			}
		}

		return null;
	}

	public static void register(Class capabilityClass, Class implClass) {
		if (registry == null) {
			registry = new HashMap();
		}

		registry.put(capabilityClass, implClass);
	}
}
