package unnamed;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * A path of fields read one after another from a starting object; it must be non-empty and end in
 * a field assignable to the given type.
 */
final class FieldChain<T> {
    final ReflectiveClientLocator finder;
    private final List<Field> fields;

    FieldChain(ReflectiveClientLocator finder, Class type, Field[] fields) {
        this.finder = finder;

        if (fields.length == 0) {
            throw new IllegalArgumentException("Must have at least one field in the chain.");
        }

        if (!type.isAssignableFrom(fields[fields.length - 1].getType())) {
            throw new IllegalArgumentException("Last field must be of type " + type.getSimpleName() + ".");
        }

        this.fields = Arrays.asList(fields);
    }

    /**
     * Get the {@link Object} at the end of the chain
     *
     * @param startingObject the "first" {@link Object} containing the first {@link Field}.
     * @return the {@link Object} at the end of the chain (which might be an {@link InaccessibleField}).
     */

    public Object resolve(Object startingObject) {
        Object resolvedHere = startingObject;

        // Stops at the first null or unreadable value and returns it, so the result may be null,
        // an InaccessibleField, or the final value.
        for (Field field : fields) {
            Object newTip = finder.readField(resolvedHere, field);
            resolvedHere = newTip;

            if (null != newTip && !(newTip instanceof InaccessibleField)) {
                continue;
            }

            break;
        }

        return resolvedHere;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        return !(o == null || getClass() != o.getClass()) && fields.equals(((FieldChain) o).fields);
    }

    @Override
    public int hashCode() {
        return fields.hashCode();
    }
}
