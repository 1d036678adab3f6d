/*
 * Runs the inherited task with no delay until one execute call returns true; after that the delay
 * reported is Long.MAX_VALUE.
 */
package app.log.session;

public class DelayedTask extends TimedTask {
    public boolean finished;
    public DelayedTask(EventManager embed) {
        super(embed);
    }

    @Override
    public long getDelay() {
        return finished ? Long.MAX_VALUE : 0;
    }

    @Override
    public boolean execute() {
        return finished = super.execute();
    }
}
