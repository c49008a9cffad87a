// Stand-in for the credentials plug-in's StandardUsernamePasswordCredentials: a stored username
// and password, under an id.
package com.cloudbees.plugins.credentials.common;

import hudson.util.Secret;

/**
 * The credentials plug-in's type is an interface.
 */
public class StandardUsernamePasswordCredentials {
    private final String id;
    private final String username;
    private final Secret password;

    public StandardUsernamePasswordCredentials(String id, String username, String password) {
        this.id = id;
        this.username = username;
        this.password = new Secret(password);
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public Secret getPassword() {
        return password;
    }
}
