/*
 * Adds a Git SCM extension that holds the Gerrit server URL, project and credentials ID used to
 * read files through Gerrit's REST API instead of a clone. Blank form values become null when the
 * extension is built. The nested descriptor supplies the configuration form's credentials
 * drop-down and its server URL check.
 */
package io.jenkins.plugins.gerritlightweight;

import com.cloudbees.plugins.credentials.common.StandardListBoxModel;
import com.cloudbees.plugins.credentials.common.StandardUsernamePasswordCredentials;
import com.cloudbees.plugins.credentials.domains.URIRequirementBuilder;

import edu.umd.cs.findbugs.annotations.NonNull;

import hudson.Extension;
import hudson.Util;
import hudson.model.Item;
import hudson.plugins.git.extensions.GitSCMExtension;
import hudson.plugins.git.extensions.GitSCMExtensionDescriptor;
import hudson.security.ACL;
import hudson.util.FormValidation;
import hudson.util.ListBoxModel;

import jenkins.model.Jenkins;

import org.jenkinsci.Symbol;
import org.kohsuke.stapler.AncestorInPath;
import org.kohsuke.stapler.DataBoundConstructor;
import org.kohsuke.stapler.QueryParameter;
import org.kohsuke.stapler.verb.POST;

/**
 * Git extension that enables Gerrit REST based SCM inspection for this checkout.
 */
public class GerritRestCheckout extends GitSCMExtension {

    private final String serverUrl;
    private final String project;
    private final String credentialsId;

    @DataBoundConstructor
    public GerritRestCheckout(String serverUrl, String project, String credentialsId) {
        // Util.fixEmptyAndTrim turns blank or whitespace-only input into null, so each getter
        // returns either a trimmed value or null; the file-system builder treats a null
        // credentials ID as anonymous access.
        this.serverUrl = Util.fixEmptyAndTrim(serverUrl);
        this.project = Util.fixEmptyAndTrim(project);
        this.credentialsId = Util.fixEmptyAndTrim(credentialsId);
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getProject() {
        return project;
    }

    public String getCredentialsId() {
        return credentialsId;
    }

    @Symbol("gerritRestCheckout")
    @Extension
    public static class DescriptorImpl extends GitSCMExtensionDescriptor {

        @Override
        @NonNull
        public String getDisplayName() {
            return Messages.GerritRestCheckout_DisplayName();
        }

        @POST
        public ListBoxModel doFillCredentialsIdItems(
                @AncestorInPath Item item, @QueryParameter String serverUrl, @QueryParameter String credentialsId) {
            StandardListBoxModel result = new StandardListBoxModel();
            // A user who cannot configure the item (or, with no item, cannot administer Jenkins)
            // only gets back the currently saved ID, so no other credential IDs are listed to
            // them.
            if (item == null ? !Jenkins.get().hasPermission(Jenkins.ADMINISTER) : !item.hasPermission(Item.CONFIGURE)) {
                return result.includeCurrentValue(credentialsId);
            }
            // Permitted users see username/password credentials visible to the item, looked up as
            // the system and filtered by domain requirements built from the server URL, with an
            // empty choice first and the saved ID kept even if it no longer matches.
            return result.includeEmptyValue()
                    .includeAs(
                            ACL.SYSTEM2,
                            item,
                            StandardUsernamePasswordCredentials.class,
                            URIRequirementBuilder.fromUri(serverUrl).build())
                    .includeCurrentValue(credentialsId);
        }

        /**
         * Requires POST; the check is delegated to Utilities.validateUrl, the same call
         * GerritRestClient makes in its constructor.
         */
        @POST
        public FormValidation doCheckServerUrl(@QueryParameter String serverUrl) {
            return Utilities.validateUrl(serverUrl);
        }
    }
}
