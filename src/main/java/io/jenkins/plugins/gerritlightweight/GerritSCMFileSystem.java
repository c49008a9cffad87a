/*
 * Exposes one Gerrit commit as a read-only SCMFileSystem, so Jenkins can read single files without
 * cloning. BuilderImpl accepts a GitSCM that carries GerritRestCheckout, works out the requested
 * ref or hash, looks up credentials and builds a GerritRestClient. The file-system constructor
 * then resolves that ref to a commit before anything else happens. Files are RestFile nodes:
 * walking the tree makes no requests, and a file's bytes are fetched on its first type check or
 * read, then kept on that node. Directory listing is not supported.
 */
package io.jenkins.plugins.gerritlightweight;

import com.cloudbees.plugins.credentials.CredentialsProvider;
import com.cloudbees.plugins.credentials.common.StandardUsernamePasswordCredentials;
import com.cloudbees.plugins.credentials.domains.URIRequirementBuilder;

import edu.umd.cs.findbugs.annotations.NonNull;

import hudson.Extension;
import hudson.model.Item;
import hudson.model.Run;
import hudson.model.TaskListener;
import hudson.plugins.git.GitSCM;
import hudson.scm.SCM;
import hudson.scm.SCMDescriptor;
import hudson.security.ACL;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import jenkins.plugins.git.AbstractGitSCMSource;
import jenkins.scm.api.SCMFile;
import jenkins.scm.api.SCMFileSystem;
import jenkins.scm.api.SCMHead;
import jenkins.scm.api.SCMRevision;
import jenkins.scm.api.SCMSource;
import jenkins.scm.api.SCMSourceDescriptor;

/**
 * Immutable SCM file-system backed by Gerrit's REST API.
 */
public final class GerritSCMFileSystem extends SCMFileSystem {

    private final GerritRestClient client;
    private final String commit;

    GerritSCMFileSystem(GerritRestClient client, String ref) throws IOException {
        // Chaining through this(...) lets resolve run before super, so the revision handed to
        // SCMFileSystem already holds the resolved commit; if resolve throws, no file system is
        // created.
        this(client, ref, client.resolve(ref));
    }

    private GerritSCMFileSystem(GerritRestClient client, String ref, String commit) {
        // The head is named after the requested ref, such as main or a hash, while the revision
        // holds the resolved 40-hex commit.
        super(new AbstractGitSCMSource.SCMRevisionImpl(new SCMHead(ref), commit));
        this.client = client;
        this.commit = commit;
    }

    @Override
    public long lastModified() {
        // No timestamps are fetched from Gerrit, so 0 is reported here and for each file.
        return 0L;
    }

    @Override
    public void close() {
    }

    @NonNull
    @Override
    public SCMFile getRoot() {
        return new RestFile();
    }

    private final class RestFile extends SCMFile {
        private final boolean directory;
        /**
         * Cached content for this node, null until the first load, so a type check followed by
         * content() costs one request.
         */
        private byte[] data;

        RestFile() {
            directory = true;
        }

        RestFile(SCMFile parent, String name, boolean directory) {
            super(parent, name);
            this.directory = directory;
        }

        @NonNull
        @Override
        protected SCMFile newChild(@NonNull String name, boolean assumeIsDirectory) {
            // Whether a child is a directory comes only from the caller's assumption; nothing is
            // looked up in Gerrit here.
            return new RestFile(this, name, assumeIsDirectory);
        }

        @NonNull
        @Override
        public Iterable<SCMFile> children() {
            // Content is fetched per path and nothing here can list a directory, so any request
            // for children throws.
            throw new UnsupportedOperationException(Messages.GerritSCMFileSystem_DirectoryListingUnsupported());
        }

        @Override
        public long lastModified() {
            return 0L;
        }

        @NonNull
        @Override
        protected Type type() throws IOException {
            // Directories are taken on trust and never checked against Gerrit.
            if (directory) {
                return Type.DIRECTORY;
            }
            try {
                // Existence is tested by downloading the content. A 404 becomes NONEXISTENT, while
                // other failures, such as an authentication error or an oversized file, propagate.
                load();
                return Type.REGULAR_FILE;
            } catch (FileNotFoundException e) {
                return Type.NONEXISTENT;
            }
        }

        private byte[] load() throws IOException {
            if (data == null) {
                // getPath gives the path from the root, for example ci/Jenkinsfile, which the
                // client encodes into one segment.
                data = client.content(commit, getPath());
            }
            return data;
        }

        @NonNull
        @Override
        public InputStream content() throws IOException {
            if (directory) {
                throw new IOException(Messages.GerritSCMFileSystem_CannotReadDirectory());
            }
            return new ByteArrayInputStream(load());
        }
    }

