// Stand-in for Jenkins core's hudson.scm.SCMDescriptor: describes a kind of SCM.
package hudson.scm;

public abstract class SCMDescriptor {
}
