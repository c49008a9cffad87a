// Stand-in for the git plug-in's hudson.plugins.git.GitSCM: a job's Git configuration.
package hudson.plugins.git;

import hudson.plugins.git.extensions.GitSCMExtension;
import hudson.scm.SCM;
import hudson.scm.SCMDescriptor;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the given remotes and branches lists as passed and copies the extensions into a list whose
 * get(type) returns the first match, or null.
 */
public class GitSCM extends SCM {
    private final List<UserRemoteConfig> userRemoteConfigs;
    private final List<BranchSpec> branches;
    private final Extensions extensions = new Extensions();

    public GitSCM(List<UserRemoteConfig> userRemoteConfigs, List<BranchSpec> branches,
            List<GitSCMExtension> extensions) {
        this.userRemoteConfigs = userRemoteConfigs;
        this.branches = branches;
        this.extensions.addAll(extensions);
    }

    public List<UserRemoteConfig> getUserRemoteConfigs() {
        return userRemoteConfigs;
    }

    public List<BranchSpec> getBranches() {
        return branches;
    }

    public Extensions getExtensions() {
        return extensions;
    }

    /** The job's extensions, found by their type. */
    public static class Extensions extends ArrayList<GitSCMExtension> {
        public <T extends GitSCMExtension> T get(Class<T> type) {
            return stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
        }
    }

    public static class DescriptorImpl extends SCMDescriptor {
    }
}
