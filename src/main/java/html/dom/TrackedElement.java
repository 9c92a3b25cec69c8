package html.dom;

import markup.Tag;

import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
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
        // baseUri is not passed on; the superclass gets null.
        super(tag, null, attributes);
    }

    @Override
    public TrackedElement clone() {
        return (TrackedElement) super.clone();
    }

    @Override
    public Node j_3() {
        return clone();
    }

    /**
     * The superclass handles the node first, then it is also dropped from elements.
     */
    @Override
    public void y(Node out) {
        super.y(out);
        elements.remove(out);
    }
}
