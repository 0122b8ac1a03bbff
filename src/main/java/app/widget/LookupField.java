package app.widget;

import layouts.Layout;
import events.EventHandler;
import events.InputEvent;

/**
 * Lista koja pamti aktivnu stavku ispod pokazivaca.
 */
public class LookupField extends Form
{
	/**
	 * The last active option seen under the pointer. It is cleared once deactivated.
	 */
	private Component activeOption;
	
	/**
	 * Konstruktor
	 * 
	 * @param c Kontekst komponente.
	 */
	public LookupField (Layout c)
	{
		super(c);
		registerListener();
	}
	
	/**
	 * Metoda koja registruje listener-e
	 */
	private void registerListener()
	{
		addEventHandler(new EventHandler() {
			@Override
			public void handle(InputEvent event)
			{
				Component mcomp = getComponentAt(event.getPosX(), event.getPosY());
				// Events that do not land on a component change nothing.
				if(mcomp == null)
					return;
				// An active component is remembered, otherwise the previous one is deactivated
				if(mcomp.isActive())
					activeOption = mcomp;
				else if(activeOption != null)
				{
					activeOption.deactivate();
					activeOption = null;
				}
			}
		});
	}
	
	@Override
	void pointerMoved(int x, int y)
	{
		// Pointer moves are ignored while this field is being edited.
		if( ! App.getInstance().isEditing(this) )
			super.pointerMoved(x, y);
	}
}
