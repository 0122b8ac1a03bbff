package s1;

import java.util.Arrays;
import java.util.List;

/**
 * Arrays adapter class.
 */
abstract class g_2 {

    /**
     * Get list from array.
     * @param objArr Array of objects.
     * @return List of objects.
     */
    static List a(Object[] objArr) {
        // The list is backed by objArr; add and remove throw UnsupportedOperationException.
        return Arrays.asList(objArr);
    }
}
