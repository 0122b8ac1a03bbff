/*
 * Registers two ViewModelInitializer entries, each pairing a model class with a lambda that builds
 * it from extras. factory.a is then called with a class and extras, and factory.b with a class
 * alone. The expected outcomes are the CardsModel built from the CARD_ID entry, an
 * IllegalArgumentException for the unregistered g0_2, and an UnsupportedOperationException from b.
 */
package app.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import androidx.lifecycle.g0_2;

import org.junit.Test;

public class ViewModelFactoryTest {

    static class CardsModel extends g0_2 {
        final Object cardId;

        CardsModel(Object cardId) {
            this.cardId = cardId;
        }
    }

    static class OtherModel extends g0_2 {
    }

    /**
     * An anonymous Key subclass, so lookups match this exact instance.
     */
    private static final CreationExtras.Key CARD_ID = new CreationExtras.Key() {
    };

    @Test
    public void createsTheModelOfItsInitializerFromTheExtras() {
        ViewModelFactory factory = new ViewModelFactory(
                new ViewModelInitializer(OtherModel.class, extras -> new OtherModel()),
                new ViewModelInitializer(CardsModel.class, extras -> new CardsModel(((CreationExtras) extras).get(CARD_ID))));
        MutableCreationExtras extras = new MutableCreationExtras();
        extras.set(CARD_ID, "42");

        // The extras are passed through the MutableCreationExtras copy constructor, which checks
        // that the copy still holds the CARD_ID entry.
        CardsModel model = (CardsModel) factory.a(CardsModel.class, new MutableCreationExtras(extras));
        assertEquals("42", model.cardId);
        assertThrows(IllegalArgumentException.class, () -> factory.a(g0_2.class, extras));
        assertThrows(UnsupportedOperationException.class, () -> factory.b(CardsModel.class));
    }
}
