/*
 * Reads files end to end through GerritSCMFileSystem.BuilderImpl from a GerritServer on a free
 * loopback port. The server serves a bare repository that serve() builds with the git command, so
 * git must be on the path. The repository, the server and two stored credentials are made once and
 * shared by every test, and stop() shuts the server and empties the store. build() wraps a branch
 * spec, credentials id, revision and run into a GitSCM that carries the extension, as a job would.
 */
package io.jenkins.plugins.gerritlightweight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cloudbees.plugins.credentials.CredentialsProvider;
import com.cloudbees.plugins.credentials.common.StandardUsernamePasswordCredentials;

import gerrit.GerritServer;

import hudson.model.Item;
import hudson.model.Run;
import hudson.plugins.git.BranchSpec;
import hudson.plugins.git.GitSCM;
import hudson.plugins.git.UserRemoteConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jenkins.plugins.git.AbstractGitSCMSource;
import jenkins.scm.api.SCMFile;
import jenkins.scm.api.SCMFileSystem;
import jenkins.scm.api.SCMHead;
import jenkins.scm.api.SCMRevision;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reads files as Jenkins would, through the builder, from the Gerrit stand-in serving a repository
 * that the test makes with git.
 */
class GerritSCMFileSystemTest {

    private static final Item JOB = new Item() {
    };

    /**
     * Static because serve() runs once before all tests and needs the folder.
     */
    @TempDir
    static Path dir;

    private static GerritServer gerrit;
    private static String oldCommit;

    @BeforeAll
    static void serve() throws Exception {
        // The bare repository repos/team/app.git is served as project team/app.
        git(dir, "init", "-q", "--bare", "repos/team/app.git");
        git(dir, "init", "-q", "work");
        Path work = dir.resolve("work");
        // A first commit adds ci/build.groovy, oldCommit sets Jenkinsfile to old, and a child
        // commit sets it to change and is pushed as change 1 patch set 1. The work tree is then
        // reset to oldCommit, so main gets only a commit setting new on top.
        commit(work, "ci/build.groovy", "build()");
        oldCommit = commit(work, "Jenkinsfile", "old");
        commit(work, "Jenkinsfile", "change");
        git(work, "push", "-q", "../repos/team/app.git", "HEAD:refs/changes/01/1/1");
        git(work, "reset", "-q", "--hard", oldCommit);
        commit(work, "Jenkinsfile", "new");
        git(work, "push", "-q", "../repos/team/app.git", "HEAD:refs/heads/main");
        // Only alice:secret is accepted under /a. The second credential has the right user but
        // another password.
        gerrit = new GerritServer(0, dir.resolve("repos"), "alice:secret");
        CredentialsProvider.STORE.add(new StandardUsernamePasswordCredentials("gerrit", "alice", "secret"));
        CredentialsProvider.STORE.add(new StandardUsernamePasswordCredentials("wrong", "alice", "guess"));
    }

    @AfterAll
    static void stop() {
        gerrit.stop();
        CredentialsProvider.STORE.clear();
    }

    private static String commit(Path work, String path, String content) throws Exception {
        Files.createDirectories(work.resolve(path).getParent());
        Files.writeString(work.resolve(path), content);
        git(work, "add", "-A");
        // The identity is passed with -c so commits work without any git configuration on the
        // machine.
        git(work, "-c", "user.name=Test", "-c", "user.email=test@example.com", "commit", "-q", "-m", path);
        return git(work, "rev-parse", "HEAD");
    }

