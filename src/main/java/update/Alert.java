/*
 * Plain value holder for an alert: a key, a message and an integer importance. Equality and
 * hashing use all three fields and accept null strings.
 */
package update;

import java.util.Objects;

public final class Alert {

    public String key;

    public String message;

    public int importance;

    /**
     * Leaves key and message null and importance 0.
     */
    public Alert() {
    }

    public Alert(final String key, final String message, final int importance) {
        this.key = key;
        this.message = message;
        this.importance = importance;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        else if (!(other instanceof Alert)) return false;
        else {
            Alert that = (Alert)other;
            if (!Objects.equals(this.key, that.key)) {
                return false;
            } else if (!Objects.equals(this.message, that.message)) {
                return false;
            } else {
                return this.importance == that.importance;
            }
        }
    }

    @Override
    public int hashCode() {
        String key = this.key;
        // A null string hashes as 0, so key null, message null and importance 2 gives (0*31 +
        // 0)*31 + 2 = 2.
        int result = (key != null ? key.hashCode() : 0) * 31;
        String message = this.message;
        return (result + (message != null ? message.hashCode() : 0)) * 31 + this.importance;
    }

    @Override
    public String toString() {
        // Produces text such as "Alert(key=a, message=b, importance=1)", with null fields printed
        // as "null".
        StringBuilder builder = new StringBuilder("Alert(key=");
        StringBuilder fields = (builder).append(this.key).append(", message=").append(this.message).append(", importance=");
        return fields.append(this.importance).append(')').toString();
    }
}
