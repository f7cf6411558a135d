/*
 * A View whose four handlers each add one pack's emerald count from PACK to the static total in
 * playlog.
 */
package ya.milk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * ゲーム画面。課金パック eme01〜eme04 のエメラルドを付与する。
 */
public class gameview extends View {
    /**パックごとのエメラルド数 (eme01, eme02, eme03, eme04)*/
    static final int[] PACK = {100, 550, 1200, 2500};

    public gameview(Context context) {
        super(context);
    }

    public gameview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The View argument is ignored; for example, gamev3 adds PACK[2], 1200, to playlog.emerald.
     */
    public void gamev(View v) { playlog.addemerald(PACK[0]); }
    public void gamev2(View v) { playlog.addemerald(PACK[1]); }
    public void gamev3(View v) { playlog.addemerald(PACK[2]); }
    public void gamev4(View v) { playlog.addemerald(PACK[3]); }
}
