/*
 * Plays the game's sound effects and background music through shared static state. init must run
 * first: it keeps the application context, creates one SoundPool and loads every clip into it,
 * storing each returned sound ID in a field. Each play method then passes one or two of those IDs
 * to SoundPool.play with a fixed right volume and a left volume computed from sse. Background
 * music uses a separate MediaPlayer, and initBGM keeps at most one player alive at a time.
 */
package ya.milk;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public final class Sounds{
	/**context*/
	private static Context context;
	/**soundPool*/
	private static SoundPool soundPool;
	/**音量*/
	private static double bgm,se;
	/**mediaPlayer*/
	private static MediaPlayer mediaPlayer;
	/**
	 * Sound IDs returned by SoundPool.load; each stays 0 until init assigns it.
	 */
	private static int ki,kawa,farm,hasi,pub,inn,kyokai,lege,epic,rare;
	/**
	 * Offsets subtracted from the base volumes: sse for effects, bbgm for music. Both start at 0,
	 * so playfire's left volume is 0.5 - 0/5 = 0.5.
	 */
	private static float sse=0f,bbgm=0f;
	private static int vet,jap,eng,chi,kor,dragon,down,minato;
	private static int deru,yari,hit,fire,fai,wiz,kin,tab,kni;
	private static int pick,magic,sakebi,hakai,rappa,taihou,kiin;
	private static int yariataru,pi,arc,bar,var,can,coin,kab;
	private static int bkatack,yumihassya,beam,reje,bas,hatak;
	/**初期化
	 * @param contexts　アクティビティ
	 * */
	public static void init(Context contexts){
		// Each call to init divides these stored volumes by ten again, so calling init twice
		// divides them by 100.
		bgm/=10;
		se/=10;
		// The application context is kept instead of the passed activity, and initBGM later hands
		// it to MediaPlayer.create.
		Sounds.context=contexts.getApplicationContext();
		// Allows three streams at once; with every play call at priority 0, a fourth sound
		// competes for one of these three slots.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);//同時に再生される可能性がある音の数
		// load is asynchronous, so a play call made before its clip has finished loading produces
		// no sound.
		fire=soundPool.load(context, R.raw.fire, 0);
		hit=soundPool.load(context, R.raw.ataru, 0);
		deru=soundPool.load(context, R.raw.deru, 0);
		yari=soundPool.load(context, R.raw.yari, 0);
		pick=soundPool.load(context, R.raw.pick, 0);
		magic=soundPool.load(context, R.raw.hassya, 0);
		sakebi=soundPool.load(context, R.raw.sakebi, 0);
		hakai=soundPool.load(context,R.raw.hakai,0);
		rappa=soundPool.load(context,R.raw.rappa,0);
		bkatack=soundPool.load(context,R.raw.bkatack,0);
		yariataru=soundPool.load(context,R.raw.yariataru,0);
		yumihassya=soundPool.load(context,R.raw.yumihassya,0);
		beam=soundPool.load(context,R.raw.beam,0);
		taihou=soundPool.load(context,R.raw.taihou,0);
		reje=soundPool.load(context,R.raw.s3,0);
		minato=soundPool.load(context,R.raw.minato,0);
		lege=soundPool.load(context,R.raw.lege,0);
		epic=soundPool.load(context,R.raw.epic,0);
		rare=soundPool.load(context,R.raw.rare,0);
		kiin=soundPool.load(context,R.raw.kiin,0);
		coin=soundPool.load(context,R.raw.coin,0);
		pi=soundPool.load(context,R.raw.pi,0);
		bar=soundPool.load(context,R.raw.warrior,0);
		arc=soundPool.load(context,R.raw.archer,0);
		kni=soundPool.load(context,R.raw.knight,0);
		fai=soundPool.load(context,R.raw.fairy,0);
		wiz=soundPool.load(context,R.raw.wizard,0);
		kin=soundPool.load(context,R.raw.king,0);
		var=soundPool.load(context,R.raw.varistor,0);
		can=soundPool.load(context,R.raw.cannon,0);
		tab=soundPool.load(context,R.raw.table,0);
		bas=soundPool.load(context,R.raw.base,0);
		kab=soundPool.load(context,R.raw.varricade,0);
		dragon=soundPool.load(context,R.raw.dragon,0);
		down=soundPool.load(context,R.raw.down,0);
		vet=soundPool.load(context,R.raw.vet,0);
		jap=soundPool.load(context,R.raw.jap,0);
		eng=soundPool.load(context,R.raw.eng,0);
		chi=soundPool.load(context,R.raw.chi,0);
		kor=soundPool.load(context,R.raw.kor,0);
		ki=soundPool.load(context,R.raw.ki,0);
		kawa=soundPool.load(context,R.raw.kawa,0);
		hasi=soundPool.load(context,R.raw.hasi,0);
		farm=soundPool.load(context,R.raw.farm,0);
		kyokai=soundPool.load(context,R.raw.kyokai,0);
		inn=soundPool.load(context,R.raw.bakery,0);
		pub=soundPool.load(context,R.raw.pub,0);
		hatak=soundPool.load(context,R.raw.hervest,0);
		coin=soundPool.load(context,R.raw.coin,0);
	}
	//種族
	/**倒される*/
	public static void playdown(){
		// The last argument is the playback rate: 0.6 plays this clip slower and lower than
		// normal. The loop argument 0 plays it once.
		soundPool.play(down, (float)se, 1.5f, 0, 0, 0.6f);
	}
	/**攻城戦始まる*/
	public static void playminato(){
		soundPool.play(minato, (float)se, 1.5f, 0, 0, 1.0f);
	}
	/**湧け*/
	public static void playchi(){
		// The left volume is 2.5 - sse and the right is fixed at 1.5, so with sse at 0 the
		// channels get 2.5 and 1.5.
		soundPool.play(chi, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/**湧け*/
	public static void playkor(){
		soundPool.play(kor, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/**湧け*/
	public static void playvet(){
		soundPool.play(vet, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/**湧け*/
	public static void playeng(){
		soundPool.play(eng, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/**湧け*/
	public static void playjap(){
		soundPool.play(jap, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/**湧け*/
	public static void playdragon(){
		soundPool.play(dragon, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/**湧け*/
	public static void playbar(){
		soundPool.play(bar, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/**湧け*/
	public static void playarc(){
		soundPool.play(arc, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/**湧け*/
	public static void playkni(){
		soundPool.play(kni, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/**湧け*/
	public static void playfai(){
		soundPool.play(fai, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/**湧け*/
	public static void playwiz(){
		soundPool.play(wiz, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/**湧け*/
	public static void playkin(){
		soundPool.play(kin, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/**湧け*/
	public static void playvar(){
		soundPool.play(var, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/**湧け*/
	public static void playcan(){
		soundPool.play(can, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/**湧け*/
	public static void playtab(){
		soundPool.play(tab, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/**湧け*/
	public static void playbas(){
		soundPool.play(bas, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/**湧け*/
	public static void playkab(){
		soundPool.play(kab, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/**湧け*/
	public static void playki(){
		soundPool.play(ki, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/**湧け*/
	public static void playkawa(){
		soundPool.play(kawa, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/**湧け*/
	public static void playfarm(){
		soundPool.play(farm, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/**湧け*/
	public static void playkyokai(){
		soundPool.play(kyokai, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/**湧け*/
	public static void playhasi(){
		soundPool.play(hasi, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/**湧け*/
	public static void playinn(){
		soundPool.play(inn, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/**湧け*/
	public static void playpub(){
		soundPool.play(pub, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/**湧け*/
	public static void playhatake(){
		soundPool.play(hatak, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/*コイン音*/
	public static void playcoin(){
		soundPool.play(coin, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}
	/*キーン音*/
	public static void playkiin(){
		// sse is divided by 3 here, so sse = 0.3 gives 0.8 - 0.1 = 0.7 on the left.
		soundPool.play(kiin, 0.8f-sse/3, 0.8f, 0, 0, 1.2f);
	}
	/*ピッ音*/
	public static void playpi(){
		// Uses fixed volumes that ignore sse, unlike most other effects.
		soundPool.play(pi, 0.2f, 0.2f, 0, 0, 1.3f);
	}	
	/*レア音*/
	public static void playrare(){
		soundPool.play(rare, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}	
	/*エピック音*/
	public static void playepic(){
		// The only effect whose right volume is 2.5 rather than 1.5.
		soundPool.play(epic, 2.5f-sse, 2.5f, 0, 0, 1.0f);
	}	
	/*レジェンド音*/
	public static void playlege(){
		soundPool.play(lege, 2.5f-sse, 1.5f, 0, 0, 1.0f);
	}	
	/*火の音*/
	public static void playfire(){
		soundPool.play(fire, 0.5f-sse/5, 0.5f, 0, 0, 1.0f);
	}
	/*攻撃音*/
	public static void playbkatack(){
		soundPool.play(bkatack, 0.5f-sse/5, 0.5f, 0, 0, 0.8f);
	}

	/*大砲音と叫び音*/
	public static void playtaihou(){
		// Starts two streams at once, so this call alone uses two of the pool's three slots.
		soundPool.play(taihou, 0.5f, 0.5f, 0, 0, 1.3f);
		soundPool.play(sakebi, 0.5f, 0.5f, 0, 0, 1.0f);
	}
	/*reje音と叫び音*/
	public static void playreje(){
		soundPool.play(reje, 0.5f-sse/5, 0.5f, 0, 0, 1.2f);
		soundPool.play(sakebi, 0.5f-sse/5, 0.5f, 0, 0, 1.0f);
	}
	/*叫び音*/
	public static void playsakebi(){
		soundPool.play(sakebi, 0.5f-sse/5, 0.5f, 0, 0, 1.0f);
	}
	/*ラッパ音と叫び音*/
	public static void playrappa(){
		soundPool.play(rappa, 0.5f-sse/5, 0.5f, 0, 0, 1.0f);
		soundPool.play(sakebi, 0.5f-sse/5, 0.5f, 0, 0, 1.0f);
	}
	/*破壊音*/
	public static void playhakai(){
		soundPool.play(hakai, 0.5f-sse/5, 0.5f, 0, 0, 1.0f);
	}
	/*弓放つ*/
	public static void playyumihassya(){
		soundPool.play(yumihassya, 0.5f-sse/5, 0.5f, 0, 0, 1.0f);
	}
	
	// 　戦争
	/*ヒット音*/
	public static void playhit(){
		// Battle sounds play quietly: sse is divided by 25, so sse = 0.5 gives 0.1 - 0.02 = 0.08
		// on the left.
		soundPool.play(hit, 0.1f-sse/25, 0.1f, 0, 0, 1.0f);
	}
	/*突く音*/
	public static void playyari(){
		soundPool.play(yari, 0.1f-sse/25, 0.1f, 0, 0, 1.0f);
	}
	/*やりが当たる音*/
	public static void playyariataru(){
		soundPool.play(yariataru, 0.1f-sse/25, 0.1f, 0, 0, 1.0f);
	}
	/*出る音*/
	public static void playderu(){
		soundPool.play(deru, 0.1f-sse/25, 0.1f, 0, 0, 1.0f);
	}
	/*BGM音*/
	public static void playBGM(){
		// Each call restarts the track from the beginning, even when it is already playing.
		initBGM(R.raw.sakusen);
	}
	/*BGM1音*/
	public static void playBGM1(){
		initBGM(R.raw.zangyousenshi);
	}
	/**音楽一時停止*/
	public static void pauseBGM(){
		// Does nothing before any BGM has started. pause keeps the playback position.
		if(mediaPlayer !=null){
			mediaPlayer.pause();
		}
	}
	/**音楽停止*/
	public static void stopBGM(){
		if(mediaPlayer !=null){
			// initBGM always creates a new player, so after stop a call to playBGM or playBGM1
			// starts the music again.
			mediaPlayer.stop();
		}
	}
	/**音楽再生
	 * @param rawId　再生したい音楽のリソースID
	 * */
	private static synchronized void initBGM(final int rawId) {
		// 既存のプレイヤーを解放してからBGMをループ再生
		if(mediaPlayer !=null){
			// The old player is released and cleared before a new one is created, so its native
			// resources are freed and only one track plays. The method is synchronized, so two
			// threads cannot create players at the same time.
			mediaPlayer.release();
			mediaPlayer=null;
		}
			// Needs the context that init stores; if init has not run, context is null.
			mediaPlayer = MediaPlayer.create(context, rawId);
			mediaPlayer.setLooping(true);
			// Both channels use 0.3 - bbgm, so with bbgm at 0 the music plays at 0.3 on each side.
			mediaPlayer.setVolume(0.3f-bbgm,0.3f-bbgm);
			mediaPlayer.start();
	}
}
