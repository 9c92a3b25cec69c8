package naming;

/**
 * Namer that wraps identifiers in backtick characters.
 *
 */
public class BacktickQuoter extends DefaultNamer {

    public void appendQuoted(final StringBuilder strb, final String id) {
        // id is appended unchanged between two backticks, e.g. "a b" becomes `a b`.
        strb.append('`').append(id).append('`');
    }
}
