// Stand-in for a Gerrit server: answers the four REST reads that the plug-in makes, from bare Git
// repositories REPOS_DIR/<project>.git, read with the git command. Listens on 127.0.0.1 only.
package gerrit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.stream.Stream;

/**
 * Answers each request on a loopback HttpServer by running git against bare repositories under
 * repos. It maps the four REST paths to rev-parse or cat-file and answers 404 for anything else.
 * Unlike Gerrit, it has no change index: a change and patch set number become a refs/changes ref,
 * searched in every repository. Only one fixed Basic login is accepted under /a. Replies carry
 * only the ref, revision or commit field, whereas Gerrit's CommitInfo also has parents, author,
 * committer and message.
 */
public final class GerritServer {
    private final HttpServer server;
    private final Path repos;
    /** The Authorization header that the /a endpoints require, or null when none is accepted. */
    private final String authorization;

    /** Starts serving; port 0 takes a free port. */
    public GerritServer(int port, Path repos, String userAndPassword) throws IOException {
        this.repos = repos;
        authorization = userAndPassword == null ? null
                : "Basic " + Base64.getEncoder().encodeToString(userAndPassword.getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Usage: GerritServer PORT REPOS_DIR [USER:PASSWORD] */
    public static void main(String[] args) throws IOException {
        GerritServer gerrit = new GerritServer(Integer.parseInt(args[0]), Path.of(args[1]),
                args.length > 2 ? args[2] : null);
        System.out.println(gerrit.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            List<String> path = new ArrayList<>();
            for (String segment : exchange.getRequestURI().getRawPath().split("/")) {
                if (!segment.isEmpty()) {
                    path.add(URLDecoder.decode(segment, StandardCharsets.UTF_8));
                }
            }
            if (!path.isEmpty() && path.get(0).equals("a")) {
                path.remove(0);
                if (authorization == null
                        || !authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    send(exchange, 401, "text/plain", "Unauthorized");
                    return;
                }
            }
            String[] p = path.toArray(new String[0]);
            if (p.length == 4 && p[0].equals("projects") && p[2].equals("branches")) {
                String sha = text(p[1], "rev-parse", "--verify", "--quiet", "refs/heads/" + p[3] + "^{commit}");
                if (sha != null) {
                    json(exchange, "\"ref\":\"refs/heads/" + p[3].replace("\"", "\\\"") + "\",\"revision\":\"" + sha + "\"");
                    return;
                }
            } else if (p.length == 4 && p[0].equals("projects") && p[2].equals("commits")) {
                String sha = text(p[1], "rev-parse", "--verify", "--quiet", p[3] + "^{commit}");
                if (sha != null) {
                    json(exchange, "\"commit\":\"" + sha + "\"");
                    return;
                }
            } else if (p.length == 5 && p[0].equals("changes") && p[2].equals("revisions") && p[4].equals("commit")
                    && p[1].matches("[0-9]+") && p[3].matches("[0-9]+")) {
                String number = p[1].length() < 2 ? "0" + p[1] : p[1];
                String ref = "refs/changes/" + number.substring(number.length() - 2) + "/" + p[1] + "/" + p[3];
                for (String project : projects()) {
                    String sha = text(project, "rev-parse", "--verify", "--quiet", ref + "^{commit}");
                    if (sha != null) {
                        json(exchange, "\"commit\":\"" + sha + "\"");
                        return;
                    }
                }
            } else if (p.length == 7 && p[0].equals("projects") && p[2].equals("commits") && p[4].equals("files")
                    && p[6].equals("content")) {
                // git refuses to print a folder as a blob, so a folder answers 404 like a missing file.
                byte[] content = git(p[1], "cat-file", "blob", p[3] + ":" + p[5]);
                if (content != null) {
                    send(exchange, 200, "text/plain", Base64.getEncoder().encodeToString(content));
                    return;
                }
            }
            send(exchange, 404, "text/plain", "Not found");
        }
    }

    /** The names of the projects: every bare repository below the folder, without ".git". */
    private List<String> projects() throws IOException {
        try (Stream<Path> paths = Files.walk(repos)) {
            return paths.filter(d -> Files.isDirectory(d) && d.toString().endsWith(".git"))
                    .map(d -> repos.relativize(d).toString().replace('\\', '/').replaceAll("\\.git$", ""))
                    .toList();
        }
    }

    private byte[] git(String project, String... args) throws IOException {
        List<String> command = new ArrayList<>(List.of("git", "--git-dir=" + repos.resolve(project + ".git")));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        byte[] out = process.getInputStream().readAllBytes();
        try {
            return process.waitFor() == 0 ? out : null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    private String text(String project, String... args) throws IOException {
        byte[] out = git(project, args);
        return out == null ? null : new String(out, StandardCharsets.UTF_8).trim();
    }

    private static void json(HttpExchange exchange, String fields) throws IOException {
        send(exchange, 200, "application/json", ")]}'\n{" + fields + "}\n");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
