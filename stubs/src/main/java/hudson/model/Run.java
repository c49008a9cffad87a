// Stand-in for Jenkins core's hudson.model.Run: a build, carrying its environment.
package hudson.model;

import hudson.EnvVars;
import java.util.Map;

public class Run<JobT, RunT> {
    private final Map<String, String> environment;

    public Run(Map<String, String> environment) {
        this.environment = environment;
    }

    /**
     * Ignores the listener and returns the given map, unlike Jenkins, which computes it.
     */
    public EnvVars getEnvironment(TaskListener listener) {
        return new EnvVars(environment);
    }
}
