package unnamed;

/**
 * A JS function name and its argument text, combined into a call snippet.
 */
public final class JsCall {
    /**
     * In case no JS call is required, provide an instance of this and check for it later.
     */
    static final JsCall EMPTY = new JsCall("", "");

    final String function;
    final String message;

    /**
     * Encapsulate a JS call.
     *
     * @param f the function to call
     * @param m the arguments for the function.  This should have already been converted to a JS object literal
     */

    public JsCall(String m, String f) {
        com.moat.analytics.mobile.aer.base.asserts.a.a(m);
        com.moat.analytics.mobile.aer.base.asserts.a.a(f);

        this.message = m;
        this.function = f;
    }

    /**
     * @return true iff there's no message to send.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean isEmpty() {
        // Blank or whitespace-only function names count as empty even when the message is set.
        return this == EMPTY || function.trim().isEmpty();
    }

    /**
     * @return a JS snippet that calls a JS {@link #function} with argument {@link #message}.
     */
    @SuppressWarnings("WeakerAccess")
    public String toJsCall() {
        // Example: function "f" with message "{a:1}" gives "f({a:1})"; an empty call gives "".
        return isEmpty() ? "" : String.format("%s(%s)", function, message);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        JsCall that = (JsCall) o;

        return message.equals(that.message) && function.equals(that.function);

    }

    @Override
    public int hashCode() {
        return 31 * message.hashCode() + function.hashCode();
    }

    @Override
    public String toString() {
        return "ResponseToJS{message='" + message + '\'' + ", function='" + function + '\'' + '}';
    }
}
