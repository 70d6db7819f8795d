/*
 * One step of the breadth-first search in ReflectiveClientLocator: the fields followed from the
 * root, in order, and the object reached at the end of them.
 */
package unnamed;

import java.lang.reflect.Field;

class FieldChainNode {
    final ReflectiveClientLocator finder;
    final Field[] path;
    final Object value;

    FieldChainNode(ReflectiveClientLocator finder, Field[] path, Object value) {
        this.finder = finder;
        this.path = path;
        this.value = value;
    }

    FieldChainNode(ReflectiveClientLocator finder, Field[] path, Field next, Object value) {
        this.finder = finder;
        // The path is copied into a new array one longer, so sibling nodes grown from the same
        // parent never share or overwrite each other's path.
        Field[] longerPath = new Field[path.length + 1];
        System.arraycopy(path, 0, longerPath, 0, path.length);
        longerPath[path.length] = next;
        this.path = longerPath;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Equality compares only the reached value, so two routes to equal objects count as one
        // node; this is what lets the search's searched set skip loops.
        return !(o == null || getClass() != o.getClass()) && value.equals(((FieldChainNode) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
