/*
 * A callback for clicks on tagged spans: the handler gets the clicked view and a tag, one of seven
 * empty SpanBase subclasses.
 */
package a11y.span;

import android.view.View;

public interface SpanClickHandler {
     final class ListSpan extends SpanBase {}
     final class ImageSpan extends SpanBase {}
     final class IconSpan extends SpanBase {}
     final class LinkSpan extends SpanBase {}
     final class HeadingSpan extends SpanBase {}
     final class ButtonSpan extends SpanBase {}
     final class TextSpan extends SpanBase {}
    abstract class SpanBase {}

    boolean handleSpanClick(View v, SpanBase tag);
}
