package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

/**
 * A wrapper around a ViewGroup, providing an iterator over its child Views.
 */
class ViewGroupChildren implements Iterable<View> {

    /**
     * The wrapped group is read live by each iterator, so children added or removed mid-iteration
     * change what is returned.
     */
    final ViewGroup viewGroup;

    ViewGroupChildren(final ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public Iterator<View> iterator() {
        // Each call gives a fresh iterator starting before the first child.
        return new ChildViewIterator(this);
    }

}
