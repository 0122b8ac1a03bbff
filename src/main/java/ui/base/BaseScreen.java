package ui.base;

import layouts.Layout;

import forms.Form;
import forms.ScreenListener;

public abstract class BaseScreen extends Form implements ScreenListener {

	public BaseScreen(Layout layout) {
		this();
	}

	private BaseScreen() {
	}
}
