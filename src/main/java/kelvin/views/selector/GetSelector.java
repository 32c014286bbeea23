/*
 * Tree node with an id, a display name and children; null children mark a leaf.
 */
package kelvin.views.selector;

import java.util.ArrayList;

public interface GetSelector <T>{
     String getSelectorId();
     String getSelectorName();
     ArrayList<T> getChild();
}
