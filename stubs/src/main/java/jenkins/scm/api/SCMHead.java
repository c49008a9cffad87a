// Stand-in for the scm-api plug-in's jenkins.scm.api.SCMHead: a named branch or ref.
package jenkins.scm.api;

public class SCMHead {
    private final String name;

    /**
     * No getName or equality by name here, unlike scm-api.
     */
    public SCMHead(String name) {
        this.name = name;
    }
}
