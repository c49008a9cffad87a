// Stand-in for the git plug-in's jenkins.plugins.git.AbstractGitSCMSource and its revision.
package jenkins.plugins.git;

import jenkins.scm.api.SCMHead;
import jenkins.scm.api.SCMRevision;
import jenkins.scm.api.SCMSource;

public abstract class AbstractGitSCMSource extends SCMSource {

    /** A Git revision: a head at one commit hash. */
    public static class SCMRevisionImpl extends SCMRevision {
        /**
         * No equals here, so revisions compare by identity, unlike the git plug-in.
         */
        private final String hash;

        public SCMRevisionImpl(SCMHead head, String hash) {
            super(head);
            this.hash = hash;
        }

        public String getHash() {
            return hash;
        }
    }
}
