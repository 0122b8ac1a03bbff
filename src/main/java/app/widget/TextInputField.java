/*
 * A text field that keeps its own copy of the text and changes how setText behaves while the app
 * is editing it. Outside editing, the text is passed to the base field. During editing it is only
 * stored locally, the max size is widened, and either the native editor or the caret is updated.
 * Removing or deactivating the field ends an active edit.
 */
package app.widget;

import geom.LayoutParamsBuilder;
import events.ComponentListener;

public class TextInputField extends BaseTextField
{
	private String text = "";
	private int maxWidth = -1;
	private int maxHeight = -1;
	
	public TextInputField ()
	{
		initListeners();
	}
	
	public TextInputField(int maxChars)
	{
		super("", "", 20, maxChars);
		initListeners();
	}
	
	public TextInputField (String text, String hintText)
	{
		super(text, hintText);
		initListeners();
	}
	
	@Override
	void deactivate()
	{
		super.deactivate();
		if(App.getInstance().isEditing(this))
			App.getInstance().stopEditing(this);
	}
	
	@Override
	protected LayoutParamsBuilder calcSize()
	{
		LayoutParamsBuilder p = super.calcSize();
		// A value of -1 means no cap, so the base size is kept; 0 or more overrides it.
		if(maxWidth > -1)
			p.setWidth(maxWidth);
		if(maxHeight > -1)
			p.setHeight(maxHeight);
		return p;
	}
	
	public void setMaxHeight(int maxHeight)
	{
		this.maxHeight = maxHeight;
	}

	public void setMinHeight(int minHeight)
	{
		getStyle().setMinHeight(minHeight);
	}

	public void initListeners()
	{
		final TextInputField self = this;
		addComponentListener(new ComponentListener() {
			@Override
			public void onRemoved(Component c) {
				if(App.getInstance().isEditing(self))
					App.getInstance().stopEditing(self);
			}

			@Override
			public void onAdded(Component c) {
			}
		});
	}
	
	@Override
	public void setText(String text)
	{
		String t = getText();
		if( !App.getInstance().isEditing(this) )
		{
			super.setText(text);
			this.text = text;
			if( ! t.equals(text) )
			{
				// The change notification is fired with the field enabled, and the earlier enabled
				// state is restored afterwards.
				boolean enabled = isEnabled();
				setEnabled(true);
				fireDataChanged(2, -1);
				setEnabled(enabled);
			}
			return;
		}
		// The enabled state from before the change is the one restored after the notification.
		boolean enabled = isEnabled();
		if(text != null? ! text.equals(t) : t != null)
			setEnabled(false);
		// While editing, null is stored as an empty string, so getText then returns "" rather than
		// the base text.
		this.text = (text == null? "" : text);
		if( ! t.equals(text) )
		{
			setEnabled(true);
			fireDataChanged(2, -1);
			setEnabled(enabled);
		}
		// Leaves room for one more character: a max size of 20 and a 25-character text raise it to
		// 26.
		if(getMaxSize() < this.text.length())
			setMaxSize(this.text.length() + 1);
		// While editing natively, the editor gets the new text instead of the caret update
		if(App.getInstance().isNativeInputEnabled() && App.getInstance().isEditing(this) )
		{
			if( ! this.text.equals(t) )
				App.platform.updateEditorText(this, this.text);
		}
		else if(this.text != null)
		{
			fireDataChanged(2, -1);
			int caret = getCaretPosition();
			// Clamps the caret into 0..length: with a 10-character text, both -1 and 15 become 10.
			if(caret < 0)
				caret = this.text.length();
			else if(caret > this.text.length())
				caret = this.text.length();
			setCaretPosition(caret);
		} else {
			fireDataChanged(2, -1);
			setCaretPosition(0);
		}
	}
	
	@Override
	public String getText()
	{
		// Falls back to the base field only when the local copy is null, which happens after
		// setText(null) outside editing.
		return text == null? super.getText() : text;
	}
}
