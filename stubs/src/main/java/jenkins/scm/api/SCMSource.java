// Stand-in for the scm-api plug-in's jenkins.scm.api.SCMSource: a multibranch source.
package jenkins.scm.api;

public abstract class SCMSource {
}
