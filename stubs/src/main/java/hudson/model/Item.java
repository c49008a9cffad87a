// Stand-in for Jenkins core's hudson.model.Item: a job, checked against what Jenkins grants.
package hudson.model;

import hudson.security.Permission;
import jenkins.model.Jenkins;

public interface Item {
    Permission CONFIGURE = new Permission("Item.Configure");

    /**
     * Checks the global grants, unlike Jenkins, which checks each item's own ACL.
     */
    default boolean hasPermission(Permission permission) {
        return Jenkins.get().hasPermission(permission);
    }
}
