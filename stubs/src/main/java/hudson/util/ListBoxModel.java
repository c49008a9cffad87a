// Stand-in for Jenkins core's hudson.util.ListBoxModel: the options of a drop-down.
package hudson.util;

import java.util.ArrayList;

public class ListBoxModel extends ArrayList<ListBoxModel.Option> {

    public record Option(String name, String value) {
    }

    /**
     * Returns nothing, unlike Jenkins, whose add returns the model.
     */
    public void add(String name, String value) {
        add(new Option(name, value));
    }
}
