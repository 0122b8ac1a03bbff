/*
 * Wraps one private raw-typed list of entries, created empty with each instance.
 */
package buffer;

import java.util.ArrayList;
import java.util.List;

public class ResultBuffer {

    private final List entries = new ArrayList();

}
