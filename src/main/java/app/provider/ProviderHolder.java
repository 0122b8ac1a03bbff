package app.provider;

import app.widget.BaseLookupField;

public abstract class ProviderHolder {
	private BaseLookupField delegate;

	/**
	 * Subclasses reach the delegate only through this accessor, since the field is private.
	 */
	protected BaseLookupField getDelegate() {
		return delegate;
	}
}
