/*
 * Holds a four-part version as unparsed strings, so the parts need not be numeric. It renders them
 * dot-separated as major.minor.build.revision.
 */
package org.solnotec.shared;

public class Version {

    private String major;
    private String minor;
    private String build;
    private String revision;

    public Version(String[] version) {
        if (version.length != 4)
            throw new IllegalArgumentException("Illegal version format, format must follow: major.minor.build.revision");

        this.major = version[0];
        this.minor = version[1];
        this.build = version[2];
        this.revision = version[3];
    }

    public Version(int major, int minor, int build, int revision) {
        this(major + "", minor + "", build + "", revision + "");
    }

    public Version(String major, String minor, String build, String revision) {
        this.major = major;
        this.minor = minor;
        this.build = build;
        this.revision = revision;
    }

    public final String getMajor() {
        return this.major;
    }

    public final String getMinor() {
        return this.minor;
    }

    public final String getBuild() {
        return this.build;
    }

    public final String getRevision() {
        return this.revision;
    }

    @Override
    public String toString() {
        return getMajor() + "." + getMinor() + "." + getBuild() + "." + getRevision();
    }


}
