// Stand-in for Jenkins core's hudson.scm.SCM: a job's source code configuration.
package hudson.scm;

public abstract class SCM {
}
