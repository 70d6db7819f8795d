package unnamed;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

/**
 * Looks for the single WebView under an ad container; when more than one is seen, the result is
 * empty rather than an arbitrary pick.
 */
class WebViewHound implements WebViewFinder {

    /**
     * Search the view tree under the ad container for an embedded WebView.
     *
     * @param adContainer the root of the ad view container embedded by the app.
     * @return the WebView if it is known.
     */
    @Override
    public com.moat.analytics.mobile.aer.base.functional.a<WebView> findWebView(final ViewGroup adContainer) {
        // A container that is itself a WebView is returned directly, with no tree walk.
        if (adContainer instanceof WebView)
            return com.moat.analytics.mobile.aer.base.functional.a.a((WebView) adContainer);

        // Assume the WebView is embedded not too deeply in the view tree;
        // at most 100 ViewGroups are searched.

        final Queue<ViewGroup> areas = new LinkedList<ViewGroup>();
        areas.add(adContainer);

        // Guards against queuing the same ViewGroup twice; the root is never added, so it can only
        // be reached again as its own descendant.
        final Set<ViewGroup> inQueue = new HashSet<ViewGroup>();
        // Stays null until the first WebView; a second one ends the search.
        WebView foundWebView = null;

        // Perform a breadth first search on the view tree,
        // hence branching outwards from the point of entry.

        int s = 0;
        // Caps the walk at 100 polled ViewGroups, so a large tree may end with no WebView found
        // even if one exists deeper down.
        while (!areas.isEmpty() && s < 100) {
            // Counts polled ViewGroups, not views.
            s += 1;
            final ViewGroup area = areas.poll(); // extract the ViewGroup from the area

            // Children of the last polled group are still checked, so a WebView among them is
            // found.
            for (View child : new ViewGroupChildren(area)) {

                if (child instanceof WebView) {
                    // A second WebView makes the container ambiguous: the walk ends with an empty
                    // result.
                    if (foundWebView != null) {
                        Log.e("MoatWebViewHound", "Ambiguous ad container: multiple WebViews reside within it.");
                        return com.moat.analytics.mobile.aer.base.functional.a.a();
                    } else {
                        foundWebView = (WebView) child;
                    }
                }

                // A WebView is also a ViewGroup, so its children are queued and searched too.
                if (child instanceof ViewGroup) {
                    final ViewGroup childViewGroup = (ViewGroup) child;
                    if (! inQueue.contains(childViewGroup)) {
                        inQueue.add(childViewGroup);
                        areas.add(childViewGroup);
                    }
                }
            }

        }

        // A null foundWebView is passed through here when none was found.
        return com.moat.analytics.mobile.aer.base.functional.a.b(foundWebView); // Return the WebView found (it might be null).
    }

}
