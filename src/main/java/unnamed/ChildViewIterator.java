package unnamed;

import android.view.View;

import java.util.Iterator;

/**
 * Used to iterate through the child Views in a ViewGroup.<br> This simplifies code in the ViewGroup walk.
 */
class ChildViewIterator implements Iterator<View> {

    final ViewGroupChildren container;
    private int index;

    ChildViewIterator(final ViewGroupChildren container) {
        this.container = container;
        // Starts at -1 so the first next() reads child 0.
        this.index = -1;
    }

    /**
     * Advances without a bounds check; past the last child the value comes from getChildAt with an
     * out-of-range index.
     */
    public View nextChild() {
        index += 1;
        return container.viewGroup.getChildAt(index);
    }

    @Override
    public boolean hasNext() {
        final int nextIndex = this.index + 1;
        // Re-reads the child count on every call rather than caching it.
        return nextIndex < container.viewGroup.getChildCount();
    }

    @Override
    public View next() {
        return nextChild();
    }

    /**
     * Removal through the iterator is always refused; children must be removed through the
     * ViewGroup itself.
     */
    @Override
    public void remove() {
        // The children in a ViewGroup will not be removed through this mechanism.

        throw new UnsupportedOperationException("Not implemented. Under development.");
    }

}
