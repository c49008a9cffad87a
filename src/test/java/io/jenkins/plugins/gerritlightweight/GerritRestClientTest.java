/*
 * Runs the REST client against a transport lambda instead of a network. Each call records the
 * request URI in requested and gets back a dynamic HttpResponse proxy with a chosen status and
 * body. The tests pin down which endpoint each kind of ref uses, how the project and file path are
 * escaped, and which replies and settings are refused with which message.
 */
package io.jenkins.plugins.gerritlightweight;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The client's rules, through its transport seam with no server.
 */
class GerritRestClientTest {

    private static final String SHA = "0123456789abcdef0123456789abcdef01234567";

    /**
     * JUnit makes a new instance for each test, so this list starts empty and collects the URIs of
     * every client made in that test.
     */
    private final List<String> requested = new ArrayList<>();

    private GerritRestClient client(int status, byte[] body) throws IOException {
        return new GerritRestClient("https://gerrit.example.com/", "team/app", null, null, request -> {
            requested.add(request.uri().toString());
            // statusCode() answers the status, and every other method, body() included, returns a
            // new stream over the same bytes.
            @SuppressWarnings("unchecked")
            HttpResponse<java.io.InputStream> response = (HttpResponse<java.io.InputStream>) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[] {HttpResponse.class}, (proxy, method, args) ->
                            method.getName().equals("statusCode") ? status : new ByteArrayInputStream(body));
            return response;
        });
    }

    private GerritRestClient client(int status, String body) throws IOException {
        return client(status, body.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void resolvesRefsThroughTheirEndpoints() throws IOException {
        // The ")]}'" prefix line is optional. A branch name goes to branches, a commit id to
        // commits, and refs/changes/01/1/2 to change 1 revision 2 and then to a commit lookup in
        // the project, so three calls make four requests. team/app is escaped as %2F, and the
        // trailing slash is not doubled.
        assertEquals(SHA, client(200, ")]}'\n{\"revision\":\"" + SHA + "\"}").resolve("refs/heads/main"));
        assertEquals(SHA, client(200, "{\"commit\":\"" + SHA + "\"}").resolve(SHA));
        assertEquals(SHA, client(200, ")]}'\n{\"commit\":\"" + SHA + "\"}").resolve("refs/changes/01/1/2"));
        assertEquals(List.of(
                "https://gerrit.example.com/projects/team%2Fapp/branches/main",
                "https://gerrit.example.com/projects/team%2Fapp/commits/" + SHA,
                "https://gerrit.example.com/changes/1/revisions/2/commit",
                "https://gerrit.example.com/projects/team%2Fapp/commits/" + SHA), requested);
    }

    @Test
    void refusesBadReplies() throws IOException {
        // 404 gives FileNotFoundException, and other failing statuses give an IOException naming
        // the status. Also refused: a body of 8 MiB plus one byte, a prefix with no line break
        // before the JSON, a revision such as abc, and content that is not base64.
        assertThrows(FileNotFoundException.class, () -> client(404, "").resolve("main"));
        assertEquals(Messages.GerritRestClient_RequestFailed(503),
                assertThrows(IOException.class, () -> client(503, "").resolve("main")).getMessage());
        assertEquals(Messages.GerritRestClient_ResponseTooLarge(), assertThrows(IOException.class,
                () -> client(200, new byte[8 * 1024 * 1024 + 1]).content(SHA, "big")).getMessage());
        assertEquals(Messages.GerritRestClient_InvalidJson(),
                assertThrows(IOException.class, () -> client(200, ")]}'{}").resolve("main")).getMessage());
        assertEquals(Messages.GerritRestClient_InvalidRevision(), assertThrows(IOException.class,
                () -> client(200, "{\"revision\":\"abc\"}").resolve("main")).getMessage());
        assertEquals(Messages.GerritRestClient_InvalidContent(),
                assertThrows(IOException.class, () -> client(200, "not base64!").content(SHA, "a")).getMessage());
        assertEquals(Messages.GerritRestClient_UnsupportedRevision(),
                assertThrows(IOException.class, () -> client(200, "").resolve("refs/tags/v1")).getMessage());
        // The tag was refused before any request was sent.
        assertEquals(6, requested.size());
    }

    @Test
    void decodesContent() throws IOException {
        // Line breaks inside the base64 body are tolerated. In the path, the slash becomes %2F and
        // the space becomes %20.
        assertArrayEquals("node {}\n".getBytes(StandardCharsets.UTF_8),
                client(200, "bm9kZSB7\nfQo=\n").content(SHA, "ci/build groovy"));
        assertEquals("https://gerrit.example.com/projects/team%2Fapp/commits/" + SHA
                + "/files/ci%2Fbuild%20groovy/content", requested.get(0));
    }

    @Test
    void refusesBadSettings() {
        // Both settings are refused in the constructor: a null server URL, and a project that is
        // blank after trimming.
        assertEquals(Messages.GerritRestClient_InvalidServerUrl(), assertThrows(IOException.class,
                () -> new GerritRestClient(null, "app", null, null)).getMessage());
        assertEquals(Messages.GerritRestClient_ProjectRequired(), assertThrows(IOException.class,
                () -> new GerritRestClient("https://gerrit.example.com", " ", null, null)).getMessage());
    }
}
