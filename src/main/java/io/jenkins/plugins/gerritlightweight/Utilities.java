package io.jenkins.plugins.gerritlightweight;

import hudson.util.FormValidation;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Checks shared by the configuration form and the REST client.
 */
final class Utilities {

    private Utilities() {
    }

    /**
     * Accepts an http or https URL with a host, the only kind the REST client can call.
     */
    static FormValidation validateUrl(String url) {
        try {
            URI uri = new URI(url);
            // Relative or opaque input, such as "gerrit.example.com" or "http:gerrit", lacks a
            // scheme or host and gets the longer message.
            if (uri.getScheme() == null || uri.getHost() == null) {
                return FormValidation.error(Messages.Util_InvalidUrl() + " " + Messages.Util_MissingUrlInformation());
            }
            // The scheme match is case-sensitive; any other scheme, such as ftp, falls to the
            // plain error.
            if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
                return FormValidation.ok();
            }
        } catch (URISyntaxException e) {
            // Falls through to the plain error below.
        }
        return FormValidation.error(Messages.Util_InvalidUrl());
    }
}
