/*
 * Checks that starting MainActivity shows its view, gives each of the five ads one 0 event and
 * reports Play Games event 1 with no player. It also checks that after destroy, an ad's Load no
 * longer reaches the view.
 */
package ixdanor.BlockBlast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class MainActivityTest extends GameTest {
    @Test
    public void startShowsTheViewLoadsEveryAdAndDestroyReachesThem() {
        start();
        assertTrue(act.mView.isShown());
        assertEquals(5, act.ads.size());
        for (int id = 0; id < 5; id++)
            assertEquals("ad " + id, Arrays.asList(0), adEvents(id));
        assertEquals(Arrays.asList("1 null"), playEvents());

        controller.pause().stop().destroy();
        forgetEvents();
        act.ads.get(1).Load();
        idleThroughAdLoads(1);
        assertEquals(Collections.emptyList(), adEvents(1));
    }
}
