package html.dom;

import java.util.Collections;
import java.util.List;

import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Node;

import validation.Checks;

/**
 * Leaf node whose value is either a single String or an Attributes object. The String form is
 * converted to Attributes on demand.
 */
public abstract class DataNode extends Node {
    public static final List<Node> EMPTY_CHILDREN = Collections.emptyList();
    public Object value;

    public String getData() {
        return b(r());
    }
    /**
     * Ensures the data node has an Attributes object, converting from a String value if required.
     */
    public final void ensureAttributes() {
        // A String value is moved into the new Attributes under the key r(); a null value leaves
        // them empty.
        if (!(value instanceof Attributes)) {
            Object coreValue = value;

            Attributes attributes = new Attributes();
            value = attributes;

            if (coreValue != null)
                attributes.s(r(), (String) coreValue);
        }
    }

    @Override
    public String a(String key) {
        ensureAttributes();

        return super.a(key);
    }

    @Override
    public String b(String key) {
        Checks.notNull(key);
        if (!(value instanceof Attributes)) {
            // Without Attributes, only the key r() yields the stored value; other keys give "".
            return key.equals(r()) ? (String) value : "";
        }
        return super.b(key);
    }

    @Override
    public Node c(String key, String value) {
        // "#doctype" on a String-valued node replaces the String and creates no Attributes.
        if (!(this.value instanceof Attributes) && (key.equals("#doctype"))) {
            this.value = value;
            return this;
        }
        ensureAttributes();
        super.c(key, value);
        return this;
    }

    @Override
    public final Attributes d() {
        ensureAttributes();
        return (Attributes) value;
    }

    @Override
    public String e() {
        return w != null ? w.e() : "";
    }

    @Override
    public Node k(Node parent) {
        DataNode clone = (DataNode) super.k(parent);
        // Attributes are cloned so the copy does not share them; a String needs no copy.
        if (value instanceof Attributes) {
            clone.value = ((Attributes) value).clone();
        }
        return clone;
    }


    /**
     * Always the shared empty list; this node never has children.
     */
    @Override
    public List<Node> m() {
        return EMPTY_CHILDREN;
    }


    @Override
    public boolean n(String key) {
        ensureAttributes();

        return super.n(key);
    }

    @Override
    public final boolean o() {
        return value instanceof Attributes;
    }


    @Override
    public Node l() {
        return this;
    }


    @Override
    public int h() {
        return 0;
    }
}
