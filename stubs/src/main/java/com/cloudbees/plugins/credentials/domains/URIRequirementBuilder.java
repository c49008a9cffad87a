// Stand-in for the credentials plug-in's URIRequirementBuilder: the domain requirements of a URI.
package com.cloudbees.plugins.credentials.domains;

import java.util.List;

public final class URIRequirementBuilder {
    private final String uri;

    private URIRequirementBuilder(String uri) {
        this.uri = uri;
    }

    public static URIRequirementBuilder fromUri(String uri) {
        return new URIRequirementBuilder(uri);
    }

    public List<String> build() {
        // The plug-in returns DomainRequirement objects.
        return uri == null ? List.of() : List.of(uri);
    }
}