    @Extension(ordinal = 100.0)
    public static final class BuilderImpl extends SCMFileSystem.Builder {

        @Override
        public boolean supports(SCM source) {
            // Only a GitSCM with the GerritRestCheckout extension qualifies; a plain Git job gets
            // false.
            return source instanceof GitSCM git && git.getExtensions().get(GerritRestCheckout.class) != null;
        }

        @Override
        public boolean supports(SCMSource source) {
            // Branch sources are never served, only job-level GitSCM configurations.
            return false;
        }

        @Override
        protected boolean supportsDescriptor(SCMDescriptor scmDescriptor) {
            return scmDescriptor instanceof GitSCM.DescriptorImpl;
        }

        @Override
        protected boolean supportsDescriptor(SCMSourceDescriptor scmDescriptor) {
            return false;
        }

        public SCMFileSystem build(@NonNull Item owner, @NonNull SCM source, SCMRevision rev)
                throws IOException, InterruptedException {
            return build(owner, source, rev, null);
        }

        @Override
        public SCMFileSystem build(@NonNull Item owner, @NonNull SCM source, SCMRevision rev, Run<?, ?> build)
                throws IOException, InterruptedException {
            // Returning null rather than throwing tells the caller that this builder cannot serve
            // the source.
            if (!(source instanceof GitSCM) || !supports(source)) {
                return null;
            }
            GitSCM git = (GitSCM) source;
            GerritRestCheckout restCheckout = git.getExtensions().get(GerritRestCheckout.class);
            if (restCheckout == null) {
                return null;
            }
            // With several remotes or branch specs it would be unclear which ref to resolve, so
            // exactly one of each is required.
            if (git.getUserRemoteConfigs().size() != 1 || git.getBranches().size() != 1) {
                throw new IOException(Messages.GerritSCMFileSystem_SingleRemoteAndBranchRequired());
            }
            String requested;
            // A Git revision already carries its hash, which resolve then looks up as a commit.
            if (rev instanceof AbstractGitSCMSource.SCMRevisionImpl) {
                requested = ((AbstractGitSCMSource.SCMRevisionImpl) rev).getHash();
            } else if (rev == null) {
                // With no revision, the single branch spec is used. Given a run, variables such as
                // ${BRANCH} are first expanded from the run's environment, and normalizeRef then
                // rejects anything that is still not literal.
                requested = git.getBranches().get(0).getName();
                if (build != null) {
                    requested = build.getEnvironment(TaskListener.NULL).expand(requested);
                }
                requested = normalizeRef(requested);
            } else {
                return null;
            }
            StandardUsernamePasswordCredentials credentials = null;
            if (restCheckout.getCredentialsId() != null) {
                // Without a run, credentials are looked up in the item's context as the system;
                // with a run, findCredentialById resolves them for that run. Both filter by domain
                // requirements built from the server URL.
                credentials = build == null
                        ? CredentialsProvider.findCredentialByIdInItem(
                                restCheckout.getCredentialsId(),
                                StandardUsernamePasswordCredentials.class,
                                owner,
                                ACL.SYSTEM2,
                                URIRequirementBuilder.fromUri(restCheckout.getServerUrl())
                                        .build())
                        : CredentialsProvider.findCredentialById(
                                restCheckout.getCredentialsId(),
                                StandardUsernamePasswordCredentials.class,
                                build,
                                URIRequirementBuilder.fromUri(restCheckout.getServerUrl())
                                        .build());
                // A configured ID that cannot be found fails here instead of falling back to
                // anonymous access.
                if (credentials == null) {
                    throw new IOException(Messages.GerritSCMFileSystem_CredentialsUnavailable());
                }
                // Records the use of these credentials against the owner.
                CredentialsProvider.track(owner, credentials);
            }
            // The GerritRestClient constructor validates the URL and project, and the file-system
            // constructor resolves the ref, so configuration and network errors both surface here
            // as IOException.
            return new GerritSCMFileSystem(
                    new GerritRestClient(
                            restCheckout.getServerUrl(),
                            restCheckout.getProject(),
                            credentials == null ? null : credentials.getUsername(),
                            credentials == null ? null : credentials.getPassword().getPlainText()),
                    requested);
        }

        static String normalizeRef(String ref) throws IOException {
            if (ref.startsWith("*/")) {
                ref = ref.substring(2);
            }
            // Blank specs, wildcards, $ variables left unexpanded and ':'-prefixed
            // regular-expression specs cannot name one branch, so all of them are rejected.
            if (ref.isBlank()
                    || ref.contains("*")
                    || ref.contains("?")
                    || ref.contains("$")
                    || ref.startsWith(":")) {
                throw new IOException(Messages.GerritSCMFileSystem_LiteralRefRequired());
            }
            return ref;
        }
    }
}
