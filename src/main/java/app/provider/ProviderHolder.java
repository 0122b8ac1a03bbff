/*
 * Keeps a private Form delegate that subclasses read through the protected getDelegate.
 */
package app.provider;

import app.widget.Form;

public abstract class ProviderHolder {
	private Form delegate;

	protected Form getDelegate() {
		return delegate;
	}
}
