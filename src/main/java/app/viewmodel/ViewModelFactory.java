/*
 * Creates view models by matching the requested class against the given initializers and calling
 * the chosen one with the creation extras.
 */
package app.viewmodel;

import androidx.lifecycle.g0_2;
import androidx.lifecycle.h0_2;
import androidx.lifecycle.i0_2;

public final class ViewModelFactory implements h0_2.b_2 {

    private final ViewModelInitializer[] initializers;

    public ViewModelFactory(ViewModelInitializer... initializers) {
        this.initializers = initializers;
    }

    @Override
    public g0_2 a(Class modelClass, CreationExtras extras) {
        g0_2 viewModel = null;
        // the last initializer registered for the class decides the result
        for (ViewModelInitializer initializer : initializers) {
            // Classes match by identity, so a subclass does not use its superclass's initializer,
            // and a later match that returns a non-g0_2 value resets the result to null.
            if (initializer.getClazz() == modelClass) {
                Object obj = initializer.getInitializer().c(extras);
                viewModel = obj instanceof g0_2 ? (g0_2) obj : null;
            }
        }
        if (viewModel != null) {
            return viewModel;
        }
        // Thrown both when no initializer matches and when the deciding one returns null or a
        // value that is not a g0_2.
        throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
    }

    @Override
    public g0_2 b(Class modelClass) {
        return i0_2.a(this, modelClass);
    }

}
