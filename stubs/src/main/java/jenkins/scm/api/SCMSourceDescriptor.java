// Stand-in for the scm-api plug-in's jenkins.scm.api.SCMSourceDescriptor.
package jenkins.scm.api;

public abstract class SCMSourceDescriptor {
}
