// Stand-in for the credentials plug-in's StandardListBoxModel: a credentials drop-down.
package com.cloudbees.plugins.credentials.common;

import com.cloudbees.plugins.credentials.CredentialsProvider;
import hudson.model.Item;
import hudson.util.ListBoxModel;
import java.util.List;

public class StandardListBoxModel extends ListBoxModel {

    public StandardListBoxModel includeEmptyValue() {
        add("- none -", "");
        return this;
    }

    /** Adds the stored credentials of the type, by id. */
    public StandardListBoxModel includeAs(String authentication, Item item,
            Class<? extends StandardUsernamePasswordCredentials> type, List<String> requirements) {
        // Ignores authentication, item and requirements, which the plug-in filters by.
        CredentialsProvider.STORE.stream().filter(type::isInstance)
                .forEach(c -> add(c.getUsername() + "/******", c.getId()));
        return this;
    }

    /** Adds the value when it is not empty and not yet listed. */
    public StandardListBoxModel includeCurrentValue(String value) {
        if (value != null && !value.isEmpty() && stream().noneMatch(o -> o.value().equals(value))) {
            add(value, value);
        }
        return this;
    }
}
