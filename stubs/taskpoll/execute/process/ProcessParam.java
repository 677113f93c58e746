package taskpoll.execute.process;

/**
 * Stand-in for the taskpoll library's task parameters.
 */
public class ProcessParam {
}
