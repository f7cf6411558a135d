/*
 * Keeps the game's state in static fields shared by the whole process, read and written through
 * static methods. Nothing here saves or loads the fields, so their values last only while the
 * class stays loaded, and within one test run a value set by one test is seen by the next. Several
 * setters write related fields together: nifmap writes the four village fields and nifmapunit the
 * thirteen unit values.
 */
package ya.milk;

/**
 * ゲームのセーブデータ。すべて static。
 */
public final class playlog {
    /**言語 0:日本語 1:ベトナム語 2:英語 3:中国語 4:韓国語*/
    static int kotoba;
    /**クリアしたステージ*/
    static int compstage;
    /**エメラルドの所持数*/
    static int emerald;
    /**自分のマップ・村の名前・勝ち・負け*/
    static String niftymap = "", mapname1 = "";
    static int mapwin1, maplose1;
    /**ユニットの値 (bw, bd, aw, ad, nw, nd, fw, fd, ww, wd, kw, kd, late)*/
    static final int[] unit = new int[13];
    /**自分の村のオブジェクトID・ワールドマップでの番号*/
    static String myid = "";
    /**
     * Set through mymapno(int); WorldMapTest reads the field directly.
     */
    static int mymapno;
    /**選択中のチャンネル*/
    static int mapchan;

    private playlog() {
    }

    public static int kotoba() { return kotoba; }
    public static int compstage() { return compstage; }

    /**クリアしたステージと言語を記録*/
    public static void compst(int stage, int language) {
        // Both values are overwritten, so a lower stage replaces a higher one.
        compstage = stage;
        kotoba = language;
    }

    /**エメラルドを付与*/
    public static void addemerald(int count) {
        // count is added as given, so a negative count lowers the total.
        emerald += count;
    }

    public static String niftymap() { return niftymap; }
    public static String mapname1() { return mapname1; }
    public static int mapwin1() { return mapwin1; }
    public static int maplose1() { return maplose1; }

    /**マップ・名前・勝ち・負けを一度に設定*/
    public static void nifmap(String map, String name, int win, int lose) {
        niftymap = map;
        mapname1 = name;
        mapwin1 = win;
        maplose1 = lose;
    }

    /**ユニットの値を一度に設定*/
    public static void nifmapunit(int bw, int bd, int aw, int ad, int nw, int nd, int fw, int fd,
                                  int ww, int wd, int kw, int kd, int late) {
        // The argument order sets the array order, which the getters below follow: bw goes to
        // unit[0] and is read by bbw(), and late goes to unit[12] and is read by late(). Copying
        // keeps the same final array instance.
        int[] values = {bw, bd, aw, ad, nw, nd, fw, fd, ww, wd, kw, kd, late};
        System.arraycopy(values, 0, unit, 0, unit.length);
    }

    public static int bbw() { return unit[0]; }
    public static int bbd() { return unit[1]; }
    public static int aaw() { return unit[2]; }
    public static int aad() { return unit[3]; }
    public static int nnw() { return unit[4]; }
    public static int nnd() { return unit[5]; }
    public static int ffw() { return unit[6]; }
    public static int ffd() { return unit[7]; }
    public static int www() { return unit[8]; }
    public static int wwd() { return unit[9]; }
    public static int kkw() { return unit[10]; }
    public static int kkd() { return unit[11]; }
    public static int late() { return unit[12]; }

    /**
     * myid(String) writes the field and myids() reads it; kotoba() and compstage() above share
     * their fields' names.
     */
    public static void myid(String id) { myid = id; }
    public static String myids() { return myid; }
    public static void mymapno(int no) { mymapno = no; }
    public static int mapchan() { return mapchan; }
    /**
     * WorldMapTest shows that sample1.savermap can move this value back one when it points past
     * the fetched records.
     */
    public static void mapchange(int chan) { mapchan = chan; }
}
