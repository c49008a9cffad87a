// Stand-in for Jenkins core's jenkins.model.Jenkins: holds what the current user is granted.
package jenkins.model;

import hudson.security.Permission;
import java.util.HashSet;
import java.util.Set;

public final class Jenkins {
    public static final Permission ADMINISTER = new Permission("Jenkins.Administer");
    private static final Jenkins INSTANCE = new Jenkins();

    /** The permissions that the host grants the current user; ADMINISTER implies all. */
    public final Set<Permission> granted = new HashSet<>();

    /**
     * Never fails, unlike Jenkins, which throws when no instance is running.
     */
    public static Jenkins get() {
        return INSTANCE;
    }

    public boolean hasPermission(Permission permission) {
        return granted.contains(permission) || granted.contains(ADMINISTER);
    }
}
