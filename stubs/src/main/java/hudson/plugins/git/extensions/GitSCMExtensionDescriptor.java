// Stand-in for the git plug-in's hudson.plugins.git.extensions.GitSCMExtensionDescriptor.
package hudson.plugins.git.extensions;

public abstract class GitSCMExtensionDescriptor {
    /** The name shown for the extension in the job's configuration form. */
    public abstract String getDisplayName();
}
