/*
 * Exercises the checkout extension and its descriptor: trimming of settings, the fields the config
 * view binds, the server URL check's two messages, and the credential ids the drop-down offers as
 * permissions grow. Permissions and stored credentials are static and shared by every test, so
 * reset() clears both after each one.
 */
package io.jenkins.plugins.gerritlightweight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cloudbees.plugins.credentials.CredentialsProvider;
import com.cloudbees.plugins.credentials.common.StandardUsernamePasswordCredentials;

import hudson.model.Item;
import hudson.util.FormValidation;
import hudson.util.ListBoxModel;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import jenkins.model.Jenkins;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GerritRestCheckoutTest {

    private final GerritRestCheckout.DescriptorImpl descriptor = new GerritRestCheckout.DescriptorImpl();

    @AfterEach
    void reset() {
        Jenkins.get().granted.clear();
        CredentialsProvider.STORE.clear();
    }

    @Test
    void configuration() throws Exception {
        // Spaces around each setting are dropped, and a blank credentials id is expected back as
        // null.
        GerritRestCheckout checkout = new GerritRestCheckout(" https://gerrit.example.com ", " team/app ", " ");
        assertEquals("https://gerrit.example.com", checkout.getServerUrl());
        assertEquals("team/app", checkout.getProject());
        assertNull(checkout.getCredentialsId());
        assertEquals("Read files over the Gerrit REST API (lightweight checkout)", descriptor.getDisplayName());
        // Reads the Jelly view from the classpath next to the class and checks that it names each
        // of the three settings as a field.
        try (InputStream view = GerritRestCheckout.class.getResourceAsStream("GerritRestCheckout/config.jelly")) {
            String jelly = new String(view.readAllBytes(), StandardCharsets.UTF_8);
            for (String field : List.of("serverUrl", "project", "credentialsId")) {
                assertTrue(jelly.contains("field=\"" + field + "\""), field);
            }
        }
    }

    @Test
    void serverUrlCheck() {
        assertEquals(FormValidation.Kind.OK, descriptor.doCheckServerUrl("https://gerrit.example.com/r").kind);
        // The longer message is for a missing scheme or host: "gerrit.example.com" has no scheme,
        // "http:gerrit" is opaque with no host, and "" has neither. The short one covers a wrong
        // scheme and a space that makes parsing fail.
        String invalid = Messages.Util_InvalidUrl() + " " + Messages.Util_MissingUrlInformation();
        assertEquals(invalid, descriptor.doCheckServerUrl("gerrit.example.com").getMessage());
        assertEquals(invalid, descriptor.doCheckServerUrl("http:gerrit").getMessage());
        assertEquals(invalid, descriptor.doCheckServerUrl("").getMessage());
        assertEquals(Messages.Util_InvalidUrl(), descriptor.doCheckServerUrl("ftp://gerrit.example.com").getMessage());
        assertEquals(Messages.Util_InvalidUrl(), descriptor.doCheckServerUrl("http://bad host").getMessage());
    }

    @Test
    void credentialsDropDown() {
        CredentialsProvider.STORE.add(new StandardUsernamePasswordCredentials("gerrit", "alice", "secret"));
        Item job = new Item() {
        };
        String url = "https://gerrit.example.com";
        List<String> onlySubmitted = List.of("typed");
        // With no permission, only the submitted value comes back: no empty choice and no stored
        // id.
        assertEquals(onlySubmitted, values(descriptor.doFillCredentialsIdItems(job, url, "typed")));
        assertEquals(onlySubmitted, values(descriptor.doFillCredentialsIdItems(null, url, "typed")));

        // Configure on a job lists the empty choice and the stored ids, and adds the submitted
        // value only if it is not listed yet. With no job, Configure is not enough.
        Jenkins.get().granted.add(Item.CONFIGURE);
        assertEquals(List.of("", "gerrit"), values(descriptor.doFillCredentialsIdItems(job, url, "gerrit")));
        assertEquals(List.of("", "gerrit", "typed"), values(descriptor.doFillCredentialsIdItems(job, url, "typed")));
        assertEquals(onlySubmitted, values(descriptor.doFillCredentialsIdItems(null, url, "typed")));

        // Administer allows the list with no job, and an empty submitted value adds nothing.
        Jenkins.get().granted.add(Jenkins.ADMINISTER);
        assertEquals(List.of("", "gerrit"), values(descriptor.doFillCredentialsIdItems(null, url, "")));
    }

    /**
     * Compares option values only, so display names do not matter.
     */
    private static List<String> values(ListBoxModel model) {
        return model.stream().map(ListBoxModel.Option::value).toList();
    }
}
