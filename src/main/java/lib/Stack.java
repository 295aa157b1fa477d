package lib;

import java.util.Vector;

/**
 * Keeps the registry of classes whose statics are reset when the MIDlet is destroyed, so that a
 * later start in the same VM begins fresh.
 */
public abstract class Stack {
    private Vector registry;

    public Stack(Vector registry) {
        this.registry = registry;
    }

    public abstract void clears(int index);

    public abstract void cinitclones(int index);

    /** Runs clears, then cinitclones, for each registered index. */
    public final void reset() {
        for (int i = 0; i < registry.size(); i++) {
            int index = ((Integer) registry.elementAt(i)).intValue();
            clears(index);
            cinitclones(index);
        }
    }
}
