// Stand-in for Jenkins core's hudson.security.ACL: SYSTEM2 is the authentication of Jenkins itself.
package hudson.security;

public final class ACL {
    /**
     * A plain string here; in Jenkins SYSTEM2 is an Authentication.
     */
    public static final String SYSTEM2 = "SYSTEM";

    private ACL() {
    }
}
