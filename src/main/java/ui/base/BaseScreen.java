/*
 * Abstract screen form; the private no-argument constructor forces subclasses to pass a layout.
 */
package ui.base;

import app.widget.Form;
import layouts.Layout;

import forms.ScreenListener;

public abstract class BaseScreen extends Form implements ScreenListener {

	public BaseScreen(Layout layout) {
		super(layout);
	}

	private BaseScreen() {
	}
}
