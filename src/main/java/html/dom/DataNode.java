/*
 * A leaf node whose attribute storage starts as a plain String kept under the key nodeName(). It
 * is turned into an Attributes object only when another key or full attribute access is needed.
 * attr(nodeName()) reads the value in either form, so getData does not force that change. The node
 * never has children: its child list is always empty and its child count is 0.
 */
package html.dom;

import java.util.Collections;
import java.util.List;

import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Node;

import org.jsoup.helper.Validate;

public abstract class DataNode extends Node {
    public static final List<Node> EMPTY_CHILDREN = Collections.emptyList();
    /**
     * Holds null, a String or an Attributes; methods test for Attributes before choosing a path.
     */
    public Object value;

    public String getData() {
        return attr(nodeName());
    }
    /**
     * Ensures the data node has an Attributes object, converting from a String value if required.
     */
    public final void ensureAttributes() {
        if (!(value instanceof Attributes)) {
            Object coreValue = value;

            Attributes attributes = new Attributes();
            value = attributes;

            // A null value becomes empty Attributes; a String "x" becomes the single entry
            // nodeName() = "x".
            if (coreValue != null)
                attributes.put(nodeName(), (String) coreValue);
        }
    }

    @Override
    public String absUrl(String key) {
        // absUrl, hasAttr and attributes() all force the change to Attributes before delegating to
        // Node.
        ensureAttributes();

        return super.absUrl(key);
    }

    @Override
    public String attr(String key) {
        Validate.notNull(key);
        if (!(value instanceof Attributes)) {
            // Without Attributes only the nodeName() key has a value, returned as is even when
            // null; any other key reads as "".
            return key.equals(nodeName()) ? (String) value : "";
        }
        return super.attr(key);
    }

    @Override
    public Node attr(String key, String value) {
        // The key nodeName() on a String-valued node replaces the String and creates no Attributes.
        if (!(this.value instanceof Attributes) && (key.equals(nodeName()))) {
            this.value = value;
            return this;
        }
        ensureAttributes();
        super.attr(key, value);
        return this;
    }

    @Override
    public final Attributes attributes() {
        ensureAttributes();
        return (Attributes) value;
    }

    @Override
    public String baseUri() {
        // Comes from the parent; a node with no parent reports "".
        return parentNode() != null ? parentNode().baseUri() : "";
    }

    @Override
    protected Node doClone(Node parent) {
        DataNode clone = (DataNode) super.doClone(parent);
        // Attributes are cloned so the copy does not share them with the original; a String value
        // is immutable and can be shared.
        if (value instanceof Attributes) {
            clone.value = ((Attributes) value).clone();
        }
        return clone;
    }


    @Override
    protected List<Node> ensureChildNodes() {
        return EMPTY_CHILDREN;
    }


    @Override
    public boolean hasAttr(String key) {
        ensureAttributes();

        return super.hasAttr(key);
    }

    @Override
    protected final boolean hasAttributes() {
        return value instanceof Attributes;
    }


    @Override
    public Node empty() {
        // Returns itself unchanged, since there are no children to clear.
        return this;
    }


    @Override
    public int childNodeSize() {
        return 0;
    }
}
