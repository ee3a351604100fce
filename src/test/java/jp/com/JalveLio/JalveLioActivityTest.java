/*
 * Robolectric tests that start the app's launcher activity from its launch intent, tap belt
 * buttons by id, and check which drawables the cells and dialogs show and which raw sounds are
 * playing. Every MediaPlayer the app creates is recorded in order, and each one reports the same
 * length, so idling the main looper by that many milliseconds ends the current sound and moves the
 * app to the next step of its sound chain. Resource ids are looked up by name at runtime. Each
 * test runs on a fresh activity built before it and stopped after it.
 */
package jp.com.JalveLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** What the belt screen does, started from the launcher intent as Android starts it, and tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class JalveLioActivityTest {

	/** Every sound lasts this long on the test's decoder. */
	private static final int SOUND_MS = 1000;

	/**
	 * Every MediaPlayer created during the test, in creation order, filled by the create listener;
	 * playing() filters it by state, so the list's size counts how many sounds were ever started.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	private ActivityController<? extends Activity> controller;
	private Activity activity;

	@Before
	public void launch() throws Exception {
		// Every source gets the same SOUND_MS duration, so idle(SOUND_MS) is always enough to
		// finish one sound.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// The class under test is whatever the manifest marks as launcher; the first test then
		// checks that it is JalveLioActivity.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("jp.com.JalveLio");
		Class<? extends Activity> launcher =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume, so it is visible and
		// clickable before any test body runs.
		controller = Robolectric.buildActivity(launcher, intent).setup();
		activity = controller.get();
	}

	@After
	public void leave() {
		// The players are static: stopping the activity, as Android does, frees them for the next test.
		controller.pause().stop();
	}

	@Test
	public void launchOpensTheBeltFullScreenAndSizesEveryCell() {
		assertTrue(activity instanceof JalveLioActivity);
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// 1080 x 1920: f = 1080 / 572, cells ceil(81 f) x ceil(29 f), margin (1920 - (int) (322 f)) / 2.
		assertEquals(656, activity.findViewById(R.id.margin).getLayoutParams().height);
		// Ids are 1-based and drawable names 0-based: cell bk01_01 must show denobelt_x0_y0 and
		// bk11_07 denobelt_x6_y10.
		for (int row = 1; row <= 11; row++) {
			for (int col = 1; col <= 7; col++) {
				ImageView cell = cell(row, col);
				assertEquals(153, cell.getLayoutParams().width);
				assertEquals(55, cell.getLayoutParams().height);
				assertEquals(drawable(String.format("denobelt_x%d_y%d", col - 1, row - 1)), shownIn(cell));
			}
		}
	}

	@Test
	@Config(qualifiers = "w360dp-h200dp-xxhdpi")
	public void aScreenShorterThanTheBeltGetsNoTopMargin() {
		// 200dp at xxhdpi is 600 px, shorter than the 607 px belt, so (600 - 607) / 2 would be
		// negative; the expected margin is 0, while the cell width, which is derived from the
		// width alone, stays at 153.
		assertEquals(0, activity.findViewById(R.id.margin).getLayoutParams().height);
		assertEquals(153, cell(11, 7).getLayoutParams().width);
	}

	@Test
	public void everyNumberInRIsTheOneTheResourcesGet() throws Exception {
		// Each field of each nested R class must equal the id found by looking up its own name and
		// type, and the message names the failing type and field.
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				assertEquals(type.getSimpleName() + "." + field.getName(), field.getInt(null), activity.getResources()
						.getIdentifier(field.getName(), type.getSimpleName(), "jp.com.JalveLio"));
			}
		}
	}

	@Test
	public void colourButtonPaintsItsPaletteAndLoopsItsWaitingSound() {
		tap(R.id.bk05_06);
		assertBelt("02_sord_");
		assertEquals(List.of(R.raw.waiting_sord), playing());
		assertTrue(players.get(0).isLooping());

		// Another colour while the waiting sound loops is ignored.
		tap(R.id.bk06_06);
		assertBelt("02_sord_");
		assertEquals(List.of(R.raw.waiting_sord), playing());
		// One player means the ignored tap did not even create a player for a second sound.
		assertEquals(1, players.size());
	}

	@Test
	public void colourButtonIsIgnoredWhileAChangeSoundIsPending() {
		// With no colour chosen, the change plays the plain change sound and then change_plat, and
		// colour taps are refused until both have ended.
		tap(R.id.bk06_04);
		tap(R.id.bk07_06);
		assertBelt("");
		assertEquals(List.of(R.raw.change), playing());
		idle(SOUND_MS);
		tap(R.id.bk07_06);
		assertEquals(List.of(R.raw.change_plat), playing());
		// Once the form's sound has ended, the colour is taken.
		idle(SOUND_MS);
		tap(R.id.bk07_06);
		assertBelt("04_axe_");
		assertEquals(List.of(R.raw.waiting_axe), playing());
	}

	@Test
	public void changePlaysTheFormThenItsFullCharge() {
		tap(R.id.bk05_06);
		tap(R.id.bk06_04);
		assertEquals(List.of(R.raw.change), playing());
		assertBelt("");
		// The change opens a picture dialog, which stays up for as long as the form's sound chain
		// plays.
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		assertEquals(R.style.DialogEffect, shown.getWindow().getAttributes().windowAnimations);
		assertEquals(R.drawable.img_sord, shownIn(imageOf(shown)));

		// Each idle(SOUND_MS) ends one sound: change, then change_sord, then nothing, and the
		// dialog closes when the chain ends.
		idle(SOUND_MS);
		assertEquals(List.of(R.raw.change_sord), playing());
		assertTrue(shown.isShowing());
		idle(SOUND_MS);
		assertEquals(List.of(), playing());
		assertFalse(shown.isShowing());

		// A second press once a change has finished gives the full-charge picture and sound in
		// place of the form's change.
		tap(R.id.bk07_04);
		assertEquals(R.drawable.img_full_sord, shownIn(imageOf(ShadowDialog.getLatestDialog())));
		idle(SOUND_MS);
		assertEquals(List.of(R.raw.fullcharge_sord), playing());
		idle(SOUND_MS);

		// Choosing the colour again clears the charge: the next change is the form's own again.
		tap(R.id.bk05_06);
		tap(R.id.bk06_04);
		idle(SOUND_MS);
		assertEquals(List.of(R.raw.change_sord), playing());

		// With the picture closed by Back, a press while the form's sound plays is ignored.
		ShadowDialog.getLatestDialog().onBackPressed();
		// change_sord is still playing here, so after it ends nothing should follow from this
		// press.
		tap(R.id.bk07_04);
		idle(SOUND_MS);
		assertEquals(List.of(), playing());
	}

	@Test
	public void formsWithoutFullChargePlayTheirChangeEveryTime() {
		assertEveryChangeIs(R.drawable.img_plat, R.raw.change_plat);
		chooseForm(R.drawable.menu_super);
		assertEveryChangeIs(R.drawable.img_super, R.raw.change_super);
	}

	/**
	 * Both buttons, pressed one after the other, must give the same picture and sound; a second
	 * press must not switch to a full-charge variant.
	 */
	private void assertEveryChangeIs(int image, int sound) {
		for (int button : new int[] {R.id.bk06_04, R.id.bk07_04}) {
			tap(button);
			assertEquals(image, shownIn(imageOf(ShadowDialog.getLatestDialog())));
			idle(SOUND_MS);
			assertEquals(List.of(sound), playing());
			idle(SOUND_MS);
		}
	}

	@Test
	public void formSelectStopsTheWaitingSoundAndOffersTwelveForms() {
		// Choosing a colour first leaves a waiting sound looping, so the test can check that form
		// select stops it.
		tap(R.id.bk08_06);
		tap(R.id.bk06_02);
		// The activity's SoundPool is read by reflection, so the test can check whether the onoff
		// click sound went through it.
		SoundPool pool = ReflectionHelpers.getField(activity, "sp");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.onoff));
		assertEquals(List.of(), playing());
		assertBelt("");

		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		assertEquals("FORM SELECT", shadowOf(menu).getTitle().toString());
		assertEquals(12, menuRow(menu).getChildCount());
		assertEquals(R.drawable.menu_hijack, shownIn((ImageView) menuRow(menu).getChildAt(11)));
		menu.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle(0) runs only the tasks already queued on the main looper, which lets the dismissal
		// take effect.
		idle(0);
		assertFalse(menu.isShowing());
	}

	@Test
	public void choosingAFormPaintsTheBeltLoopsItsSoundAndChangesIntoIt() {
		chooseForm(R.drawable.menu_wing);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertBelt("03_lod_");
		assertEquals(List.of(R.raw.waiting_wing), playing());

		tap(R.id.bk06_04);
		assertEquals(R.drawable.img_wing, shownIn(imageOf(ShadowDialog.getLatestDialog())));
		idle(SOUND_MS);
		assertEquals(List.of(R.raw.change_wing), playing());
	}

	@Test
	public void leavingStopsEverySoundAndTheButtonsWorkOnReturn() {
		tap(R.id.bk05_06);
		tap(R.id.bk06_04);
		idle(SOUND_MS);
		assertEquals(List.of(R.raw.change_sord), playing());
		controller.pause().stop();
		assertEquals(List.of(), playing());

		// After the activity returns, the buttons must still respond: bk06_06 again picks the lod
		// palette and loops its sound.
		controller.restart().resume();
		tap(R.id.bk06_06);
		assertBelt("03_lod_");
		assertEquals(List.of(R.raw.waiting_lod), playing());
	}

	private void chooseForm(int icon) {
		tap(R.id.bk06_02);
		// Menu entries are looked up using the icon's drawable id as the view id.
		View choice = menuRow((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(icon);
		assertTrue(choice.performClick());
		idle(0);
	}

	private static LinearLayout menuRow(AlertDialog menu) {
		// The dialog's custom view holds a scrolling container whose first child is the row of
		// form icons.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.custom)).getChildAt(0);
		return (LinearLayout) scroll.getChildAt(0);
	}

	/** The 24 cells that changeColor repaints show the palette of that prefix ("" for the initial belt). */
	private void assertBelt(String palette) {
		// Rows 3 to 10 by columns 3 to 5 give the 24 cells checked.
		for (int row = 3; row <= 10; row++) {
			for (int col = 3; col <= 5; col++) {
				String name = String.format("denobelt_%sx%d_y%d", palette, col - 1, row - 1);
				assertEquals(name, drawable(name), shownIn(cell(row, col)));
			}
		}
	}

	/** The raw resources of the players that are playing now. */
	private List<Integer> playing() {
		List<Integer> sounds = new ArrayList<>();
		for (MediaPlayer player : players) {
			// Only players in the STARTED state count, so players that have completed or been
			// stopped drop out.
			if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
				sounds.add(shadowOf(player).getSourceResId());
			}
		}
		return sounds;
	}

	private void tap(int id) {
		// performClick returns true only when the view has a click listener, so a button that is
		// not wired fails the test.
		assertTrue(activity.findViewById(id).performClick());
	}

	private static void idle(int ms) {
		// Moves the main looper's clock forward, running every task that falls due within that
		// time.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private ImageView cell(int row, int col) {
		// Cell ids name the row first, then the column, each as two digits: row 5, column 6 is
		// bk05_06.
		return activity.findViewById(resource(String.format("bk%02d_%02d", row, col), "id"));
	}

	private int drawable(String name) {
		return resource(name, "drawable");
	}

	private int resource(String name, String type) {
		return activity.getResources().getIdentifier(name, type, "jp.com.JalveLio");
	}

	private static ImageView imageOf(Dialog dialog) {
		// The picture dialog's content holds only the image, as its first child.
		return (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static int shownIn(ImageView view) {
		// The drawable's source resource id, compared against R.drawable values.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}
}
