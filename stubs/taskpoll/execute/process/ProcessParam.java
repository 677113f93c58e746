package taskpoll.execute.process;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the taskpoll library's ProcessParam (not served): named values for a task.
 */
public class ProcessParam {

    private final Map<String, Object> values = new HashMap<>();

    public ProcessParam(String name, Object value) {
        put(name, value);
    }

    public ProcessParam put(String name, Object value) {
        values.put(name, value);
        return this;
    }

    public Object get(String name) {
        return values.get(name);
    }
}
