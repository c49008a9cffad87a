/*
 * Talks to Gerrit's REST API to turn a ref into a 40-character commit hash and to fetch a file's
 * bytes at a commit. Both resolve and content build an endpoint path from the encoded project and
 * call get. get sends one GET through the Transport, maps 404 to FileNotFoundException and other
 * non-200 statuses to IOException, and caps the body size. The base URL, encoded project and Basic
 * authorization header are fixed at construction and shared by every request.
 */
package io.jenkins.plugins.gerritlightweight;

import hudson.ProxyConfiguration;
import hudson.util.FormValidation;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import net.sf.json.JSONObject;

/**
 * Small Gerrit REST client using the JDK HTTP client.
 */
final class GerritRestClient {

    /**
     * 8 MiB; get reads one byte more than this, so a body of exactly 8 MiB passes and any longer
     * body fails.
     */
    private static final int MAX_RESPONSE = 8 * 1024 * 1024;

    private final String base;
    private final String project;
    private final String authorization;
    private final Transport transport;

    /**
     * Sends a request and returns the raw response; the five-argument constructor lets a caller
     * supply its own sender in place of the JDK client.
     */
    @FunctionalInterface
    interface Transport {
        HttpResponse<InputStream> send(HttpRequest request) throws IOException, InterruptedException;
    }

    private static Transport newTransport() {
        // The client is built from Jenkins' proxy configuration, and redirects are never followed,
        // so a 3xx reply reaches get as a non-200 status and fails.
        HttpClient client = ProxyConfiguration.newHttpClientBuilder()
                .connectTimeout(Duration.ofSeconds(30))
                .followRedirects(HttpClient.Redirect.NEVER)
                .build();
        return request -> client.send(request, HttpResponse.BodyHandlers.ofInputStream());
    }

    GerritRestClient(String serverUrl, String project, String username, String password) throws IOException {
        this(serverUrl, project, username, password, newTransport());
    }

    GerritRestClient(String serverUrl, String project, String username, String password, Transport transport)
            throws IOException {
        this.transport = transport;
        serverUrl = serverUrl == null ? "" : serverUrl;
        try {
            FormValidation validation = Utilities.validateUrl(serverUrl);
            if (validation.kind != FormValidation.Kind.OK) {
                // Any non-OK validation result, including a warning, is turned into the
                // invalid-URL IOException by the catch below.
                throw new IllegalArgumentException();
            }
            // Trailing slashes are stripped first; with a username, requests go under Gerrit's
            // authenticated /a prefix, and without one they use the anonymous endpoints.
            base = serverUrl.replaceAll("/+$", "") + (username == null ? "" : "/a");
        } catch (IllegalArgumentException e) {
            throw new IOException(Messages.GerritRestClient_InvalidServerUrl());
        }
        if (project == null || project.isBlank()) {
            throw new IOException(Messages.GerritRestClient_ProjectRequired());
        }
        // The project is encoded once here, so a name like team/app becomes team%2Fapp and stays a
        // single path segment in every endpoint.
        this.project = encode(project);
        authorization = username == null ? null : "Basic " + Base64.getEncoder()
                .encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * URLEncoder does form encoding and turns spaces into '+'; replacing '+' with %20 makes the
     * result valid in a URL path. A literal '+' in the input has already become %2B, and '/'
     * becomes %2F.
     */
    static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    String resolve(String ref) throws IOException {
        final String endpoint;
        final String field;
        // A full 40-hex hash is looked up as a commit, whose JSON carries the hash under 'commit'.
        if (ref.matches("[0-9a-fA-F]{40}")) {
            endpoint = "/projects/" + project + "/commits/" + encode(ref);
            field = "commit";
        } else if (ref.matches("refs/changes/[0-9]{2}/[0-9]+/[0-9]+")) {
            String[] parts = ref.split("/");
            endpoint = "/changes/" + encode(parts[3]) + "/revisions/" + encode(parts[4]) + "/commit";
            field = "commit";
        } else if (ref.startsWith("refs/") && !ref.startsWith("refs/heads/")) {
            throw new IOException(Messages.GerritRestClient_UnsupportedRevision());
        } else {
            // refs/heads/main and main both become branch main; the branch JSON names its hash
            // 'revision'.
            String branch = ref.startsWith("refs/heads/") ? ref.substring("refs/heads/".length()) : ref;
            endpoint = "/projects/" + project + "/branches/" + encode(branch);
            field = "revision";
        }
        String body = new String(get(endpoint), StandardCharsets.UTF_8);
        // Gerrit prefixes JSON replies with an anti-XSSI prefix line.
        if (body.startsWith(")]}'")) {
            // A prefix with no newline after it leaves no JSON to parse.
            int i = body.indexOf('\n');
            if (i < 0) {
                throw new IOException(Messages.GerritRestClient_InvalidJson());
            }
            body = body.substring(i + 1);
        }
        try {
            String revision = JSONObject.fromObject(body).getString(field);
            // The field must hold exactly 40 hex characters. A missing field or a body that is not
            // JSON raises a RuntimeException, and the catch below rewraps it as an
            // invalid-revision IOException.
            if (!revision.matches("[0-9a-fA-F]{40}")) {
                throw new IllegalArgumentException();
            }
            // Make sure a change's commit is reachable within this project.
            if (ref.startsWith("refs/changes/")) {
                get("/projects/" + project + "/commits/" + revision);
            }
            return revision;
        } catch (RuntimeException e) {
            throw new IOException(Messages.GerritRestClient_InvalidRevision(), e);
        }
    }

    byte[] content(String commit, String path) throws IOException {
        byte[] encoded = get("/projects/" + project + "/commits/" + encode(commit) + "/files/" + encode(path)
                + "/content");
        try {
            // Gerrit returns file content base64-encoded; whitespace such as line breaks is
            // removed before decoding, and malformed input becomes an invalid-content IOException.
            return Base64.getDecoder().decode(new String(encoded, StandardCharsets.US_ASCII).replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            throw new IOException(Messages.GerritRestClient_InvalidContent(), e);
        }
    }

    private byte[] get(String endpoint) throws IOException {
        HttpRequest.Builder request = ProxyConfiguration.newHttpRequestBuilder(URI.create(base + endpoint))
                .timeout(Duration.ofSeconds(30))
                .header("Accept", "application/json, text/plain")
                .GET();
        if (authorization != null) {
            request.header("Authorization", authorization);
        }
        final HttpResponse<InputStream> response;
        try {
            response = transport.send(request.build());
        } catch (InterruptedException e) {
            // Restores the interrupt flag, so code further up the stack still sees the
            // interruption after it is wrapped in an IOException.
            Thread.currentThread().interrupt();
            throw new IOException("Gerrit request interrupted", e);
        }
        // try-with-resources closes the body stream on every path, including the status errors.
        try (InputStream body = response.body()) {
            int status = response.statusCode();
            if (status == 404) {
                // FileNotFoundException lets callers tell a missing file or ref apart from other
                // failures; GerritSCMFileSystem maps it to a nonexistent file.
                throw new FileNotFoundException(Messages.GerritRestClient_NotFound());
            }
            if (status != 200) {
                throw new IOException(Messages.GerritRestClient_RequestFailed(status));
            }
            // Bound the size of the response held in memory.
            byte[] bytes = body.readNBytes(MAX_RESPONSE + 1);
            if (bytes.length > MAX_RESPONSE) {
                throw new IOException(Messages.GerritRestClient_ResponseTooLarge());
            }
            return bytes;
        }
    }
}
