/*
 * Runs CheckPermisosActivity under Robolectric along each path it can take to reach
 * FlashLightLanternActivity, and also tests its two permission-listing helpers. On current SDK
 * levels the splash asks for CAMERA with request code 100, and the test answers that request by
 * calling onRequestPermissionsResult, because no system dialog runs here. A grant hands off to the
 * lantern. A denial leaves the splash open with a dialog whose positive button asks again. Below
 * API 23 the request is skipped. Each test builds its own activity, and tests that need CAMERA
 * granted set it on the shared Application's shadow before building.
 */
package co.com.fenbeLix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckPermisosActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Every success path must pass this check: the last started intent targets the lantern screen
	 * and the splash is finishing, so the splash does not stay behind on the back stack.
	 */
	private static void assertOpensLantern(Activity splash) {
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(FlashLightLanternActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/** The README's start command: the launcher activity of the manifest, as the app starts. */
	@Test
	public void launcherOpensLanternWhenCameraIsGranted() throws Exception {
		// The permission is granted up front so the launch runs with CAMERA already held; the test
		// then only checks that the lantern opens.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		// Resolving the launcher from the package manager ties the test to the manifest, and
		// asSubclass throws if the launcher class is not an Activity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		assertEquals(CheckPermisosActivity.class, launcher);

		assertOpensLantern(Robolectric.buildActivity(launcher, launch).setup().get());
	}

	@Test
	public void requestsCameraAndOpensLanternOnGrant() {
		CheckPermisosActivity splash = Robolectric.buildActivity(CheckPermisosActivity.class).setup().get();
		// Robolectric records the request instead of showing UI, so its code and permission array
		// can be checked and then passed back unchanged.
		ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
		assertEquals(100, request.requestCode);
		assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
		// Robolectric carries out requestPermissions by starting an ACTION_REQUEST_PERMISSIONS
		// intent, so at this point the next started activity is the request, not the lantern yet.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());

		splash.onRequestPermissionsResult(100, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED});
		assertOpensLantern(splash);
	}

	@Test
	public void denialAsksAgainFromItsDialog() {
		CheckPermisosActivity splash = Robolectric.buildActivity(CheckPermisosActivity.class).setup().get();
		ShadowActivity.PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();
		splash.onRequestPermissionsResult(100, first.requestedPermissions,
				new int[] {PackageManager.PERMISSION_DENIED});
		assertFalse(splash.isFinishing());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Permissions Required", shadowOf(dialog).getTitle().toString());
		// The click's listener work is posted to the main looper, and idle runs it before the test
		// reads the latest request.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ShadowActivity.PermissionsRequest again = shadowOf(splash).getLastRequestedPermission();
		// assertNotSame shows that a fresh request was recorded, not the first one still in place.
		assertNotSame(first, again);
		assertEquals(100, again.requestCode);
	}

	@Test
	public void belowMarshmallowOpensLanternAtOnce() {
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is static final, so it is overwritten by reflection with 22, the last level
		// before runtime permissions. The finally block restores it so later tests in the same JVM
		// see the real level.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
		try {
			CheckPermisosActivity splash = Robolectric.buildActivity(CheckPermisosActivity.class).setup().get();
			// Null means the splash recorded no permission request at all.
			assertNull(shadowOf(splash).getLastRequestedPermission());
			assertOpensLantern(splash);
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void permissionsByPackageNameKeepOnlyGrantedOnes() {
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		CheckPermisosActivity splash = Robolectric.buildActivity(CheckPermisosActivity.class).setup().get();
		// The mutable PackageInfo lets the test change requestedPermissionsFlags after the
		// activity exists, and the helper reads those flags on each call.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());

		// With a clear granted bit the result keeps one slot per flag but leaves it null; setting
		// REQUESTED_PERMISSION_GRANTED puts CAMERA in that slot.
		info.requestedPermissionsFlags = new int[] {0};
		assertArrayEquals(new String[] {null}, splash.getPermissionsByPackageName());

		info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
		assertArrayEquals(new String[] {Manifest.permission.CAMERA}, splash.getPermissionsByPackageName());
	}

	@Test
	public void allPermissionsListGroupedAndUngroupedOnes() {
		// One permission sits in a registered group and one has none, and both must be listed.
		// anyMatch ignores any other permissions the package manager returns.
		PermissionGroupInfo group = new PermissionGroupInfo();
		group.name = "co.com.fenbeLix.GROUP";
		PermissionInfo grouped = new PermissionInfo();
		grouped.name = "co.com.fenbeLix.GROUPED";
		grouped.group = group.name;
		PermissionInfo loose = new PermissionInfo();
		loose.name = "co.com.fenbeLix.LOOSE";
		shadowOf(app.getPackageManager()).addPermissionGroupInfo(group);
		shadowOf(app.getPackageManager()).addPermissionInfo(grouped);
		shadowOf(app.getPackageManager()).addPermissionInfo(loose);

		List<PermissionInfo> all = CheckPermisosActivity.getAllPermissions(app);
		assertTrue(all.stream().anyMatch(p -> p.name.equals(grouped.name)));
		assertTrue(all.stream().anyMatch(p -> p.name.equals(loose.name)));
	}
}
