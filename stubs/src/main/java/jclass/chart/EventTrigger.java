/*
 * Part of the stand-in for the JClass chart component, which is not available: a mouse action (4 = pick) bound to a set of modifier keys (0 = none).
 */
package jclass.chart;

public class EventTrigger {
    static final int PICK = 4;
    int modifiers, action;

    public EventTrigger(int modifiers, int action) {
        this.modifiers = modifiers;
        this.action = action;
    }
}
