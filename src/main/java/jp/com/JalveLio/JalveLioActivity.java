/*
 * Shows a full-screen image built from a grid of ImageViews scaled to the display width, and plays
 * sounds in response to taps on a few of its cells and on a form-picker dialog. A colour cell or a
 * dialog icon stores a form number in changeKind, repaints the belt cells and starts a looping
 * waiting sound. A change cell stops that loop, plays a click followed by a form-specific voice
 * through playSound, and shows an image dialog until the voice ends. The static players mp_ing,
 * mp_change and mp_action are the shared state that gates input: while a voice is pending, most
 * presses return at once. onStop releases every player, and onDestroy frees the sound pool and any
 * open image dialog.
 */
package jp.com.JalveLio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Serves as the click listener for every tappable grid cell and for each icon in the option
 * dialog, so onClick tells them apart only by view id.
 */
public class JalveLioActivity extends Activity implements OnClickListener {
	
	/**
	 * img_01 to img_08 are cells bk03_03 to bk10_03, img_09 to img_16 are the same columns in row
	 * 04, and img_17 to img_24 are those columns in row 05. changeColor repaints all 24 together,
	 * so the two change cells bk06_04 and bk07_04 (img_12 and img_13) also get new images.
	 */
	private ImageView img_01;
	private ImageView img_02;
	private ImageView img_03;
	private ImageView img_04;
	private ImageView img_05;
	private ImageView img_06;
	private ImageView img_07;
	private ImageView img_08;
	private ImageView img_09;
	private ImageView img_10;
	private ImageView img_11;
	private ImageView img_12;
	private ImageView img_13;
	private ImageView img_14;
	private ImageView img_15;
	private ImageView img_16;
	private ImageView img_17;
	private ImageView img_18;
	private ImageView img_19;
	private ImageView img_20;
	private ImageView img_21;
	private ImageView img_22;
	private ImageView img_23;
	private ImageView img_24;

	/**
	 * Static, so these players are shared by every instance of this activity in the process until
	 * onStop clears them. mp_action plays the short click before a voice and is nulled in its own
	 * completion callback in playSound.
	 */
	private static MediaPlayer mp_action = null;
	/**
	 * mp_change holds the form voice from playSound until it finishes or onStop runs. While it is
	 * non-null, every colour, dialog icon and change press returns early; only FORM SELECT still
	 * works.
	 */
	private static MediaPlayer mp_change = null;
	/**
	 * The looping waiting sound of the armed form. A colour cell or dialog icon is ignored while
	 * this is non-null, so a change or FORM SELECT press, both of which stop and release it, must
	 * come before another form can be armed.
	 */
	private static MediaPlayer mp_ing = null;
	
	private SoundPool sp;
	/**
	 * Sample id returned by SoundPool.load; it is played only by the FORM SELECT press.
	 */
	private int se_onoff;
	
	/**
	 * Image dialog opened by showImgDialog; it is closed by the voice's completion hook in onClick
	 * or by onDestroy.
	 */
	private static Dialog m_AnimDlg = null;
	/**
	 * Form picker built by showOptionDialog. The dialog icon cases dismiss it once a form is
	 * accepted; since those icons exist only inside this dialog, it has always been created before
	 * those cases run.
	 */
	private AlertDialog m_MenuDlg = null;
	
	// フルチャージしているか
	private boolean bFullCharge = false;
	
	// 0:initial, 1:sord, 2:lod, 3:axe, 4:gun, 5:wing
	// 6:ガオ, 7:ネガ, 8:ストライク, 9:スーパー
	// 10:altair, 11:vega, 12:zero, 13:skull, 14:hijack, 15:climax, 16:liner
    private int changeKind = 0;
    
    /**
     * Drawables shown left to right in the option dialog. Each value also becomes the view id of
     * its icon, which is how the second switch in onClick recognises the picked form. The twelve
     * entries cover forms 5 to 16, one each.
     */
    int menu_opt[] = {R.drawable.menu_wing, R.drawable.menu_climax,
			   		  R.drawable.menu_liner, R.drawable.menu_super,
			   		  R.drawable.menu_altair, R.drawable.menu_vega,
			   		  R.drawable.menu_zero, R.drawable.menu_gaoh,
			   		  R.drawable.menu_strike, R.drawable.menu_nega,
			   		  R.drawable.menu_skull, R.drawable.menu_hijack
    };
    
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must be called before setContentView, so the title bar is removed
        // here. The fullscreen flag above hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        
		// setLayout looks up views in the inflated layout, so it has to run after setContentView.
		setLayout();

		// 各部分のID取得
		img_01 = (ImageView) findViewById(R.id.bk03_03);
		img_02 = (ImageView) findViewById(R.id.bk04_03);
		img_03 = (ImageView) findViewById(R.id.bk05_03);
		img_04 = (ImageView) findViewById(R.id.bk06_03);
		img_05 = (ImageView) findViewById(R.id.bk07_03);
		img_06 = (ImageView) findViewById(R.id.bk08_03);
		img_07 = (ImageView) findViewById(R.id.bk09_03);
		img_08 = (ImageView) findViewById(R.id.bk10_03);

		img_09 = (ImageView) findViewById(R.id.bk03_04);
		img_10 = (ImageView) findViewById(R.id.bk04_04);
		img_11 = (ImageView) findViewById(R.id.bk05_04);
		img_12 = (ImageView) findViewById(R.id.bk06_04);
		img_13 = (ImageView) findViewById(R.id.bk07_04);
		img_14 = (ImageView) findViewById(R.id.bk08_04);
		img_15 = (ImageView) findViewById(R.id.bk09_04);
		img_16 = (ImageView) findViewById(R.id.bk10_04);

