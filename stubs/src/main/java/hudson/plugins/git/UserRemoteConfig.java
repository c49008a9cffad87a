// Stand-in for the git plug-in's hudson.plugins.git.UserRemoteConfig: a remote repository.
package hudson.plugins.git;

/**
 * Read by url() here; the git plug-in uses getUrl().
 */
public record UserRemoteConfig(String url) {
}
