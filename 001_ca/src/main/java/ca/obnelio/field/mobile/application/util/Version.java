/*
 * Parses dotted version strings into numeric major, minor and build parts plus any trailing text,
 * and orders versions by those three numbers only.
 */
package ca.obnelio.field.mobile.application.util;

public class Version implements Comparable<Version> {

    private int major;
    private int minor;
    private int build;
    private String extra;

    public Version(String versionString) throws WrongVersionFormatException
    {
        // At least two dots are required; a non-numeric part instead throws NumberFormatException
        // from Integer.parseInt.
        int firstDotIndex = versionString.indexOf(".");
        if(firstDotIndex == -1) throw new WrongVersionFormatException("Wrong version format in " + versionString + "! Proper version format: <major>.<minor>.<build> (i.e. 1.0.3).");

        int secondDotIndex = versionString.indexOf(".", firstDotIndex + 1);
        if(secondDotIndex == -1) throw new WrongVersionFormatException("Wrong version format in " + versionString + "! Proper version format: <major>.<minor>.<build> (i.e. 1.0.3).");

        int thirdDotIndex = versionString.indexOf(".", secondDotIndex + 1);

        major = Integer.parseInt(versionString.substring(0, firstDotIndex));
        minor = Integer.parseInt(versionString.substring(firstDotIndex + 1, secondDotIndex));

        if(thirdDotIndex == -1) {
            // Without a third dot the build runs to the end of the string, e.g. 2.5.10 gives build
            // 10.
            build = Integer.parseInt(versionString.substring(secondDotIndex + 1));
            extra = "";
        }
        else {
            build = Integer.parseInt(versionString.substring(secondDotIndex + 1, thirdDotIndex));
            // Example: 1.0.3.beta gives build 3 and extra .beta, keeping the leading dot so
            // getValue rebuilds the original string.
            extra = versionString.substring(thirdDotIndex);
        }
    }

    @Override
    public int compareTo(Version other) {
        if(getMajor() > other.getMajor()) return 1;
        if(getMajor() < other.getMajor()) return -1;
        if(getMinor() > other.getMinor()) return 1;
        if(getMinor() < other.getMinor()) return -1;
        if(getBuild() > other.getBuild()) return 1;
        if(getBuild() < other.getBuild()) return -1;

        return 0;
    }

    public boolean isNewerThan(Version other)
    {
        // Relies on compareTo returning exactly 1 when this version is greater.
        return (compareTo(other) == 1);
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getBuild() {
        return build;
    }

    public String getValue()
    {
        return (major + "." + minor + "." + build + extra);
    }
}
