/*
 * Clickable text span that, when clicked, runs a fixed accessibility action through its delegate's
 * handler and passes its own span ID in a Bundle under SPAN_ID.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilityClickableSpan extends ClickableSpan {

    /**
     * Bundle key under which the span ID is passed with the click action.
     */
    public static final String SPAN_ID = "ACCESSIBILITY_CLICKABLE_SPAN_ID";

    public final int spanId;

    public final AccessibilityDelegate delegate;

    public final int action;

    public AccessibilityClickableSpan(int spanId, AccessibilityDelegate delegate, int action) {
        this.spanId = spanId;
        this.delegate = delegate;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Each click builds a new Bundle holding only the span ID, and the action code goes as a
        // separate first argument.
        Bundle arguments = new Bundle();
        arguments.putInt(SPAN_ID, spanId);
        delegate.handler.performAction(action, arguments);
    }
}
