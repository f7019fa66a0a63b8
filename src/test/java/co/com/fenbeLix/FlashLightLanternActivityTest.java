/*
 * Drives FlashLightLanternActivity under Robolectric with faked camera and flash features, then
 * reads its private camera field to check the flash mode and preview state each action leaves.
 * lantern sets the two features and then runs the full setup. lanternWithFlashModes then changes
 * the supported modes on the opened camera's parameters, and answer clicks a dialog button and
 * drains the main looper. The tests cover camera release and reopening across stop and restart,
 * the torch toggle, missing flash or missing camera, the Motorola MB526 path, the back-key exit
 * prompt, the About text, the alert helpers and the device name.
 */
package co.com.fenbeLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlashLightLanternActivityTest {

	/**
	 * The features must be set before setup, because the activity acts on them while it is being
	 * created; with no camera the field stays null.
	 */
	private static ActivityController<FlashLightLanternActivity> lantern(boolean camera, boolean flash) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, camera);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
		return Robolectric.buildActivity(FlashLightLanternActivity.class).setup();
	}

	private static FlashLightLanternActivity lanternWithFlashModes(String... modes) {
		FlashLightLanternActivity activity = lantern(true, true).get();
		// The tests rely on getParameters returning the object this edit changes, since later
		// assertions read the flash mode back through the same call.
		shadowOf(camera(activity).getParameters()).setSupportedFlashModes(modes);
		return activity;
	}

	private static Camera camera(FlashLightLanternActivity activity) {
		// camera is private, so it is read reflectively and read again after lifecycle changes,
		// because a restart may store a new instance.
		return ReflectionHelpers.getField(activity, "camera");
	}

	private static ToggleButton toggle(FlashLightLanternActivity activity) {
		return activity.findViewById(R.id.togglebutton);
	}

	private static AlertDialog answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// idle runs the listener work the click posted, so dismissal and any finish() have
		// happened before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void screenOpensCameraAndBannerAndReleasesCameraOnStop() {
		ActivityController<FlashLightLanternActivity> controller = lantern(true, true);
		FlashLightLanternActivity activity = controller.get();
		LinearLayout ads = activity.findViewById(R.id.lypropaganda);
		assertTrue(ads.getChildAt(0) instanceof AdView);
		Camera camera = camera(activity);

		// Stopping must release the camera, and restart plus resume must leave an unreleased one
		// in the field. That is why camera(activity) is read again instead of reusing the earlier
		// variable.
		controller.pause().stop();
		assertTrue(shadowOf(camera).isReleased());
		controller.restart().resume();
		assertFalse(shadowOf(camera(activity)).isReleased());
		controller.pause().destroy();
	}

	@Test
	public void toggleTurnsTorchOnAndOff() {
		FlashLightLanternActivity activity = lanternWithFlashModes(Parameters.FLASH_MODE_OFF, Parameters.FLASH_MODE_TORCH);
		Camera camera = camera(activity);
		ToggleButton button = toggle(activity);

		button.performClick();
		assertEquals(Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());
		// Index 1 of getCompoundDrawables is the top drawable (left, top, right, bottom), which
		// the toggle swaps between its on and off images.
		assertSame(activity.drawableTopButtonOn, button.getCompoundDrawables()[1]);

		button.performClick();
		assertEquals(Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertFalse(shadowOf(camera).isPreviewing());
		assertSame(activity.drawableTopButtonOff, button.getCompoundDrawables()[1]);
	}

	@Test
	public void torchIsSkippedWithoutFlashModesAndForcedWhenUnlisted() {
		FlashLightLanternActivity none = lantern(true, true).get();
		// With "flash-mode-values" removed, getSupportedFlashModes returns null; the click must
		// then leave both the flash mode and the preview unchanged.
		camera(none).getParameters().remove("flash-mode-values");
		String mode = camera(none).getParameters().getFlashMode();
		toggle(none).performClick();
		assertEquals(mode, camera(none).getParameters().getFlashMode());
		assertFalse(shadowOf(camera(none)).isPreviewing());

		// When only OFF is listed, torch is still set, and autofocus is requested as well.
		FlashLightLanternActivity unlisted = lanternWithFlashModes(Parameters.FLASH_MODE_OFF);
		toggle(unlisted).performClick();
		assertEquals(Parameters.FLASH_MODE_TORCH, camera(unlisted).getParameters().getFlashMode());
		assertTrue(shadowOf(camera(unlisted)).hasRequestedAutoFocus());
	}

	@Test
	public void noFlashUnchecksToggleAndTellsSo() {
		FlashLightLanternActivity activity = lantern(true, false).get();
		toggle(activity).performClick();
		// Without the flash feature the click is undone by unchecking the toggle, and a message
		// dialog explains why.
		assertFalse(toggle(activity).isChecked());
		assertEquals("The device's camera doesn't support flash.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void noCameraTellsSoAndClosesOnAccept() {
		FlashLightLanternActivity activity = lantern(false, false).get();
		assertNull(camera(activity));
		assertEquals("The device's doesn't support camera.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void motorolaMb526UsesDroidLedForToggleAndExit() {
		// Manufacturer and model are set before building so that the activity sees the MB526
		// values from the start.
		ShadowBuild.setManufacturer("motorola");
		ShadowBuild.setModel("MB526");
		FlashLightLanternActivity activity = lanternWithFlashModes(Parameters.FLASH_MODE_OFF, Parameters.FLASH_MODE_TORCH);
		ToggleButton button = toggle(activity);
		String mode = camera(activity).getParameters().getFlashMode();

		button.performClick();
		assertSame(activity.drawableTopButtonOn, button.getCompoundDrawables()[1]);
		// On this model the toggle swaps the drawables but never starts the preview, and at exit
		// the camera's flash mode is still what it was before.
		assertFalse(shadowOf(camera(activity)).isPreviewing());
		button.performClick();
		assertSame(activity.drawableTopButtonOff, button.getCompoundDrawables()[1]);

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertEquals(mode, camera(activity).getParameters().getFlashMode());
	}

	@Test
	public void backAsksToExitAndYesTurnsTheLightOff() {
		FlashLightLanternActivity activity = lanternWithFlashModes(Parameters.FLASH_MODE_OFF, Parameters.FLASH_MODE_TORCH);
		toggle(activity).performClick();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// Returning true means the back key is consumed; the negative answer only closes the
		// dialog, so the screen stays.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("Exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(answer(AlertDialog.BUTTON_NEGATIVE).isShowing());
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Parameters.FLASH_MODE_OFF, camera(activity).getParameters().getFlashMode());
		assertFalse(shadowOf(camera(activity)).isPreviewing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aboutShowsManifestVersion() {
		FlashLightLanternActivity activity = lantern(true, true).get();
		activity.About();
		String about = ((TextView) activity.findViewById(R.id.txtAbout)).getText().toString();
		// The message doubles as the failure text, and the expected suffix ties this test to the
		// manifest's version name.
		assertTrue(about, about.startsWith("Flash Light\n"));
		assertTrue(about, about.endsWith("Version: 1.2"));
	}

	@Test
	public void dialogsCloseOnAcceptAndEightAndTenCloseTheScreen() {
		FlashLightLanternActivity activity = lantern(true, true).get();
		// Alert4 and Alert14 only close themselves, while Alert8 and Alert10 also finish the
		// screen. A second activity is built for Alert10 because the first is already finishing.
		activity.MostrarAlert4(activity, "a");
		assertEquals("About", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(answer(AlertDialog.BUTTON_POSITIVE).isShowing());
		activity.MostrarAlert14(activity, "b");
		assertEquals("Message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(answer(AlertDialog.BUTTON_POSITIVE).isShowing());
		assertFalse(activity.isFinishing());

		activity.MostrarAlert8(activity, "c");
		assertFalse(answer(AlertDialog.BUTTON_POSITIVE).isShowing());
		assertTrue(activity.isFinishing());

		FlashLightLanternActivity other = lantern(true, true).get();
		other.MostrarAlert10(other, "d");
		assertEquals("Message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(answer(AlertDialog.BUTTON_POSITIVE).isShowing());
		assertTrue(other.isFinishing());
	}

	@Test
	public void deviceNameJoinsOrCapitalisesTheModel() {
		// getDeviceName reads Build at call time. "MB526" does not start with the manufacturer, so
		// the result is "Motorola MB526"; "motorola x" does, so only the model is capitalised,
		// giving "Motorola x".
		FlashLightLanternActivity activity = lantern(true, true).get();
		ShadowBuild.setManufacturer("motorola");
		ShadowBuild.setModel("MB526");
		assertEquals("Motorola MB526", activity.getDeviceName());
		ShadowBuild.setModel("motorola x");
		assertEquals("Motorola x", activity.getDeviceName());
	}
}
