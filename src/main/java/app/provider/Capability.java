package app.provider;

/**
 * Optional facility whose implementation is created at runtime by {@link ImplLoader}.
 */
public interface Capability {

	/**
	 * @return {@code true} when the capability can be used
	 */
	public boolean isSupported();
}