    private static String git(Path in, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("git", "-C", in.toString()));
        command.addAll(List.of(args));
        // Error output is merged in, so a failing git command shows its message in the assertion.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(0, process.waitFor(), out);
        return out;
    }

    private static SCMFileSystem build(String branch, String credentialsId, SCMRevision rev, Run<?, ?> run)
            throws Exception {
        // The URL and project are padded with spaces and the URL ends in a slash, so each read
        // also shows that these are trimmed.
        GitSCM scm = new GitSCM(List.of(new UserRemoteConfig(gerrit.url() + "/team/app")),
                List.of(new BranchSpec(branch)),
                List.of(new GerritRestCheckout(" " + gerrit.url() + "/ ", " team/app ", credentialsId)));
        return new GerritSCMFileSystem.BuilderImpl().build(JOB, scm, rev, run);
    }

    private static String read(SCMFileSystem fs, String path) throws Exception {
        return new String(fs.getRoot().child(path).content().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    void readsAtBranchAnonymously() throws Exception {
        // A blank credentials id reads anonymously, and a missing path is NONEXISTENT rather than
        // an error.
        try (SCMFileSystem fs = build("*/main", " ", null, null)) {
            assertEquals("new", read(fs, "Jenkinsfile"));
            assertEquals("build()", read(fs, "ci/build.groovy"));
            assertEquals(SCMFile.Type.REGULAR_FILE, fs.getRoot().child("Jenkinsfile").getType());
            assertEquals(SCMFile.Type.NONEXISTENT, fs.getRoot().child("missing").getType());
        }
    }

    @Test
    void readsAtFixedRevision() throws Exception {
        SCMRevision known = new AbstractGitSCMSource.SCMRevisionImpl(new SCMHead("main"), oldCommit);
        assertEquals("old", read(build("*/main", null, known, null), "Jenkinsfile"));
        assertEquals("old", read(build(oldCommit, null, null, null), "Jenkinsfile"));
        assertEquals("change", read(build("refs/changes/01/1/1", null, null, null), "Jenkinsfile"));
    }

    @Test
    void readsWithStoredCredentials() throws Exception {
        assertEquals("new", read(build("main", "gerrit", null, null), "Jenkinsfile"));
        // A rejected login fails in build itself with the server's 401. An id that is not in the
        // store fails with its own message.
        assertEquals(Messages.GerritRestClient_RequestFailed(401),
                assertThrows(IOException.class, () -> build("main", "wrong", null, null)).getMessage());
        assertEquals(Messages.GerritSCMFileSystem_CredentialsUnavailable(),
                assertThrows(IOException.class, () -> build("main", "unknown", null, null)).getMessage());
    }

    @Test
    void expandsBranchSpecFromBuild() throws Exception {
        // The spec is expanded from the run's variables before it is checked, so ${BRANCH} becomes
        // main. Left unexpanded, it is refused, as branchSpecMustNameOneRef shows.
        Run<?, ?> run = new Run<>(Map.of("BRANCH", "main"));
        assertEquals("new", read(build("${BRANCH}", "gerrit", null, run), "Jenkinsfile"));
    }

    @Test
    void refusesWhatCannotBeRead() throws Exception {
        GitSCM twoBranches = new GitSCM(List.of(new UserRemoteConfig(gerrit.url() + "/team/app")),
                List.of(new BranchSpec("main"), new BranchSpec("dev")),
                List.of(new GerritRestCheckout(gerrit.url(), "team/app", null)));
        assertEquals(Messages.GerritSCMFileSystem_SingleRemoteAndBranchRequired(), assertThrows(IOException.class,
                () -> new GerritSCMFileSystem.BuilderImpl().build(JOB, twoBranches, null)).getMessage());
        // The root cannot list children or be read. A folder such as ci looks NONEXISTENT because
        // the server answers 404 for it.
        SCMFile root = build("main", null, null, null).getRoot();
        assertThrows(UnsupportedOperationException.class, root::children);
        assertEquals(Messages.GerritSCMFileSystem_CannotReadDirectory(),
                assertThrows(IOException.class, root::content).getMessage());
        assertEquals(SCMFile.Type.NONEXISTENT, root.child("ci").getType());
    }

    @Test
    void branchSpecMustNameOneRef() throws IOException {
        assertEquals("main", GerritSCMFileSystem.BuilderImpl.normalizeRef("*/main"));
        assertEquals("refs/heads/main", GerritSCMFileSystem.BuilderImpl.normalizeRef("refs/heads/main"));
        for (String spec : List.of("*", "*/feature-*", "rel?", "${BRANCH}", ":^main$", " ", "*/")) {
            assertEquals(Messages.GerritSCMFileSystem_LiteralRefRequired(), assertThrows(IOException.class,
                    () -> GerritSCMFileSystem.BuilderImpl.normalizeRef(spec)).getMessage(), spec);
        }
    }
}
