/*
 * Finds the WebViewClient set on a WebView by reading the WebView's internal fields reflectively.
 * The first construction builds a throwaway WebView with a client it created, then searches
 * breadth first through object fields for a path that reaches that exact client. The resulting
 * FieldChain is cached for the whole process, and locateClient follows it on each real WebView.
 * readField turns unreadable fields into InaccessibleField markers, and both the search and
 * FieldChain.resolve rely on that. An instance must be constructed before locateClient runs,
 * because locateClient uses the cache without a null check.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

class ReflectiveClientLocator implements ClientLocator {
    private static final AtomicReference<com.moat.analytics.mobile.aer.base.functional.a<FieldChain<WebViewClient>>> CACHED_LOCATOR;

    static {
        CACHED_LOCATOR = new AtomicReference();
    }

    ReflectiveClientLocator(Context context) {
        // Only a construction that finds the cache empty runs the search. If two threads race,
        // both may search, but compareAndSet keeps the first result.
        if (null == CACHED_LOCATOR.get()) {
            // A fresh WebView holding a client created here gives a known object to look for by
            // identity.
            WebView dummy = new WebView(context);
            WebViewClient fauxClient = new WebViewClient();
            dummy.setWebViewClient(fauxClient);
            FieldChain<WebViewClient> chain = searchForClient(dummy, fauxClient);
            CACHED_LOCATOR.compareAndSet(null, com.moat.analytics.mobile.aer.base.functional.a.b(chain));
        }
    }

    Object readField(Object o, Field field) {
        // The previous accessibility is restored in finally, so a Field reused later by FieldChain
        // is left as it was found.
        boolean wasAccessible = field.isAccessible();

        try {
            field.setAccessible(true);
            return field.get(o);
        } catch (IllegalAccessException | RuntimeException e) {
            // A marker instead of a value, so callers can tell an unreadable field from a null
            // one. A Java 9+ runtime refuses setAccessible with InaccessibleObjectException instead.
            return new InaccessibleField(this, field);
        } finally {
            field.setAccessible(wasAccessible);
        }
    }

    @SuppressWarnings(value = "Convert2Diamond")
    private Map<Field, Object> collectFields(Object object) {
        Set<Field> interestingFields = new HashSet<Field>();
        // Only fields declared by the object's own class are examined; fields inherited from
        // superclasses are not.
        Field[] allFields = object.getClass().getDeclaredFields();

        for (Field field : allFields) { // don't check for access, we'll bypass it later.
            Class fieldType = field.getType();

            // Primitive fields and java.lang types are skipped, so strings and boxed numbers are
            // never expanded. A type with no package is kept.
            if (!fieldType.isPrimitive()) {
                Package fieldPackage = fieldType.getPackage();
                String packageName = "";

                if (null != fieldPackage) {
                    packageName = fieldPackage.getName();
                }

                if (null == packageName || !packageName.equals("java.lang")) {
                    interestingFields.add(field);
                }
            }
        }

        return readFields(object, interestingFields);
    }

    @SuppressWarnings(value = "Convert2Diamond")
    private Map<Field, Object> readFields(Object object, Set<Field> fields) {
        Map<Field, Object> result = new HashMap<Field, Object>();

        for (Field field : fields) {
            result.put(field, readField(object, field));
        }

        return result;
    }

    @SuppressWarnings(value = "unchecked")
    private FieldChain<WebViewClient> searchForClient(WebView root, WebViewClient client) {
        Set<FieldChainNode> searched = new HashSet<FieldChainNode>();
        Queue<FieldChainNode> queue = new LinkedList<FieldChainNode>();

        // Build the search queue as per BFS, using FieldChainNode-s as paths.

        queue.add(new FieldChainNode(this, new Field[0], root));
        // hops counts each dequeued node plus each field after the first of that node. For
        // example, a root with four fields brings hops to 4. The 250 cap bounds the work on a
        // large object graph.
        int hops = 0;

        while (!queue.isEmpty() & hops < 250) {
            hops += 1;
            FieldChainNode currentNode = queue.poll();

            if (searched.contains(currentNode)) {
                continue;    // stop loops and diamonds.
            }

            searched.add(currentNode);

            Map<Field, Object> fieldsAndValues = collectFields(currentNode.value);
            boolean isFirst = false;

            for (Field field : fieldsAndValues.keySet()) {
                if (hops >= 250) {
                    break;
                }

                hops += isFirst ? 1 : 0;
                isFirst = true;
                Object value = fieldsAndValues.get(field);
                FieldChainNode candidate = new FieldChainNode(this, currentNode.path, field, value);

                // Identity with the known client, plus the declared type check, picks the field
                // that actually holds it. Breadth-first order means the first match has the fewest
                // fields among the paths reached.
                if (value == client && WebViewClient.class.isAssignableFrom(field.getType())) {
                    return (FieldChain<WebViewClient>) new FieldChain<WebViewClient>(this, WebViewClient.class, candidate.path);
                } else if (null != value && !(value instanceof InaccessibleField) && candidate.path.length < 5) {
                    queue.add(candidate);
                }
            }
        }

        // Reached when the queue empties or the hop budget runs out without a match.
        return null;
    }

    /**
     * @param webView an instance of {@link WebView}.
     * @return an instance of {@link Pair}. It's {@link Pair#first} is always set and describes the outcome, either
     * OKAY or FAIL.  It's {@link Pair#second} is an instance of {@link com.moat.analytics.mobile.aer.base.functional.a}
     * that is either defined or not according to the result.
     */
    @Override
    @SuppressWarnings(value = "Convert2Diamond")
    public Pair<com.moat.analytics.mobile.aer.bf, com.moat.analytics.mobile.aer.base.functional.a<WebViewClient>> locateClient(WebView webView) {
        com.moat.analytics.mobile.aer.base.functional.a<FieldChain<WebViewClient>> locator = CACHED_LOCATOR.get();
        Pair<com.moat.analytics.mobile.aer.bf, com.moat.analytics.mobile.aer.base.functional.a<WebViewClient>> result;

        if (locator.c()) {
            // We found a pre-existing chain, now resolve it.
            Object resolved = locator.b().resolve(webView);

            // resolve stops at the first null along the chain, so a WebView with any null link is
            // reported OKAY with a null client. An unreadable field or a value of another type
            // gives FAIL.
            if (null == resolved || resolved instanceof WebViewClient) {
                @SuppressWarnings("unchecked")
                WebViewClient maybeClient = (WebViewClient) resolved;
                result = new Pair(com.moat.analytics.mobile.aer.bf.OKAY, com.moat.analytics.mobile.aer.base.functional.a.a(maybeClient));
            } else {
                result = new Pair(com.moat.analytics.mobile.aer.bf.FAIL, com.moat.analytics.mobile.aer.base.functional.a.a());
            }
        } else {
            result = new Pair(com.moat.analytics.mobile.aer.bf.FAIL, com.moat.analytics.mobile.aer.base.functional.a.a());
        }

        return result;
    }
}
