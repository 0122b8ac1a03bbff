/*
 * Text field with fixed defaults applied on construction; when it is built with a font size, every
 * later style change through u5 also rescales it with SizeHelper.
 */
package app.ui3;

import app.widget.BaseTextField;
import app.layout.SizeHelper;

public class TextLabel extends BaseTextField {

	private Float fontSize;
	
	public TextLabel(String text) {
		super(text);	
		applyDefaults();
	}
	
	public TextLabel(String text, String css) {
		this(text);

		u5(css);
	}
	
	public TextLabel(float fs, String text, String css) {
		this(text);
		
		fontSize = fs;

		u5(css);
	}

	protected void applyDefaults() {
		X6(false);
		O4(false);
		S6(true);
	}

    @Override
	public void u5(String css) {
		super.u5(css);
		
		// fontSize is null until the three-argument constructor assigns it, so labels built
		// without a size are never rescaled here.
		if(fontSize != null)
			SizeHelper.applyScaling(fontSize, this);
	}
	
}
