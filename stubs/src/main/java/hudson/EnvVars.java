// Stand-in for Jenkins core's hudson.EnvVars: a build's environment variables.
package hudson;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EnvVars extends TreeMap<String, String> {
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{(\\w+)}|\\$(\\w+)");

    public EnvVars(Map<String, String> values) {
        // Names are case-sensitive here; Jenkins' EnvVars ignores case.
        super(values);
    }

    /** Replaces $NAME and ${NAME} with the variable's value; unknown names stay as they are. */
    public String expand(String value) {
        Matcher m = VARIABLE.matcher(value);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String found = get(m.group(1) != null ? m.group(1) : m.group(2));
            m.appendReplacement(out, Matcher.quoteReplacement(found != null ? found : m.group()));
        }
        return m.appendTail(out).toString();
    }
}
