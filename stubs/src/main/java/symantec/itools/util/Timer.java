/*
 * Stand-in for the Symantec itools Timer, which is not available: while started, it fires an
 * ActionEvent to its listeners every delay milliseconds, once or repeatedly.
 */
package symantec.itools.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.Vector;

public class Timer implements Runnable {
    int delay = 1000;
    boolean repeat = true;
    Thread thread;
    Vector listeners = new Vector();

    public Timer(int delay) {
        this.delay = delay;
    }

    public Timer(boolean repeat) {
        this.repeat = repeat;
    }

    public synchronized void start() {
        if (thread != null) return;
        thread = new Thread(this, "Timer");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        thread = null;
    }

    public void setDelay(int delay) throws PropertyVetoException {
        this.delay = delay;
    }

    public int getDelay() {
        return delay;
    }

    public synchronized void addActionListener(ActionListener l) {
        listeners.addElement(l);
    }

    public synchronized void removeActionListener(ActionListener l) {
        listeners.removeElement(l);
    }

    public void run() {
        Thread me = Thread.currentThread();
        while (thread == me) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                return;
            }
            if (thread != me) return;
            ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "timer");
            Vector l = (Vector) listeners.clone();
            for (int i = 0; i < l.size(); i++)
                ((ActionListener) l.elementAt(i)).actionPerformed(e);
            if (!repeat) stop();
        }
    }
}
