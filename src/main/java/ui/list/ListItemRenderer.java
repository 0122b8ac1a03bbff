/*
 * Draws list rows by reconfiguring this one label for each item and returning it, so all rows
 * share one component and whatever text, icon and state were set last. Rows can be numbered, with
 * the item text looked up in the localized bundle. ActionCommand items bring their own icon and
 * enabled state. A separate focus label serves as the focus renderer and follows right-to-left
 * changes.
 */
package ui.list;

import app.i18n.LocalStrings;
import app.style.StateObject;
import app.widget.ActionCommand;
import app.widget.ListComponent;
import app.widget.Component;
import app.widget.Image;
import app.widget.Label;
import app.widget.App;


import java.util.Map;

public class ListItemRenderer extends Label implements ItemRendererSource {
	private static boolean showNumbersByDefault = true;
	private boolean showNumbers;
	/**
	 * Once setShowNumbers has been called, initTheme no longer overrides showNumbers from the
	 * theme.
	 */
	private boolean numbersSetExplicitly;
	private boolean highlightDigits;
	private Label focusRenderer = new Label();
	private boolean focusMode;

	public boolean isHighlightDigits() {
		return highlightDigits;
	}

	public void setShowNumbers(boolean showNumbers) {
		this.showNumbers = showNumbers;
		numbersSetExplicitly = true;
	}

	@Override
	public StateObject getStyle() {
		if (focusMode && hasFocus()) {
			return getFocusedStyle();
		}
		return super.getStyle();
	}

	public ListItemRenderer() {
		super("");
		setRendererMode(true);
		setTextTruncation(false);
		focusRenderer.setStyleName("ListRendererFocus");
		focusRenderer.setFocused(true);
		setStyleName("ListRenderer");
	}

	@Override
	public Component getFocusRenderer(ListComponent owner) {
		return focusRenderer;
	}

	@Override
	public Component renderItem(ListComponent owner, Object item, int index, boolean isSelected) {
		// The owner's selected value goes into the item parameter, and the row's own object goes
		// into currentItem, which is what gets drawn.
		return drawItem(owner, owner.getSelectedValue(), item, index, isSelected);
	}

	public Component drawItem(Component owner, Object item, Object currentItem, int position, boolean isSelected) {
		// Outside focus mode, when the app says the owner should not show selection, the row is
		// never marked focused.
		this.setFocused(!focusMode && !App.getInstance().shouldRenderSelection(owner) ? false : isSelected);

		if (showNumbers) {
			String strValue = "" + currentItem;

			Map m = LocalStrings.getInstance().getBundle();

			if (m != null) {
				if (currentItem != null) {
					Object s;

					// If the bundle has an entry keyed by the item's text, that translation is
					// shown instead.
					s = m.get(currentItem.toString());

					if (s != null) {
						strValue = (String) s;
					}

				}
			}

			if (isRightToLeft()) {
				// For position 2, this gives "Label .3" right to left and "3. Label" left to
				// right.
				setText(strValue + " ." + (position + 1));
			} else {
				setText((position + 1) + ". " + strValue);
			}
		} else {
			if (currentItem != null) {
				String strValue = currentItem.toString();

				setText(strValue);

				if (isHighlightDigits()) {
					char first;

					first = strValue.charAt(0);

					StateObject s = getStyle();

					if (first >= '0' && first <= '9') {
						s.setAlignment(3);
					} else {
						s.setAlignment(1);
					}
				}
			} else {
				setText("null");
			}
		}

		if (currentItem instanceof ActionCommand) {
			ActionCommand e;

			e = (ActionCommand) currentItem;

			Image icon = e.getIcon();

			// An image icon comes first. Otherwise a non-zero icon char is shown, with its font if
			// one is set; with no char, the icon is cleared.
			if (icon == null) {
				if (e.getIconChar() != (char) 0) {
					if (e.getIconFont() != null) {
						setFontIcon(e.getIconFont(), e.getIconChar());
					} else {
						setIconChar(e.getIconChar());
					}
				} else {
					setIcon(null);
				}
			} else {
				setIcon(icon);
			}

			setEnabled(e.isEnabled());
		}

		return this;
	}

	@Override
	protected void initTheme(LocalStrings ls) {
		super.initTheme(ls);

		if (!numbersSetExplicitly) {
			showNumbers = ls.getThemeBoolean("rendererShowsNumbersBool", showNumbersByDefault);
		}
	}

	@Override
	public void setRightToLeft(boolean b) {
		super.setRightToLeft(b);
		focusRenderer.setRightToLeft(b);
	}

	@Override
	public void refreshTheme() {
	}
}