		img_17 = (ImageView) findViewById(R.id.bk03_05);
		img_18 = (ImageView) findViewById(R.id.bk04_05);
		img_19 = (ImageView) findViewById(R.id.bk05_05);
		img_20 = (ImageView) findViewById(R.id.bk06_05);
		img_21 = (ImageView) findViewById(R.id.bk07_05);
		img_22 = (ImageView) findViewById(R.id.bk08_05);
		img_23 = (ImageView) findViewById(R.id.bk09_05);
		img_24 = (ImageView) findViewById(R.id.bk10_05);
		
	    // 各種SEの読み込み
	    sp = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
	    // The pool allows up to eight simultaneous streams on the music stream. load runs
	    // asynchronously and returns the sample id that later play calls use.
	    se_onoff = sp.load(this, R.raw.onoff, 1);
    }
    
    /* Layoutに値を設定 */
    private void setLayout(){

		// Display取得
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// 画面サイズ取得
		int nWidth = metrics.widthPixels;
		int nHeight = metrics.heightPixels;
		int nTopMargin = 0;
		
		// Everything is scaled from a design that is 572 pixels wide. f converts design pixels to
		// screen pixels, and nGazoHeight is the scaled height of the 322-pixel-tall image. For
		// example, a width of 1144 gives f = 2.0 and an image height of 644.
		float f = (float)nWidth/572;
		int nGazoHeight = (int)(322	* f);
		
		// Centres the image vertically. With a height of 800 and the 644 above, the margin is (800
		// - 644) / 2 = 78. If the screen is shorter than the image, for example 600, the margin
		// stays 0 and the image is drawn from the top.
		if(nHeight < nGazoHeight){
			nTopMargin = 0;
		}else{
			nTopMargin = (nHeight - nGazoHeight) / 2;
		}
		
		// 一番上部のマージンを適用
		ImageView img_margin = (ImageView) findViewById(R.id.margin);
		
		// The height of the spacer view at the top pushes the grid down by nTopMargin pixels.
		img_margin.getLayoutParams().height = nTopMargin;

		// １つのボタンサイズ(実寸*ratio)
		int nUpperWidth = (int) Math.ceil(81 * f);
		int nUpperHeight = (int) Math.ceil(29 * f);
		String block_id = "bk";
		String block_num = "";
		
		// bkの01列～11列までIDを生成しゾーンサイズを定義する
		for(int i = 0; i < 11; i++){
			
			// Pads the column number to two digits: i = 8 gives "09" and i = 9 gives "10", so the
			// ids run from bk01 to bk11.
			if(i < 9){
				block_num = "0" + (i + 1);
			}else{
				block_num = "" + (i + 1);
			}
			
			// With j from 0 to 6 the names run from bk01_01 to bk11_07, which is 77 cells in all.
			String lower_block_id = block_id + block_num + "_0";

			// １から７まで
			for(int j = 0; j < 7; j++){
				
				String name = lower_block_id + (j + 1);
				
				// getIdentifier resolves the id by name at runtime and returns 0 when no such id
				// exists. The layout must therefore define all 77 names, or findViewById returns
				// null and the width assignment below throws.
				int id = getResources().getIdentifier(name, "id", getPackageName());
				
				ImageView blt_img = (ImageView) findViewById(id);
				
				blt_img.getLayoutParams().width = nUpperWidth;
				blt_img.getLayoutParams().height = nUpperHeight;
			}
		}
		
		// クリック可能なImageViewにリスナーを登録
		// x6y4, x7y4 が変身ボタン
		ImageView img_change1 = (ImageView) findViewById(R.id.bk06_04);
		// Only seven cells react to taps, and all of them route to onClick.
		img_change1.setClickable(true);
		img_change1.setOnClickListener(this);
		
		ImageView img_change2 = (ImageView) findViewById(R.id.bk07_04);
		img_change2.setClickable(true);
		img_change2.setOnClickListener(this);
		
		// x5y6 = red
		ImageView img_red = (ImageView) findViewById(R.id.bk05_06);
		img_red.setClickable(true);
		img_red.setOnClickListener(this);
		
		// x6y6 = blue
		ImageView img_blue = (ImageView) findViewById(R.id.bk06_06);
		img_blue.setClickable(true);
		img_blue.setOnClickListener(this);
		
		// x7y6 = yellow
		ImageView img_yellow = (ImageView) findViewById(R.id.bk07_06);
		img_yellow.setClickable(true);
		img_yellow.setOnClickListener(this);
		
		// x8y6 = purple
		ImageView img_purple = (ImageView) findViewById(R.id.bk08_06);
		img_purple.setClickable(true);
		img_purple.setOnClickListener(this);
		
		// FORM選択ボタン
		ImageView img_option = (ImageView) findViewById(R.id.bk06_02);
		// This cell opens the option dialog through the FORM SELECT case.
		img_option.setClickable(true);
		img_option.setOnClickListener(this);
    }

    
    /* イベント処理 */
	@Override
	public void onClick(View v) {
		// Every click runs both switches in turn unless a case returns. This switch matches grid
		// cells by R.id; a dialog icon, whose id is a drawable id, matches none of these cases and
		// falls through to the second switch.
		switch(v.getId()){
// y6
		case R.id.bk05_06:	// sord
			// A form can only be armed when both players are idle. A waiting loop or a pending
			// voice makes the press return at once, so the completion hook at the end of onClick
			// is not touched. When the press is accepted, the charge state resets, the belt is
			// repainted with colour set 1, and the form's waiting sound loops until a change or
			// FORM SELECT press stops it.
			if(mp_ing == null){
				if(mp_change == null){
					bFullCharge = false;
					changeColor(1);
					mp_ing = MediaPlayer.create(this, R.raw.waiting_sord);
					mp_ing.setLooping(true);
					mp_ing.start();
					changeKind = 1;
				}else{
					return;
				}
			}else{
				return;
			}
			break;
		case R.id.bk06_06:	// lod
			// Same gating as the first colour cell, with colour set 2 and form 2; the next two
			// cells follow the same pattern with sets and forms 3 and 4.
			if(mp_ing == null){
				if(mp_change == null){
					bFullCharge = false;
					changeColor(2);
				 	mp_ing = MediaPlayer.create(this, R.raw.waiting_lod);
				 	mp_ing.setLooping(true);
				 	mp_ing.start();
					changeKind = 2;
				}else{
					return;
				}
			}else{
				return;
			}
			break;
		case R.id.bk07_06:	// axe
			if(mp_ing == null){
				if(mp_change == null){
					bFullCharge = false;
					changeColor(3);
				 	mp_ing = MediaPlayer.create(this, R.raw.waiting_axe);
				 	mp_ing.setLooping(true);
				 	mp_ing.start();
					changeKind = 3;
				}else{
					return;
				}
			}else{
				return;
			}
			break;
		case R.id.bk08_06:	// gun
			if(mp_ing == null){
				if(mp_change == null){
					bFullCharge = false;
					changeColor(4);
				 	mp_ing = MediaPlayer.create(this, R.raw.waiting_gun);
				 	mp_ing.setLooping(true);
				 	mp_ing.start();
					changeKind = 4;
				}else{
					return;
				}
			}else{
				return;
			}
			break;
// y2
		case R.id.bk06_02:	// FORM SELECT
			// Plays the short sample at full left and right volume, priority 0, with no repeat and
			// at normal rate. Unlike the other cells, this press is not blocked by a pending
			// voice.
			sp.play(se_onoff, 1.0f, 1.0f, 0, 0, 1.0f);
			
			// 再生中ならば一度停止
			if(mp_ing != null){
				// Releasing the player and nulling the field lets the gating checks see that no
				// form is armed.
				mp_ing.stop();
				mp_ing.release();
				mp_ing = null;
			}
			// The belt goes back to its plain images and form 0 before the user picks. If the
			// dialog is cancelled, form 0 stays armed with no waiting sound, so the next change
			// press plays the initial transformation.
			changeColor(0);
			changeKind = 0;
			showOptionDialog();
			break;
			
		case R.id.bk06_04:	// change
		// Both middle cells of row 04 act as one change button.
		case R.id.bk07_04:
			// A press while a transformation sound is pending is ignored, like the colour buttons.
			if(mp_change != null){
				return;
			}
			
			// 再生中ならば一度停止
			if(mp_ing != null){
				// Stopping the loop first keeps the waiting sound from overlapping the click and
				// the voice.
				mp_ing.stop();
				mp_ing.release();
				mp_ing = null;
			}

			// Forms 0, 9, 15 and 16 have a single result and clear bFullCharge on every press.
			// Every other form has two steps: the first press plays its change voice and sets
			// bFullCharge, and every later press plays the full-charge voice until a new form is
			// armed, which clears the flag. For example, with form 1 the first press plays
			// change_sord, and the second and third presses both play fullcharge_sord.
			if(changeKind == 0){
				// 初期化
			  	bFullCharge = false;
				playSound(R.raw.change_plat);
				showImgDialog(R.drawable.img_plat);
				
			}else if(changeKind == 1){
				if(!bFullCharge){
					playSound(R.raw.change_sord);
					bFullCharge = true;
					showImgDialog(R.drawable.img_sord);
				}else{
					playSound(R.raw.fullcharge_sord);
					showImgDialog(R.drawable.img_full_sord);
				}
				
			}else if(changeKind == 2){
				if(!bFullCharge){
					playSound(R.raw.change_lod);
					bFullCharge = true;
					showImgDialog(R.drawable.img_lod);
				}else{
					playSound(R.raw.fullcharge_lod);
					showImgDialog(R.drawable.img_full_lod);
				}
				
			}else if(changeKind == 3){
				if(!bFullCharge){
					playSound(R.raw.change_axe);
					bFullCharge = true;
					showImgDialog(R.drawable.img_axe);
				}else{
					playSound(R.raw.fullcharge_axe);
					showImgDialog(R.drawable.img_full_axe);
				}
				
			}else if(changeKind == 4){
				if(!bFullCharge){
					playSound(R.raw.change_gun);
					bFullCharge = true;
					showImgDialog(R.drawable.img_gun);
				}else{
					playSound(R.raw.fullcharge_gun);
					showImgDialog(R.drawable.img_full_gun);
				}
			}else
			if(changeKind == 5){		// wing
				if(!bFullCharge){
					playSound(R.raw.change_wing);
					bFullCharge = true;
					showImgDialog(R.drawable.img_wing);
				}else{
					// Forms 5 and 6 share one full-charge voice; forms 10, 11 and 12 share
					// another, as do forms 13 and 14.
					playSound(R.raw.fullcharge_wg);
					showImgDialog(R.drawable.img_full_wing);
				}
				
			}else if(changeKind == 6){	// gaoh
				if(!bFullCharge){
					playSound(R.raw.change_gaoh);
					bFullCharge = true;
					showImgDialog(R.drawable.img_gaoh);
				}else{
					playSound(R.raw.fullcharge_wg);
					showImgDialog(R.drawable.img_full_gaoh);
				}
				
			}else if(changeKind == 7){	// nega
				if(!bFullCharge){
					playSound(R.raw.change_nega);
					bFullCharge = true;
					showImgDialog(R.drawable.img_nega);
				}else{
					playSound(R.raw.fullcharge_nega);
					showImgDialog(R.drawable.img_full_nega);
				}
				
			}else if(changeKind == 8){	// strike
				if(!bFullCharge){
					playSound(R.raw.change_strike);
					bFullCharge = true;
					showImgDialog(R.drawable.img_strike);
				}else{
					playSound(R.raw.fullcharge_strike);
					showImgDialog(R.drawable.img_full_strike);
				}
				
			}else if(changeKind == 9){	// super
			  	bFullCharge = false;
				playSound(R.raw.change_super);
				showImgDialog(R.drawable.img_super);
				
			}else if(changeKind == 10){	// altair
				if(!bFullCharge){
					playSound(R.raw.change_altair);
					bFullCharge = true;
					showImgDialog(R.drawable.img_altair);
				}else{
					playSound(R.raw.fullcharge_zeronos);
					showImgDialog(R.drawable.img_full_altair);
				}
				
			}else if(changeKind == 11){	// vega
				if(!bFullCharge){
					playSound(R.raw.change_vega);
					bFullCharge = true;
					showImgDialog(R.drawable.img_vega);
				}else{
					playSound(R.raw.fullcharge_zeronos);
					showImgDialog(R.drawable.img_full_vega);
				}
				
			}else if(changeKind == 12){	// zero
				if(!bFullCharge){
					playSound(R.raw.change_zero);
					bFullCharge = true;
					showImgDialog(R.drawable.img_zero);
				}else{
					playSound(R.raw.fullcharge_zeronos);
					showImgDialog(R.drawable.img_full_zero);
				}
				
			}else if(changeKind == 13){	// skull
				if(!bFullCharge){
					playSound(R.raw.change_skull);
					bFullCharge = true;
					showImgDialog(R.drawable.img_skull);
				}else{
					playSound(R.raw.fullcharge_sh);
					showImgDialog(R.drawable.img_full_skull);
				}
				
			}else if(changeKind == 14){	// hijack
				if(!bFullCharge){
					playSound(R.raw.change_hijack);
					bFullCharge = true;
					showImgDialog(R.drawable.img_hijack);
				}else{
					playSound(R.raw.fullcharge_sh);
					showImgDialog(R.drawable.img_full_hijack);
				}
				
			}else if(changeKind == 15){ // climax
			  	bFullCharge = false;
				playSound(R.raw.change_climax);
				showImgDialog(R.drawable.img_climax);
				
			}else if(changeKind == 16){ // liner
			  	bFullCharge = false;
				playSound(R.raw.change_liner);
				showImgDialog(R.drawable.img_liner);
			}
			
			// After every change press the belt returns to its plain images, whatever form was
			// armed. changeKind is left unchanged, so the next press plays that form's next voice.
			changeColor(0);
			
			if(mp_change != null){
				mp_change.setOnCompletionListener(new OnCompletionListener(){
					
					@Override
					public void onCompletion(MediaPlayer player){
						mp_change = null;
						player.release();
					}
				});
			}
			break;
		}
		
// menu
		switch(v.getId()){
		 // Dialog icons carry their drawable id as their view id (see showOptionDialog), so these
		 // cases match R.drawable values. Each case uses the same gate as the colour cells and, on
		 // success, also dismisses the picker, picks a colour set and arms one of forms 5 to 16. A
		 // blocked press leaves the picker open.
		 case R.drawable.menu_wing:
		 	if( mp_ing == null ){
		 		if(mp_change == null){
			 		m_MenuDlg.dismiss();
			 		bFullCharge = false;
				 	changeColor(2);
				 	mp_ing = MediaPlayer.create(this, R.raw.waiting_wing);
				 	mp_ing.setLooping(true);
				 	mp_ing.start();
					changeKind = 5;
				}else{
					return;
				}
		 	}else{
		 		return;
		 	}
			break;
			
		 case R.drawable.menu_zero:
		 	if( mp_ing == null ){
		 		if(mp_change == null){
			 		m_MenuDlg.dismiss();
			 		bFullCharge = false;
			 		changeColor(1);
				 	// Forms 10, 11 and 12 use the same waiting sound and differ only in colour set
				 	// and form number.
				 	mp_ing = MediaPlayer.create(this, R.raw.waiting_zeronos);
				 	mp_ing.setLooping(true);
				 	mp_ing.start();
					changeKind = 12;
				}else{
					return;
				}
	 		}else{
		 		return;
		 	}
			break;
			
		 case R.drawable.menu_vega:
		 	if( mp_ing == null ){
		 		if(mp_change == null){
			 		m_MenuDlg.dismiss();
			 		bFullCharge = false;
				 	changeColor(5);
				 	mp_ing = MediaPlayer.create(this, R.raw.waiting_zeronos);
				 	mp_ing.setLooping(true);
				 	mp_ing.start();
					changeKind = 11;
				}else{
					return;
				}
		 	}else{
		 		return;
		 	}
			break;
			
		 case R.drawable.menu_altair:
		 	if( mp_ing == null ){
		 		if(mp_change == null){
			 		m_MenuDlg.dismiss();
			 		bFullCharge = false;
				 	changeColor(5);
				 	mp_ing = MediaPlayer.create(this, R.raw.waiting_zeronos);
				 	mp_ing.setLooping(true);
				 	mp_ing.start();
					changeKind = 10;
				}else{
					return;
				}
		 	}else{
		 		return;
		 	}
			break;
			
		 case R.drawable.menu_super:
		 	if( mp_ing == null ){
		 		if(mp_change == null){
			 		m_MenuDlg.dismiss();
			 		bFullCharge = false;
				 	changeColor(5);
				 	mp_ing = MediaPlayer.create(this, R.raw.waiting_super);
				 	mp_ing.setLooping(true);
				 	mp_ing.start();
					changeKind = 9;
				}else{
					return;
				}
		 	}else{
		 		return;
		 	}
			break;

		 case R.drawable.menu_strike:
		 	if( mp_ing == null ){
		 		if(mp_change == null){
			 		m_MenuDlg.dismiss();
			 		bFullCharge = false;
			 		changeColor(2);
				 	mp_ing = MediaPlayer.create(this, R.raw.waiting_strike);
				 	mp_ing.setLooping(true);
				 	mp_ing.start();
					changeKind = 8;
				}else{
					return;
				}	
		 	}else{
		 		return;
		 	}
			break;

		 case R.drawable.menu_nega:
		 	if( mp_ing == null ){
		 		if(mp_change == null){
			 		m_MenuDlg.dismiss();
			 		bFullCharge = false;
			 		changeColor(4);
				 	mp_ing = MediaPlayer.create(this, R.raw.waiting_nega);
				 	mp_ing.setLooping(true);
				 	mp_ing.start();
					changeKind = 7;
				}else{
					return;
				}		 			
		 	}else{
		 		return;
		 	}
			break;

		 case R.drawable.menu_gaoh:
		 	if( mp_ing == null ){
		 		if(mp_change == null){
			 		m_MenuDlg.dismiss();
			 		bFullCharge = false;
			 		changeColor(1);
				 	mp_ing = MediaPlayer.create(this, R.raw.waiting_gaou);
				 	mp_ing.setLooping(true);
				 	mp_ing.start();
					changeKind = 6;
				}else{
					return;
				}
		 	}else{
		 		return;
		 	}
			break;

		 case R.drawable.menu_climax:
		 	if( mp_ing == null ){
		 		if(mp_change == null){
			 		m_MenuDlg.dismiss();
			 		bFullCharge = false;
				 	changeColor(5);
				 	mp_ing = MediaPlayer.create(this, R.raw.waiting_climax);
				 	mp_ing.setLooping(true);
				 	mp_ing.start();
					changeKind = 15;
				}else{
					return;
				}
		 	}else{
		 		return;
		 	}
			break;

		 case R.drawable.menu_liner:
		 	if( mp_ing == null ){
		 		if(mp_change == null){
			 		m_MenuDlg.dismiss();
			 		bFullCharge = false;
				 	changeColor(5);
				 	mp_ing = MediaPlayer.create(this, R.raw.waiting_liner);
				 	mp_ing.setLooping(true);
				 	mp_ing.start();
					changeKind = 16;
				}else{
					return;
				}
		 	}else{
		 		return;
		 	}
			break;

		 case R.drawable.menu_skull:
			if( mp_ing == null ){
		 		if(mp_change == null){
			 		m_MenuDlg.dismiss();
			 		bFullCharge = false;
				 	changeColor(5);
				 	mp_ing = MediaPlayer.create(this, R.raw.waiting_skull);
				 	mp_ing.setLooping(true);
				 	mp_ing.start();
					changeKind = 13;
				}else{
					return;
				}
			}else{
		 		return;
		 	}
			break;

		 case R.drawable.menu_hijack:
		 	if( mp_ing == null ){
		 		if(mp_change == null){
			 		m_MenuDlg.dismiss();
			 		bFullCharge = false;
				 	changeColor(5);
				 	mp_ing = MediaPlayer.create(this, R.raw.waiting_hijack);
				 	mp_ing.setLooping(true);
				 	mp_ing.start();
					changeKind = 14;
				}else{
					return;
				}
		 	}else{
		 		return;
		 	}
			break;
		}
		
		// Runs after both switches for any click that did not return. On a change press, playSound
		// has just created mp_change, so this hook is attached before the click finishes. When the
		// voice ends, the hook clears mp_change to reopen input, releases the player and closes
		// the image dialog. A MediaPlayer keeps only one completion listener, so this one replaces
		// any listener set earlier in this call.
		if(mp_change != null){
			mp_change.setOnCompletionListener(new OnCompletionListener(){
				
				@Override
				public void onCompletion(MediaPlayer player){
					mp_change = null;
					player.release();
					if(m_AnimDlg != null){
						m_AnimDlg.dismiss();
						m_AnimDlg = null;
					}
				}
			});
		}
	}
	
    /* ドライバーカラー変更 */
    private void changeColor(int kind){
    	// Repaints all 24 belt cells from one of six image sets chosen by kind: 0 selects the
    	// plain set, and 1 to 5 select the sets named in each branch, with 5 using the plat
    	// images. Any other kind leaves the images unchanged, which is why the forms with colour
    	// set 0 through 5 are the only ones whose belt changes.
    	if(kind == 0){			// 初期化
    		// y1 Driver
    		img_01.setImageResource(R.drawable.denobelt_x2_y2);
    		img_02.setImageResource(R.drawable.denobelt_x2_y3);
    		img_03.setImageResource(R.drawable.denobelt_x2_y4);
    		img_04.setImageResource(R.drawable.denobelt_x2_y5);
    		img_05.setImageResource(R.drawable.denobelt_x2_y6);
    		img_06.setImageResource(R.drawable.denobelt_x2_y7);
    		img_07.setImageResource(R.drawable.denobelt_x2_y8);
    		img_08.setImageResource(R.drawable.denobelt_x2_y9);
    		// y2 Driver
    		img_09.setImageResource(R.drawable.denobelt_x3_y2);
    		img_10.setImageResource(R.drawable.denobelt_x3_y3);
    		img_11.setImageResource(R.drawable.denobelt_x3_y4);
    		img_12.setImageResource(R.drawable.denobelt_x3_y5);
    		img_13.setImageResource(R.drawable.denobelt_x3_y6);
    		img_14.setImageResource(R.drawable.denobelt_x3_y7);
    		img_15.setImageResource(R.drawable.denobelt_x3_y8);
    		img_16.setImageResource(R.drawable.denobelt_x3_y9);
    		// y3 Driver
    		img_17.setImageResource(R.drawable.denobelt_x4_y2);
    		img_18.setImageResource(R.drawable.denobelt_x4_y3);
    		img_19.setImageResource(R.drawable.denobelt_x4_y4);
    		img_20.setImageResource(R.drawable.denobelt_x4_y5);
    		img_21.setImageResource(R.drawable.denobelt_x4_y6);
    		img_22.setImageResource(R.drawable.denobelt_x4_y7);
    		img_23.setImageResource(R.drawable.denobelt_x4_y8);
    		img_24.setImageResource(R.drawable.denobelt_x4_y9);

    	}else if(kind == 1){
    		
    		// y1 Driver
    		img_01.setImageResource(R.drawable.denobelt_02_sord_x2_y2);
    		img_02.setImageResource(R.drawable.denobelt_02_sord_x2_y3);
    		img_03.setImageResource(R.drawable.denobelt_02_sord_x2_y4);
    		img_04.setImageResource(R.drawable.denobelt_02_sord_x2_y5);
    		img_05.setImageResource(R.drawable.denobelt_02_sord_x2_y6);
    		img_06.setImageResource(R.drawable.denobelt_02_sord_x2_y7);
    		img_07.setImageResource(R.drawable.denobelt_02_sord_x2_y8);
    		img_08.setImageResource(R.drawable.denobelt_02_sord_x2_y9);
    		// y2 Driver
    		img_09.setImageResource(R.drawable.denobelt_02_sord_x3_y2);
    		img_10.setImageResource(R.drawable.denobelt_02_sord_x3_y3);
    		img_11.setImageResource(R.drawable.denobelt_02_sord_x3_y4);
    		img_12.setImageResource(R.drawable.denobelt_02_sord_x3_y5);
    		img_13.setImageResource(R.drawable.denobelt_02_sord_x3_y6);
    		img_14.setImageResource(R.drawable.denobelt_02_sord_x3_y7);
    		img_15.setImageResource(R.drawable.denobelt_02_sord_x3_y8);
    		img_16.setImageResource(R.drawable.denobelt_02_sord_x3_y9);
    		// y3 Driver
    		img_17.setImageResource(R.drawable.denobelt_02_sord_x4_y2);
    		img_18.setImageResource(R.drawable.denobelt_02_sord_x4_y3);
    		img_19.setImageResource(R.drawable.denobelt_02_sord_x4_y4);
    		img_20.setImageResource(R.drawable.denobelt_02_sord_x4_y5);
    		img_21.setImageResource(R.drawable.denobelt_02_sord_x4_y6);
    		img_22.setImageResource(R.drawable.denobelt_02_sord_x4_y7);
    		img_23.setImageResource(R.drawable.denobelt_02_sord_x4_y8);
    		img_24.setImageResource(R.drawable.denobelt_02_sord_x4_y9);
    		
    	}else if(kind == 2){
    		
    		// y1 Driver
    		img_01.setImageResource(R.drawable.denobelt_03_lod_x2_y2);
    		img_02.setImageResource(R.drawable.denobelt_03_lod_x2_y3);
    		img_03.setImageResource(R.drawable.denobelt_03_lod_x2_y4);
    		img_04.setImageResource(R.drawable.denobelt_03_lod_x2_y5);
    		img_05.setImageResource(R.drawable.denobelt_03_lod_x2_y6);
    		img_06.setImageResource(R.drawable.denobelt_03_lod_x2_y7);
    		img_07.setImageResource(R.drawable.denobelt_03_lod_x2_y8);
    		img_08.setImageResource(R.drawable.denobelt_03_lod_x2_y9);
    		// y2 Driver
    		img_09.setImageResource(R.drawable.denobelt_03_lod_x3_y2);
    		img_10.setImageResource(R.drawable.denobelt_03_lod_x3_y3);
    		img_11.setImageResource(R.drawable.denobelt_03_lod_x3_y4);
    		img_12.setImageResource(R.drawable.denobelt_03_lod_x3_y5);
    		img_13.setImageResource(R.drawable.denobelt_03_lod_x3_y6);
    		img_14.setImageResource(R.drawable.denobelt_03_lod_x3_y7);
    		img_15.setImageResource(R.drawable.denobelt_03_lod_x3_y8);
    		img_16.setImageResource(R.drawable.denobelt_03_lod_x3_y9);
    		// y3 Driver
    		img_17.setImageResource(R.drawable.denobelt_03_lod_x4_y2);
    		img_18.setImageResource(R.drawable.denobelt_03_lod_x4_y3);
    		img_19.setImageResource(R.drawable.denobelt_03_lod_x4_y4);
    		img_20.setImageResource(R.drawable.denobelt_03_lod_x4_y5);
    		img_21.setImageResource(R.drawable.denobelt_03_lod_x4_y6);
    		img_22.setImageResource(R.drawable.denobelt_03_lod_x4_y7);
    		img_23.setImageResource(R.drawable.denobelt_03_lod_x4_y8);
    		img_24.setImageResource(R.drawable.denobelt_03_lod_x4_y9);
    		
    	}else if(kind == 3){
    		
    		// y1 Driver
    		img_01.setImageResource(R.drawable.denobelt_04_axe_x2_y2);
    		img_02.setImageResource(R.drawable.denobelt_04_axe_x2_y3);
    		img_03.setImageResource(R.drawable.denobelt_04_axe_x2_y4);
    		img_04.setImageResource(R.drawable.denobelt_04_axe_x2_y5);
    		img_05.setImageResource(R.drawable.denobelt_04_axe_x2_y6);
    		img_06.setImageResource(R.drawable.denobelt_04_axe_x2_y7);
    		img_07.setImageResource(R.drawable.denobelt_04_axe_x2_y8);
    		img_08.setImageResource(R.drawable.denobelt_04_axe_x2_y9);
    		// y2 Driver
    		img_09.setImageResource(R.drawable.denobelt_04_axe_x3_y2);
    		img_10.setImageResource(R.drawable.denobelt_04_axe_x3_y3);
    		img_11.setImageResource(R.drawable.denobelt_04_axe_x3_y4);
    		img_12.setImageResource(R.drawable.denobelt_04_axe_x3_y5);
    		img_13.setImageResource(R.drawable.denobelt_04_axe_x3_y6);
    		img_14.setImageResource(R.drawable.denobelt_04_axe_x3_y7);
    		img_15.setImageResource(R.drawable.denobelt_04_axe_x3_y8);
    		img_16.setImageResource(R.drawable.denobelt_04_axe_x3_y9);
    		// y3 Driver
    		img_17.setImageResource(R.drawable.denobelt_04_axe_x4_y2);
    		img_18.setImageResource(R.drawable.denobelt_04_axe_x4_y3);
    		img_19.setImageResource(R.drawable.denobelt_04_axe_x4_y4);
    		img_20.setImageResource(R.drawable.denobelt_04_axe_x4_y5);
    		img_21.setImageResource(R.drawable.denobelt_04_axe_x4_y6);
    		img_22.setImageResource(R.drawable.denobelt_04_axe_x4_y7);
    		img_23.setImageResource(R.drawable.denobelt_04_axe_x4_y8);
    		img_24.setImageResource(R.drawable.denobelt_04_axe_x4_y9);
    		
    	}else if(kind == 4){
    		
    		// y1 Driver
    		img_01.setImageResource(R.drawable.denobelt_05_gun_x2_y2);
    		img_02.setImageResource(R.drawable.denobelt_05_gun_x2_y3);
    		img_03.setImageResource(R.drawable.denobelt_05_gun_x2_y4);
    		img_04.setImageResource(R.drawable.denobelt_05_gun_x2_y5);
    		img_05.setImageResource(R.drawable.denobelt_05_gun_x2_y6);
    		img_06.setImageResource(R.drawable.denobelt_05_gun_x2_y7);
    		img_07.setImageResource(R.drawable.denobelt_05_gun_x2_y8);
    		img_08.setImageResource(R.drawable.denobelt_05_gun_x2_y9);
    		// y2 Driver
    		img_09.setImageResource(R.drawable.denobelt_05_gun_x3_y2);
    		img_10.setImageResource(R.drawable.denobelt_05_gun_x3_y3);
    		img_11.setImageResource(R.drawable.denobelt_05_gun_x3_y4);
    		img_12.setImageResource(R.drawable.denobelt_05_gun_x3_y5);
    		img_13.setImageResource(R.drawable.denobelt_05_gun_x3_y6);
    		img_14.setImageResource(R.drawable.denobelt_05_gun_x3_y7);
    		img_15.setImageResource(R.drawable.denobelt_05_gun_x3_y8);
    		img_16.setImageResource(R.drawable.denobelt_05_gun_x3_y9);
    		// y3 Driver
    		img_17.setImageResource(R.drawable.denobelt_05_gun_x4_y2);
    		img_18.setImageResource(R.drawable.denobelt_05_gun_x4_y3);
    		img_19.setImageResource(R.drawable.denobelt_05_gun_x4_y4);
    		img_20.setImageResource(R.drawable.denobelt_05_gun_x4_y5);
    		img_21.setImageResource(R.drawable.denobelt_05_gun_x4_y6);
    		img_22.setImageResource(R.drawable.denobelt_05_gun_x4_y7);
    		img_23.setImageResource(R.drawable.denobelt_05_gun_x4_y8);
    		img_24.setImageResource(R.drawable.denobelt_05_gun_x4_y9);
    		
    	}else if(kind == 5){
    		
    		// y1 Driver
    		img_01.setImageResource(R.drawable.denobelt_01_plat_x2_y2);
    		img_02.setImageResource(R.drawable.denobelt_01_plat_x2_y3);
    		img_03.setImageResource(R.drawable.denobelt_01_plat_x2_y4);
    		img_04.setImageResource(R.drawable.denobelt_01_plat_x2_y5);
    		img_05.setImageResource(R.drawable.denobelt_01_plat_x2_y6);
    		img_06.setImageResource(R.drawable.denobelt_01_plat_x2_y7);
    		img_07.setImageResource(R.drawable.denobelt_01_plat_x2_y8);
    		img_08.setImageResource(R.drawable.denobelt_01_plat_x2_y9);
    		// y2 Driver
    		img_09.setImageResource(R.drawable.denobelt_01_plat_x3_y2);
    		img_10.setImageResource(R.drawable.denobelt_01_plat_x3_y3);
    		img_11.setImageResource(R.drawable.denobelt_01_plat_x3_y4);
    		img_12.setImageResource(R.drawable.denobelt_01_plat_x3_y5);
    		img_13.setImageResource(R.drawable.denobelt_01_plat_x3_y6);
    		img_14.setImageResource(R.drawable.denobelt_01_plat_x3_y7);
    		img_15.setImageResource(R.drawable.denobelt_01_plat_x3_y8);
    		img_16.setImageResource(R.drawable.denobelt_01_plat_x3_y9);
    		// y3 Driver
    		img_17.setImageResource(R.drawable.denobelt_01_plat_x4_y2);
    		img_18.setImageResource(R.drawable.denobelt_01_plat_x4_y3);
    		img_19.setImageResource(R.drawable.denobelt_01_plat_x4_y4);
    		img_20.setImageResource(R.drawable.denobelt_01_plat_x4_y5);
    		img_21.setImageResource(R.drawable.denobelt_01_plat_x4_y6);
    		img_22.setImageResource(R.drawable.denobelt_01_plat_x4_y7);
    		img_23.setImageResource(R.drawable.denobelt_01_plat_x4_y8);
    		img_24.setImageResource(R.drawable.denobelt_01_plat_x4_y9);
    	}		
    }
    
    /* 変身時音声再生 */
    private void playSound(final int sound){
    	// Creates both players up front, so mp_change is already non-null when this returns. That
    	// blocks further input and lets onClick attach its completion hook. The click in mp_action
    	// plays first; its completion callback starts the voice, then nulls and releases the click
    	// player.
    	mp_action = MediaPlayer.create(this, R.raw.change);
    	mp_change = MediaPlayer.create(this, sound);
    	mp_action.start();
    	mp_action.setOnCompletionListener(new OnCompletionListener(){
    		
    		@Override
    		public void onCompletion(MediaPlayer player) {
    			mp_change.start();	// 変身時音声再生
    			mp_action = null;
    			player.release();
    		}
    	});
    }
    
    /* アニメーションダイアログ */
    private void showImgDialog(final int change){
    	// Builds a new dialog on each call and keeps it in the static m_AnimDlg. As with the
    	// activity, requestWindowFeature must come before setContentView. The dialog stays open
    	// until the completion hook in onClick or onDestroy dismisses it.
    	m_AnimDlg = new Dialog(this, R.style.DialogEffect);
		m_AnimDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

		ImageView imageView = new ImageView(this);
		imageView.setImageResource(change);
		m_AnimDlg.setContentView(imageView);
		m_AnimDlg.show();
    }
    
    /* 停止時に再生中の音声を止める */
    @Override
    protected void onStop(){
    	// Stops and releases each player that exists and nulls its field. When the activity
    	// becomes visible again, no loop or voice is still playing and the gating checks in
    	// onClick start from idle.
    	super.onStop();
    	if(mp_action != null){
			mp_action.stop();
			mp_action.release();
			mp_action = null;
		}
		if(mp_change != null){
			mp_change.stop();
			mp_change.release();
			mp_change = null;
		}
		if(mp_ing != null){
			mp_ing.stop();
			mp_ing.release();
			mp_ing = null;
		}
    }
    
    /* 破棄時に効果音と変身画像を解放 */
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	// Releases the SoundPool created in onCreate and closes any image dialog that is still
    	// showing on this activity's window.
    	sp.release();
    	if(m_AnimDlg != null){
    		m_AnimDlg.dismiss();
    		m_AnimDlg = null;
    	}
    }
    
    
    /* アイコン選択ダイアログ */
    private void showOptionDialog(){

        // Places the twelve icons in one horizontal row inside a scroll view, so the row can be
        // wider than the dialog. Each icon's id is set to its drawable id, and its clicks go to
        // this activity's onClick, whose second switch arms the chosen form.
        HorizontalScrollView hsv = new HorizontalScrollView(this);
        LinearLayout row = new LinearLayout(this);
        
        for (int i = 0; i < menu_opt.length; i++){
            ImageView img = new ImageView(this);
            img.setImageResource(menu_opt[i]);
            img.setClickable(true);
            img.setId(menu_opt[i]);
            img.setOnClickListener(this);
            row.addView(img);
        }

        hsv.addView(row);

        // The only button is labelled Cancel and has an empty handler. AlertDialog buttons close
        // the dialog on their own, so pressing it leaves form 0 armed. m_MenuDlg is replaced on
        // every call.
        m_MenuDlg = new AlertDialog.Builder(this).setTitle("FORM SELECT")
		.setPositiveButton("Cancel", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int whichButton){
				
			}
		}).setView(hsv).create();
        m_MenuDlg.show();
    }
}
