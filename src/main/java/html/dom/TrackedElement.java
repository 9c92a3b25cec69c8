package html.dom;

import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.parser.Tag;
import org.jsoup.select.Elements;

/**
 * A DOM element that keeps a list of tracked elements.
 *
 */
public class TrackedElement extends Element {
    /**
     * Tracked elements; a removed child is also dropped from this list.
     */
    public final Elements elements = new Elements();

    public TrackedElement(Tag tag, String baseUri, Attributes attributes) {
        super(tag, baseUri, attributes);
    }

    @Override
    public TrackedElement clone() {
        return (TrackedElement) super.clone();
    }

    /**
     * The superclass handles the node first, then it is also dropped from elements.
     */
    @Override
    protected void removeChild(Node out) {
        super.removeChild(out);
        elements.remove(out);
    }
}
