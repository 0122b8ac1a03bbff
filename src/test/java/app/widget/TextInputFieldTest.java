/*
 * Starts editing a TextInputField, sets its text from code, stops editing and then types more. The
 * typed character must append to the set value, giving 123 rather than losing the 12.
 */
package app.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A field whose text the app sets while the user edits it. */
public class TextInputFieldTest {

    @Test
    public void aFieldSetWhileEditedTakesFurtherInput() {
        TextInputField field = new TextInputField("", "");
        App.getInstance().editString(field);
        field.setText("12");
        App.getInstance().stopEditing(field);
        field.typeText("3");
        assertEquals("123", field.getText());
    }
}
