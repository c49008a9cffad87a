// Stand-in for the scm-api plug-in's jenkins.scm.api.SCMFileSystem: files of an SCM at one revision.
package jenkins.scm.api;

import hudson.model.Item;
import hudson.model.Run;
import hudson.scm.SCM;
import hudson.scm.SCMDescriptor;
import java.io.Closeable;
import java.io.IOException;

public abstract class SCMFileSystem implements Closeable {
    private final SCMRevision revision;

    protected SCMFileSystem(SCMRevision revision) {
        this.revision = revision;
    }

    public SCMRevision getRevision() {
        return revision;
    }

    public abstract long lastModified() throws IOException, InterruptedException;

    public abstract SCMFile getRoot();

    @Override
    public void close() throws IOException {
    }

    /** Makes file systems for the SCMs it supports; Jenkins asks each registered builder. */
    public abstract static class Builder {
        public abstract boolean supports(SCM source);

        public abstract boolean supports(SCMSource source);

        protected abstract boolean supportsDescriptor(SCMDescriptor descriptor);

        protected abstract boolean supportsDescriptor(SCMSourceDescriptor descriptor);

        /**
         * Abstract here; in scm-api this form defaults to the one without the build.
         */
        public abstract SCMFileSystem build(Item owner, SCM scm, SCMRevision rev, Run<?, ?> build)
                throws IOException, InterruptedException;
    }
}
