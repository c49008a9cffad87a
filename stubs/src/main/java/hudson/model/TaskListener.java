// Stand-in for Jenkins core's hudson.model.TaskListener: where a task logs.
package hudson.model;

/**
 * No getLogger here, unlike Jenkins, so nothing can log.
 */
public interface TaskListener {
    TaskListener NULL = new TaskListener() {
    };
}
