// Stand-in for the scm-api plug-in's jenkins.scm.api.SCMFile: a path in an SCMFileSystem.
package jenkins.scm.api;

import java.io.IOException;
import java.io.InputStream;

public abstract class SCMFile {
    public enum Type { NONEXISTENT, REGULAR_FILE, DIRECTORY }

    private final SCMFile parent;
    private final String name;

    /** The root. */
    protected SCMFile() {
        this(null, "");
    }

    protected SCMFile(SCMFile parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    /** The path from the root, joined with '/'; the root's is empty. */
    public String getPath() {
        return parent == null || parent.parent == null ? name : parent.getPath() + "/" + name;
    }

    /** Walks a '/'-separated path: every part but the last is taken as a directory. */
    public SCMFile child(String path) {
        SCMFile file = this;
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length; i++) {
            file = file.newChild(parts[i], i < parts.length - 1);
        }
        return file;
    }

    public Type getType() throws IOException, InterruptedException {
        return type();
    }

    protected abstract SCMFile newChild(String name, boolean assumeIsDirectory);

    public abstract Iterable<SCMFile> children() throws IOException, InterruptedException;

    public abstract long lastModified() throws IOException, InterruptedException;

    protected abstract Type type() throws IOException, InterruptedException;

    public abstract InputStream content() throws IOException, InterruptedException;
}
