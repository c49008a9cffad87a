// Stand-in for the scm-api plug-in's jenkins.scm.api.SCMRevision: one revision of a head.
package jenkins.scm.api;

public abstract class SCMRevision {
    private final SCMHead head;

    /**
     * No getHead here, unlike scm-api.
     */
    protected SCMRevision(SCMHead head) {
        this.head = head;
    }
}
