/*
 * A clickable text span that forwards a tap to an accessibility node as an action on one of its
 * virtual views, carrying the span's own id.
 */
package a11y.span;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilitySpan extends ClickableSpan {

    public final int actionId;
    public final AccessibilityNodeInfoCompat host;
    public final int virtualId;

    public AccessibilitySpan(int actionId, AccessibilityNodeInfoCompat host, int virtualId) {
        this.actionId = actionId;
        this.host = host;
        this.virtualId = virtualId;
    }

    @Override
    public void onClick(final View widget) {
        final Bundle arguments = new Bundle();
        // actionId travels in the bundle under a fixed key, while virtualId picks which virtual
        // view of host gets the action.
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", actionId);
        host.performAction(virtualId, arguments);
    }
}
