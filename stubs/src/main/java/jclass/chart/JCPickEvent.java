/*
 * Part of the stand-in for the JClass chart component, which is not available: the event of a picked point.
 */
package jclass.chart;

import java.util.EventObject;

public class JCPickEvent extends EventObject {
    JCDataIndex result;

    JCPickEvent(Object source, JCDataIndex result) {
        super(source);
        this.result = result;
    }

    public JCDataIndex getPickResult() {
        return result;
    }
}
