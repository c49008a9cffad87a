// Stand-in for Jenkins core's hudson.util.Secret: a secret value, kept here in plain memory.
package hudson.util;

public final class Secret {
    private final String value;

    /**
     * Public here; Jenkins makes secrets through Secret.fromString.
     */
    public Secret(String value) {
        this.value = value;
    }

    public String getPlainText() {
        return value;
    }
}
