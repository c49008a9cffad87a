/*
 * Provides this plugin's user-facing message text, all read from one resource bundle through a
 * shared ResourceBundleHolder. Each message key comes as a pair of methods: the plain one formats
 * the text at once, and the underscore-prefixed twin returns a Localizable that formats it later,
 * for whichever locale asks. Keys match the method names with the underscore turned into a dot, so
 * GerritRestClient_NotFound reads GerritRestClient.NotFound. A method that takes an argument
 * passes it on as the message's first placeholder.
 */
package io.jenkins.plugins.gerritlightweight;

import org.jvnet.localizer.Localizable;
import org.jvnet.localizer.ResourceBundleHolder;
import org.kohsuke.accmod.Restricted;
import org.kohsuke.accmod.restrictions.NoExternalUse;

/**
 * Limits use to this plugin's own code; the access-modifier checker rejects calls from other
 * plugins.
 */
@Restricted(NoExternalUse.class)
public class Messages {

    /**
     * Looked up once when the class loads; every accessor formats against this holder.
     */
    private final static ResourceBundleHolder holder = ResourceBundleHolder.get(Messages.class);

    /**
     * Used when a reply starts with the anti-XSSI prefix but has no newline after it.
     */
    public static String GerritRestClient_InvalidJson() {
        return holder.format("GerritRestClient.InvalidJson");
    }

    public static Localizable _GerritRestClient_InvalidJson() {
        return new Localizable(holder, "GerritRestClient.InvalidJson");
    }

    /**
     * Takes the HTTP status, such as 500 or 302, and fills it into the message.
     */
    public static String GerritRestClient_RequestFailed(Object status) {
        return holder.format("GerritRestClient.RequestFailed", status);
    }

    public static Localizable _GerritRestClient_RequestFailed(Object status) {
        return new Localizable(holder, "GerritRestClient.RequestFailed", status);
    }

    public static String Util_InvalidUrl() {
        return holder.format("Util.InvalidUrl");
    }

    public static Localizable _Util_InvalidUrl() {
        return new Localizable(holder, "Util.InvalidUrl");
    }

    /**
     * Used when the server URL fails validation; a null URL is validated as an empty string.
     */
    public static String GerritRestClient_InvalidServerUrl() {
        return holder.format("GerritRestClient.InvalidServerUrl");
    }

    public static Localizable _GerritRestClient_InvalidServerUrl() {
        return new Localizable(holder, "GerritRestClient.InvalidServerUrl");
    }

    /**
     * Used when a GitSCM has more than one remote or branch spec, or none.
     */
    public static String GerritSCMFileSystem_SingleRemoteAndBranchRequired() {
        return holder.format("GerritSCMFileSystem.SingleRemoteAndBranchRequired");
    }

    public static Localizable _GerritSCMFileSystem_SingleRemoteAndBranchRequired() {
        return new Localizable(holder, "GerritSCMFileSystem.SingleRemoteAndBranchRequired");
    }

    /**
     * Used for refs under refs/ other than heads and changes, such as tags.
     */
    public static String GerritRestClient_UnsupportedRevision() {
        return holder.format("GerritRestClient.UnsupportedRevision");
    }

    public static Localizable _GerritRestClient_UnsupportedRevision() {
        return new Localizable(holder, "GerritRestClient.UnsupportedRevision");
    }

    /**
     * Carried by the FileNotFoundException for a 404, which the file system reports as a missing
     * file.
     */
    public static String GerritRestClient_NotFound() {
        return holder.format("GerritRestClient.NotFound");
    }

    public static Localizable _GerritRestClient_NotFound() {
        return new Localizable(holder, "GerritRestClient.NotFound");
    }

    /**
     * Message of the exception thrown when a directory's children are requested.
     */
    public static String GerritSCMFileSystem_DirectoryListingUnsupported() {
        return holder.format("GerritSCMFileSystem.DirectoryListingUnsupported");
    }

    public static Localizable _GerritSCMFileSystem_DirectoryListingUnsupported() {
        return new Localizable(holder, "GerritSCMFileSystem.DirectoryListingUnsupported");
    }

    public static String GerritRestClient_ProjectRequired() {
        return holder.format("GerritRestClient.ProjectRequired");
    }

    public static Localizable _GerritRestClient_ProjectRequired() {
        return new Localizable(holder, "GerritRestClient.ProjectRequired");
    }

    /**
     * Used when a response body exceeds 8 MiB.
     */
    public static String GerritRestClient_ResponseTooLarge() {
        return holder.format("GerritRestClient.ResponseTooLarge");
    }

    public static Localizable _GerritRestClient_ResponseTooLarge() {
        return new Localizable(holder, "GerritRestClient.ResponseTooLarge");
    }

    /**
     * Used when a configured credentials ID cannot be found for the item or run.
     */
    public static String GerritSCMFileSystem_CredentialsUnavailable() {
        return holder.format("GerritSCMFileSystem.CredentialsUnavailable");
    }

    public static Localizable _GerritSCMFileSystem_CredentialsUnavailable() {
        return new Localizable(holder, "GerritSCMFileSystem.CredentialsUnavailable");
    }

    /**
     * Used for branch specs that are blank, contain wildcards or $ variables, or start with ':'.
     */
    public static String GerritSCMFileSystem_LiteralRefRequired() {
        return holder.format("GerritSCMFileSystem.LiteralRefRequired");
    }

    public static Localizable _GerritSCMFileSystem_LiteralRefRequired() {
        return new Localizable(holder, "GerritSCMFileSystem.LiteralRefRequired");
    }

    /**
     * Label the descriptor returns as the extension's display name.
     */
    public static String GerritRestCheckout_DisplayName() {
        return holder.format("GerritRestCheckout.DisplayName");
    }

    public static Localizable _GerritRestCheckout_DisplayName() {
        return new Localizable(holder, "GerritRestCheckout.DisplayName");
    }

    /**
     * Used when resolve's reply cannot be parsed or lacks a 40-hex hash.
     */
    public static String GerritRestClient_InvalidRevision() {
        return holder.format("GerritRestClient.InvalidRevision");
    }

    public static Localizable _GerritRestClient_InvalidRevision() {
        return new Localizable(holder, "GerritRestClient.InvalidRevision");
    }

    /**
     * Used when file content is not valid base64.
     */
    public static String GerritRestClient_InvalidContent() {
        return holder.format("GerritRestClient.InvalidContent");
    }

    public static Localizable _GerritRestClient_InvalidContent() {
        return new Localizable(holder, "GerritRestClient.InvalidContent");
    }

    /**
     * Used when content() is called on a node taken to be a directory.
     */
    public static String GerritSCMFileSystem_CannotReadDirectory() {
        return holder.format("GerritSCMFileSystem.CannotReadDirectory");
    }

    public static Localizable _GerritSCMFileSystem_CannotReadDirectory() {
        return new Localizable(holder, "GerritSCMFileSystem.CannotReadDirectory");
    }

    public static String Util_MissingUrlInformation() {
        return holder.format("Util.MissingUrlInformation");
    }

    public static Localizable _Util_MissingUrlInformation() {
        return new Localizable(holder, "Util.MissingUrlInformation");
    }

}
