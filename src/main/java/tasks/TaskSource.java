package tasks;

import compat.ResultTask;

/**
 * The producer's side of a ResultTask: completes it with a result or an exception.
 */
public class TaskSource {
    public final ResultTask task = new ResultTask(5);

    public void setResult(Object result) {
        task.setResult(result);
    }

    public void setException(Exception exception) {
        task.setException(exception);
    }
}
