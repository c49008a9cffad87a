// Stand-in for the git plug-in's hudson.plugins.git.extensions.GitSCMExtension.
package hudson.plugins.git.extensions;

public abstract class GitSCMExtension {
}
