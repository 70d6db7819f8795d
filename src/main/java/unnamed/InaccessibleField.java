/*
 * Marker that readField returns when a field cannot be read. FieldChain.resolve stops at it, and
 * the search never expands it.
 */
package unnamed;

import java.lang.reflect.Field;

final class InaccessibleField {
    final ReflectiveClientLocator finder;
    private final Field field;

    InaccessibleField(ReflectiveClientLocator finder, Field field) {
        this.finder = finder;
        com.moat.analytics.mobile.aer.base.asserts.a.a(field);
        this.field = field;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Compared by field alone, so markers for the same field are equal whichever object it was
        // read from.
        return !(o == null || getClass() != o.getClass()) && field.equals(((InaccessibleField) o).field);
    }

    @Override
    public int hashCode() {
        return field.hashCode();
    }
}
