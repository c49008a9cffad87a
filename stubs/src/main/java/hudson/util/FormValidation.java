// Stand-in for Jenkins core's hudson.util.FormValidation: the answer to a form field check.
package hudson.util;

public final class FormValidation {
    /**
     * No WARNING kind here, unlike Jenkins.
     */
    public enum Kind { OK, ERROR }

    public final Kind kind;
    private final String message;

    private FormValidation(Kind kind, String message) {
        this.kind = kind;
        this.message = message;
    }

    public static FormValidation ok() {
        return new FormValidation(Kind.OK, null);
    }

    public static FormValidation error(String message) {
        return new FormValidation(Kind.ERROR, message);
    }

    public String getMessage() {
        return message;
    }
}
