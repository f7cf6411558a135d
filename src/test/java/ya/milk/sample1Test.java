package ya.milk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class sample1Test {
    private ActivityController<sample1> controller;
    private sample1 activity;

    @Before
    public void setUp() {
        // ShadowMediaPlayer refuses a data source it has no MediaInfo for, so every source is
        // given a length of 1000 ms and no preparation delay before the activity starts its BGM.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The later tests show what these arguments mean: the first is what compstage returns, and
        // language 2 gives the English toast checked in backTwiceFinishes.
        playlog.compst(0, 2);
        controller = Robolectric.buildActivity(sample1.class).setup();
        activity = controller.get();
    }

    @After
    public void restoreLocale() {
        // rang reads Locale.getDefault and one test changes it, so the default is reset to US
        // after every test.
        Locale.setDefault(Locale.US);
    }

    /** A private field of the running program, as it holds it. */
    static Object field(Class<?> owner, Object instance, String name) throws Exception {
        // getDeclaredField finds only fields declared by owner itself, not inherited ones; a null
        // instance reads a static field, as bgm does.
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(instance);
    }

    private static MediaPlayer bgm() throws Exception {
        return (MediaPlayer) field(Sounds.class, null, "mediaPlayer");
    }

    @Test
    public void startShowsTheGameAndLoopsTheBgm() throws Exception {
        assertTrue(activity.findViewById(R.id.game) instanceof gameview);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.et).getVisibility());
        assertEquals(R.raw.sakusen, shadowOf(bgm()).getSourceResId());
        assertTrue(bgm().isLooping());
        assertTrue(bgm().isPlaying());
    }

    @Test
    public void pauseStopAndDestroy() throws Exception {
        MediaPlayer player = bgm();
        controller.pause();
        assertEquals(State.PAUSED, shadowOf(player).getState());
        controller.stop();
        assertEquals(State.STOPPED, shadowOf(player).getState());
        controller.destroy();
        assertNull(activity.mHelper);
        // java.util.Timer throws IllegalStateException on schedule once it has been cancelled,
        // which is how the test sees that destroy cancelled the activity's timer.
        Timer timer = (Timer) field(sample1.class, activity, "timer");
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {}
        }, 0));
    }

    private void pressBack() {
        // A full press, down then up, so the test holds whichever of the two events the activity
        // acts on.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backTwiceFinishes() {
        pressBack();
        assertEquals("Press the back button again to finish", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void villageNameConfirmedWithDoneNamesMyMap() {
        EditText et = activity.findViewById(R.id.et);
        // playlog now holds map "map" named "old" with 3 wins and 4 losses; confirming with
        // IME_ACTION_DONE must replace only the name and hide the field.
        playlog.nifmap("map", "old", 3, 4);
        activity.ets();
        assertEquals(View.VISIBLE, et.getVisibility());
        et.setText("Milk");
        et.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Milk", playlog.mapname1());
        assertEquals("map", playlog.niftymap());
        assertEquals(3, playlog.mapwin1());
        assertEquals(4, playlog.maplose1());
        assertEquals(View.GONE, et.getVisibility());

        activity.ets();
        activity.etd();
        assertEquals("", et.getText().toString());
        assertEquals(View.GONE, et.getVisibility());
    }

    @Test
    public void bannerAndInterstitial() throws Exception {
        View banner = activity.findViewById(R.id.adView2);
        assertTrue(banner instanceof AdView);
        activity.getoff();
        assertEquals(View.GONE, banner.getVisibility());
        activity.geton();
        assertEquals(View.VISIBLE, banner.getVisibility());

        InterstitialAd ad = (InterstitialAd) field(sample1.class, activity, "interstitialAd");
        activity.inter();
        assertTrue("closing the interstitial loads the next", ad.isLoaded());
        boolean[] shown = {false};
        // With this listener in place of the app's, the second inter() is proved to reach show,
        // and the app's own listener no longer runs.
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                shown[0] = true;
            }
        });
        activity.inter();
        assertTrue(shown[0]);
    }

    @Test
    public void reviewOpensTheStorePage() {
        activity.review();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=ya.milk&hl=ja"), started.getData());
    }

    @Test
    public void messagesComeInThePlayersLanguage() {
        // compst's second argument switches the language of later toasts at once, without
        // rebuilding the activity: 0, 1, 3 and 4 give Japanese, Vietnamese, Chinese and Korean.
        playlog.compst(0, 0);
        activity.getgold5000();
        assertEquals("5000GOLDを入手しました！", ShadowToast.getTextOfLatestToast());
        playlog.compst(0, 1);
        activity.owab();
        assertEquals("Phục hồi ngọc lục bảo", ShadowToast.getTextOfLatestToast());
        playlog.compst(0, 3);
        activity.hatakeooi();
        assertEquals("最多可提供35个字段", ShadowToast.getTextOfLatestToast());
        playlog.compst(0, 4);
        activity.taiatk();
        assertEquals("대포의 위력이 +10", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rangTakesTheDeviceLanguageAndKeepsTheStage() {
        // rang sets the language from Locale.getDefault, KOREA giving 4 and FRANCE giving 2, the
        // same set as in setUp, while the stage 7 set here must survive.
        playlog.compst(7, 0);
        Locale.setDefault(Locale.KOREA);
        activity.rang();
        assertEquals(4, playlog.kotoba());
        assertEquals(7, playlog.compstage());
        Locale.setDefault(Locale.FRANCE);
        activity.rang();
        assertEquals(2, playlog.kotoba());
    }

    @Test
    public void eachSoundEffectPlaysItsOwnSample() throws Exception {
        ShadowSoundPool pool = shadowOf((SoundPool) field(Sounds.class, null, "soundPool"));
        String sounds = "down minato chi kor vet eng jap dragon bar:warrior arc:archer kni:knight fai:fairy"
                + " wiz:wizard kin:king var:varistor can:cannon tab:table bas:base kab:varricade ki kawa"
                + " farm kyokai hasi inn:bakery pub hatake:hervest coin kiin pi rare epic lege fire bkatack"
                + " taihou reje:s3 sakebi rappa hakai yumihassya hit:ataru yari yariataru deru";
        for (String sound : sounds.split(" ")) {
            // Appending ":" plus the word makes names[1] the resource in both forms: "down"
            // becomes "down:down", giving down and down, and "bar:warrior" becomes
            // "bar:warrior:bar:warrior", giving bar and warrior.
            String[] names = (sound + ":" + sound).split(":");
            pool.clearPlayed();
            Sounds.class.getMethod("play" + names[0]).invoke(null);
            assertTrue(sound, pool.wasResourcePlayed(R.raw.class.getField(names[1]).getInt(null)));
        }
        Sounds.playdown();
        // playdown's playback is compared field by field (left volume 0, right 1.5, priority 0, no
        // loop, rate 0.6), with soundId taken from the recorded playback since SoundPool assigns
        // it at load.
        ShadowSoundPool.Playback down = pool.getResourcePlaybacks(R.raw.down).get(0);
        assertEquals(new ShadowSoundPool.Playback(down.soundId, 0f, 1.5f, 0, 0, 0.6f), down);
    }

    @Test
    public void bgmSwitchesPausesAndStops() throws Exception {
        MediaPlayer first = bgm();
        // Switching tracks releases the old player, END being the state after release, and puts a
        // new looping one in mediaPlayer.
        Sounds.playBGM1();
        MediaPlayer second = bgm();
        assertEquals(State.END, shadowOf(first).getState());
        assertEquals(R.raw.zangyousenshi, shadowOf(second).getSourceResId());
        assertTrue(second.isLooping());
        Sounds.pauseBGM();
        assertEquals(State.PAUSED, shadowOf(second).getState());
        Sounds.stopBGM();
        assertEquals(State.STOPPED, shadowOf(second).getState());

        Field player = Sounds.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        player.set(null, null);
        Sounds.pauseBGM();
        Sounds.stopBGM();
    }

    @Test
    public void eachPackGrantsItsOwnEmeralds() {
        gameview gm = activity.findViewById(R.id.game);
        int[] granted = new int[4];
        // Each pack is measured as the change it makes in playlog.emerald, not as an absolute
        // value, since the packs run in turn and the emeralds add up.
        Runnable[] packs = {() -> gm.gamev(null), () -> gm.gamev2(null), () -> gm.gamev3(null), () -> gm.gamev4(null)};
        for (int i = 0; i < 4; i++) {
            int before = playlog.emerald;
            packs[i].run();
            granted[i] = playlog.emerald - before;
        }
        // The amounts must be positive and strictly rising: grants of 10, 50, 100, 300 pass, while
        // 10, 10, 50, 100 fail at the second comparison.
        assertTrue(0 < granted[0] && granted[0] < granted[1] && granted[1] < granted[2] && granted[2] < granted[3]);
    }
}
