package bralanor.RNModules.reverie.models;

/**
 * One HMS tooltip counter: how often the tooltip was shown.
 */
public class CountStore {
    private int count;

    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }

    @Override
    public String toString() { return "CountStore{count=" + count + "}"; }
}
