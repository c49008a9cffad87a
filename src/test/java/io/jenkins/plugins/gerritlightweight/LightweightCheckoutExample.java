/*
 * Runs as a plain program. The URL check result is only printed, so a failed check does not stop
 * the read. A credential is stored and Administer granted only when a username and password
 * follow; otherwise the read is anonymous. Build variables come from the process environment, and
 * an IOException from the builder or the read prints its message and exits with status 1.
 */
package io.jenkins.plugins.gerritlightweight;

import com.cloudbees.plugins.credentials.CredentialsProvider;
import com.cloudbees.plugins.credentials.common.StandardUsernamePasswordCredentials;

import hudson.model.Item;
import hudson.model.Run;
import hudson.plugins.git.BranchSpec;
import hudson.plugins.git.GitSCM;
import hudson.plugins.git.UserRemoteConfig;
import hudson.util.FormValidation;
import hudson.util.ListBoxModel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import jenkins.model.Jenkins;
import jenkins.plugins.git.AbstractGitSCMSource;
import jenkins.scm.api.SCMFile;
import jenkins.scm.api.SCMFileSystem;

/**
 * Plays Jenkins' part for one Git job that carries the extension: checks its server URL field, fills
 * its credentials drop-down, and reads one file at the job's branch spec without a clone.
 * Arguments: SERVER_URL PROJECT BRANCH_SPEC PATH [USERNAME PASSWORD]
 */
public final class LightweightCheckoutExample {

    /**
     * Fewer than four arguments end in ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) throws InterruptedException {
        String serverUrl = args[0];
        GerritRestCheckout.DescriptorImpl descriptor = new GerritRestCheckout.DescriptorImpl();
        FormValidation check = descriptor.doCheckServerUrl(serverUrl);
        System.out.println("Server URL check: " + check.kind + (check.getMessage() == null ? "" : ": " + check.getMessage()));
        Item job = new Item() {
        };
        String credentialsId = "";
        if (args.length >= 6) {
            // An administrator stores the credential and picks it in the job's drop-down.
            credentialsId = "gerrit";
            Jenkins.get().granted.add(Jenkins.ADMINISTER);
            CredentialsProvider.STORE.add(new StandardUsernamePasswordCredentials(credentialsId, args[4], args[5]));
            // Prints each option's name and value as the form's drop-down would list them.
            for (ListBoxModel.Option option : descriptor.doFillCredentialsIdItems(job, serverUrl, credentialsId)) {
                System.out.println("Credentials option: " + option.name() + " [" + option.value() + "]");
            }
        }
        // One remote and one branch spec, the shape the builder accepts.
        GitSCM scm = new GitSCM(List.of(new UserRemoteConfig(serverUrl + "/" + args[1])),
                List.of(new BranchSpec(args[2])), List.of(new GerritRestCheckout(serverUrl, args[1], credentialsId)));
        // A spec such as ${BRANCH} expands from the shell's environment.
        Run<?, ?> build = new Run<>(System.getenv());
        GerritSCMFileSystem.BuilderImpl builder = new GerritSCMFileSystem.BuilderImpl();
        System.out.println("Supported: " + builder.supports(scm));
        try (SCMFileSystem fs = builder.build(job, scm, null, build)) {
            System.out.println("Commit: " + ((AbstractGitSCMSource.SCMRevisionImpl) fs.getRevision()).getHash());
            SCMFile file = fs.getRoot().child(args[3]);
            // A missing file is reported without a failing exit status.
            if (file.getType() == SCMFile.Type.NONEXISTENT) {
                System.out.println(args[3] + " does not exist");
            } else {
                System.out.print(new String(file.content().readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            System.out.println("Failed: " + e.getMessage());
            System.exit(1);
        }
    }
}
