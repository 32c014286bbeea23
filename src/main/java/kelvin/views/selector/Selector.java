/*
 * Declares an id, a name, a data list and an instance getter.
 */
package kelvin.views.selector;

import java.util.List;

public interface Selector<D> {
     String getSelectorId();
     String getSelectorName();
     List<D> getData();
     D getInstance();
}
