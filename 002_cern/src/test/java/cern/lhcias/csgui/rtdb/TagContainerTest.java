/*
 * Tests the TagContainer without any window: every setValue must reach the change listeners even
 * when changes follow each other at once, and addConfig must keep every definition while no data
 * server exists.
 */
package cern.lhcias.csgui.rtdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** The tag database on its own, as a bean builder or a driver uses it. */
public class TagContainerTest {

    @Test
    public void everyChangeReachesTheListenersEvenWhenTheNextComesAtOnce() throws Exception {
        TagContainer tags = new TagContainer();
        tags.addTag("A");
        tags.addTag("B");
        AtomicInteger a = new AtomicInteger(), b = new AtomicInteger();
        // e.contains reports whether the change event names a tag, so each counter counts the
        // events that name its tag.
        tags.addTagChangeListener(e -> {
            if (e.contains("A")) a.incrementAndGet();
            if (e.contains("B")) b.incrementAndGet();
        });
        for (int i = 0; i < 200; i++) {
            tags.setValue("A", String.valueOf(i));
            tags.setValue("B", String.valueOf(i));
        }
        // The sleep gives any delivery on another thread time to finish; the counts must then be
        // exactly 200 each, so no change may be merged with another or dropped.
        Thread.sleep(2000);
        assertEquals(200, a.get());
        assertEquals(200, b.get());
    }

    @Test
    public void definitionsLoadedBeforeAnyDataServerAreAllKept() {
        TagContainer tags = new TagContainer();
        // Both comma-separated definitions name plc1, which no data server is registered under;
        // the second, B, must still be defined.
        tags.addConfig("A;1;0;10;0;10;true;true;plc1;true;1;,B;2;0;10;0;10;true;true;plc1;true;1;");
        assertNotNull(tags.getTag("B"));
    }
}
