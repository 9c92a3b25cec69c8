/*
 * Base for namers: construction passes the concrete runtime class to ClassSupport.check, and
 * lowerCase lowercases names in a chosen locale.
 */
package naming;

import common.ClassSupport;

import java.util.Locale;

public abstract class AbstractNamer implements Namer {

    public AbstractNamer() {
        ClassSupport.check(getClass());
    }

    /**
     * Lowercasing in the English locale gives the same result on any device; the default locale
     * can change letters, such as the Turkish dotless i.
     */
    public String lowerCase(String name, boolean englishLocale) {
        if (englishLocale) {
            return name.toLowerCase(Locale.ENGLISH);
        } else {
            return name.toLowerCase();
        }
    }

}
