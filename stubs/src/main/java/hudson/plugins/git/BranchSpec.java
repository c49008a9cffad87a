// Stand-in for the git plug-in's hudson.plugins.git.BranchSpec: a branch to build.
package hudson.plugins.git;

public class BranchSpec {
    private final String name;

    /**
     * Kept as given; the git plug-in trims it and rejects null.
     */
    public BranchSpec(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
