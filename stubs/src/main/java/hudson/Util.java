// Stand-in for Jenkins core's hudson.Util.
package hudson;

public final class Util {
    private Util() {
    }

    /** Trims the value, and turns null or blank into null. */
    public static String fixEmptyAndTrim(String value) {
        return value == null || value.isBlank() ? null : value.trim();
    }
}
