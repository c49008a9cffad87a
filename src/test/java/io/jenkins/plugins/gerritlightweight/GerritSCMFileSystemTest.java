package io.jenkins.plugins.gerritlightweight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

class GerritSCMFileSystemTest {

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
