/*
 * Plain value holder for a release: date, version name, download url and build number. Equality
 * compares all four fields, using null-tolerant comparison for the strings and an exact match for
 * the build number.
 */
package update;

import java.util.Objects;

public final class Version {

    public String date;

    public String versionName;

    public String url;
    public int buildNumber;

    /**
     * Leaves every string null and the build number 0.
     */
    public Version() {
    }

    public Version(final String date, final String versionName, final String url, int buildNumber) {
        this.date = date;
        this.versionName = versionName;
        this.url = url;
        this.buildNumber = buildNumber;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Version)) {
            return false;
        } else {
            Version that = (Version)other;
            if (!Objects.equals(this.date, that.date)) {
                return false;
            } else if (!Objects.equals(this.versionName, that.versionName)) {
                return false;
            } else if (!Objects.equals(this.url, that.url)) {
                return false;
            } else {
                return this.buildNumber == that.buildNumber;
            }
        }
    }

    @Override
    public int hashCode() {
        String date = this.date;
        // A null string hashes as 0 and each step multiplies by 31, so all-null strings with build
        // number 7 give ((0*31 + 0)*31 + 0)*31 + 7 = 7.
        int result = (date != null ? date.hashCode() : 0) * 31;
        String versionName = this.versionName;
        result = (result + (versionName != null ? versionName.hashCode() : 0)) * 31;
        String url = this.url;
        return (result + (url != null ? url.hashCode() : 0)) * 31 + this.buildNumber;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Version(date=");
        // The versionName field is printed under the label "version", giving text such as
        // "Version(date=d, version=v, url=u, buildNumber=3)".
        StringBuilder fields = (builder).append(this.date).append(", version=").append(this.versionName).append(", url=").append(this.url).append(", buildNumber=");
        return fields.append(this.buildNumber).append(')').toString();
    }
}
