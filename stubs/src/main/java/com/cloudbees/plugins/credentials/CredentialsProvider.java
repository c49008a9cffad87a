// Stand-in for the credentials plug-in's CredentialsProvider: one store, open to every item and
// build, in one global domain.
package com.cloudbees.plugins.credentials;

import com.cloudbees.plugins.credentials.common.StandardUsernamePasswordCredentials;
import hudson.model.Item;
import hudson.model.Run;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CredentialsProvider {
    /** The stored credentials; the host adds its credentials here. */
    public static final List<StandardUsernamePasswordCredentials> STORE = new ArrayList<>();
    /** Which items used each credential. */
    public static final Map<Object, Set<Item>> USAGE = new HashMap<>();

    private CredentialsProvider() {
    }

    public static <C> C findCredentialByIdInItem(String id, Class<C> type, Item item, String authentication,
            List<String> requirements) {
        // Ignores item, authentication and requirements, which the credentials plug-in filters by.
        return STORE.stream().filter(c -> c.getId().equals(id) && type.isInstance(c)).map(type::cast)
                .findFirst().orElse(null);
    }

    public static <C> C findCredentialById(String id, Class<C> type, Run<?, ?> run, List<String> requirements) {
        return findCredentialByIdInItem(id, type, null, null, requirements);
    }

    public static void track(Item item, Object credentials) {
        USAGE.computeIfAbsent(credentials, c -> new HashSet<>()).add(item);
    }
}
