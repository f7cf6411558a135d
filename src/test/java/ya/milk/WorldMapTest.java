/*
 * Drives sample1's world-map calls under Robolectric against NCMB, whose static "classes" map
 * setUp clears before uploading two villages. The tests fetch the villages and pick them by
 * channel, check that picking past the end steps back, find the player's own village, update a
 * record in place, and check the failure toast for an unknown record. Village data moves through
 * playlog's static fields in both directions, so each check reads playlog after the activity has
 * filled it.
 */
package ya.milk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.nifty.cloud.mb.core.NCMB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WorldMapTest {
    private sample1 activity;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((Map<?, ?>) sample1Test.field(NCMB.class, null, "classes")).clear();
        // Language 2 is English, so the toast texts compared below are English.
        playlog.compst(0, 2);
        activity = Robolectric.buildActivity(sample1.class).setup().get();
        // Alpha is uploaded first with units 10 to 22, and Beta second with units 20 to 32.
        upload("map-a", "Alpha", 1, 2, 10);
        upload("map-b", "Beta", 3, 4, 20);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes a village mine and uploads it under the name typed in the name field. */
    private void upload(String map, String name, int win, int lose, int unit) {
        playlog.nifmap(map, name, win, lose);
        // Gives the thirteen unit values unit to unit+12 in getter order, which assertVillage
        // checks index by index.
        playlog.nifmapunit(unit, unit + 1, unit + 2, unit + 3, unit + 4, unit + 5, unit + 6,
                unit + 7, unit + 8, unit + 9, unit + 10, unit + 11, unit + 12);
        ((EditText) activity.findViewById(R.id.et)).setText(name);
        activity.nifmapsave();
        idle();
        // Each upload must show the success toast before the test goes on.
        assertEquals("Update succeeded！", ShadowToast.getTextOfLatestToast());
    }

    private static void assertVillage(String map, String name, int win, int lose, int unit) {
        assertEquals(map, playlog.niftymap());
        assertEquals(name, playlog.mapname1());
        assertEquals(win, playlog.mapwin1());
        assertEquals(lose, playlog.maplose1());
        int[] units = {playlog.bbw(), playlog.bbd(), playlog.aaw(), playlog.aad(), playlog.nnw(),
                playlog.nnd(), playlog.ffw(), playlog.ffd(), playlog.www(), playlog.wwd(),
                playlog.kkw(), playlog.kkd(), playlog.late()};
        for (int i = 0; i < units.length; i++) {
            assertEquals(unit + i, units[i]);
        }
    }

    private void pick(int channel) {
        playlog.mapchange(channel);
        // savermap loads the village at the chosen channel into playlog.
        activity.savermap();
    }

    @Test
    public void fetchLoadsEveryVillageInOrderWithEveryField() {
        activity.nifq();
        idle();
        pick(0);
        // Channel 0 holds Beta, the later upload, and channel 1 holds Alpha.
        assertVillage("map-b", "Beta", 3, 4, 20);
        pick(1);
        assertVillage("map-a", "Alpha", 1, 2, 10);
    }

    @Test
    public void pickingPastTheEndStepsBackOne() {
        activity.nifq();
        idle();
        // With two villages, channel 2 is stepped back to 1, which loads Alpha.
        pick(2);
        assertEquals(1, playlog.mapchan());
        assertVillage("map-a", "Alpha", 1, 2, 10);
    }

    @Test
    public void myVillagesIdAndIndexAreFound() {
        playlog.nifmap("map-a", "Alpha", 1, 2);
        activity.idscoop();
        idle();
        activity.idmap();
        idle();
        // The index found for Alpha is 1, its place in the fetched order.
        assertEquals(1, playlog.mymapno);
        playlog.mapchange(0);
        activity.mymap();
        // mymap moves the channel from 0 to the player's index 1 and shows its English toast.
        assertEquals(1, playlog.mapchan());
        assertEquals("I updated the village", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateChangesTheSelectedRecordInPlace() throws Exception {
        activity.nifq();
        idle();
        pick(1);
        // Only the map and the record are changed; the units 10 to 22 were loaded by pick(1) and
        // go with the update.
        playlog.nifmap("map-c", "Alpha", 5, 6);
        activity.nifmapkousin();
        idle();
        activity.nifq();
        idle();
        pick(2);
        // After the refetch, channel 2 still steps back to 1, so there are still two records.
        assertEquals("no record is added", 1, playlog.mapchan());
        pick(0);
        // The updated record is now at channel 0 with its new map and record and the old units.
        assertVillage("map-c", "Alpha", 5, 6, 10);
    }

    @Test
    public void updateOfAnUnknownRecordToastsTheFailure() throws Exception {
        activity.nifq();
        idle();
        ((Map<?, ?>) sample1Test.field(NCMB.class, null, "classes")).clear();
        ShadowToast.reset();
        playlog.mapchange(0);
        activity.nifmapkousin();
        idle();
        // This is the English failure toast the activity shows when the update cannot find its
        // record.
        assertEquals("There is no radio wave", ShadowToast.getTextOfLatestToast());
    }
}
