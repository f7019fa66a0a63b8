/*
 * Acts as a gate screen that shows a splash layout, makes sure the camera permission is granted,
 * then starts FlashLightLanternActivity and finishes itself. On its first resume it checks the
 * permission on Android 6.0 and later, or goes straight on for older releases. checkPermissions
 * either starts the next screen or asks for the missing permission under request code 100, and the
 * answer comes back in onRequestPermissionsResult. A denial shows a non-cancelable dialog whose
 * button calls checkPermissions again, so the user is asked until the permission is granted. Two
 * helpers list this package's granted permissions and all permissions the package manager reports.
 */
package co.com.fenbeLix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class CheckPermisosActivity extends Activity {

	String PACKAGE_NAME="com.example.app";

	String[] permissions = new String[] {
			Manifest.permission.CAMERA
	};

	/**
	 * Set to false after the first onResume, so the resume that follows the system permission
	 * dialog does not start a second check.
	 */
	boolean primerVez = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_splash);
	}

	@Override
	protected void onResume() {

		super.onResume();
		if (primerVez)
		{
			// Runtime permissions exist from Android 6.0 (API 23) on
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				checkPermissions();
			}
			else {
				Intent intent = new Intent(CheckPermisosActivity.this, FlashLightLanternActivity.class);
				startActivity(intent);
				this.finish();
			}
			primerVez = false;
		}
	}

	/**
	 * Collects each listed permission that is not yet granted. If any remain, it asks for them
	 * with request code 100 and returns false; otherwise it starts the flashlight screen, finishes
	 * this one and returns true. With only CAMERA listed, the request holds either nothing or just
	 * CAMERA.
	 */
	private boolean checkPermissions() {
		String[] permiso = new String[] {
				Manifest.permission.CAMERA,
		};

		int result;
		List<String> listPermissionsNeeded = new ArrayList<>();
		for (String p:permiso) {
			result = ContextCompat.checkSelfPermission(this,p);
			if (result != PackageManager.PERMISSION_GRANTED){
				listPermissionsNeeded.add(p);
			}
		}
		if (!listPermissionsNeeded.isEmpty()) {
			// The code 100 must match the case in onRequestPermissionsResult, or the answer is
			// ignored there.
			ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
			return false;
		}
		else {
			Intent intent = new Intent(CheckPermisosActivity.this, FlashLightLanternActivity.class);
			startActivity(intent);
			this.finish();
			return true;
		}
	}

	/**
	 * Handles the answer to the request made in checkPermissions. Example: permissions {CAMERA}
	 * with grantResults {GRANTED} has no denial and cont becomes 1, equal to the length 1, so the
	 * next screen starts. With grantResults {DENIED} the loop breaks at once and the retry dialog
	 * shows.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,@NonNull String permissions[],@NonNull int[] grantResults) {
		switch (requestCode) {
			case 100: {
				// An empty result, which Android gives when the request is interrupted, counts as
				// a denial, so the dialog below asks again.
				boolean denied = grantResults.length == 0;
				int cont=0;
				for (int i=0; i < permissions.length; i++){
					if (grantResults[i]==PackageManager.PERMISSION_DENIED){
						denied = true;
						break;
					}
					if (grantResults[i]==PackageManager.PERMISSION_GRANTED)
					{
						cont++;
					}
				}

				if (denied)
				{

					new AlertDialog.Builder(CheckPermisosActivity.this)
							.setTitle("Permissions Required")
							.setMessage("Please Establish Permissions to Use the Application")
							.setCancelable(false)
							.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										checkPermissions();
									}
									else {
										Intent iNuevaActividad = new Intent(CheckPermisosActivity.this, FlashLightLanternActivity.class);
										startActivity(iNuevaActividad);
										CheckPermisosActivity.this.finish();
									}
								}
							})
							.show();
				}

				// cont counts only grants, so the next screen starts only when every requested
				// permission was granted and none was denied.
				if (!denied && cont==permissions.length)
				{
					Intent iNuevaActividad = new Intent(CheckPermisosActivity.this, FlashLightLanternActivity.class);
					startActivity(iNuevaActividad);
					this.finish();
				}
			}
		}
	}


	/**
	 * Returns an array as long as the package's requested permissions. Each granted permission
	 * sits at its own index and the other slots stay null. If the package lookup throws, the stack
	 * trace is printed and null is returned.
	 */
	protected String[] getPermissionsByPackageName()
	{
		// Package name of this application
		String PACKAGE_NAME = getApplicationContext().getPackageName();

		// Get Permission as string
		StringBuilder permissionMessage = new StringBuilder();

		String[] permissionList = null;
		try{
			PackageInfo pkgInfo = getPackageManager().getPackageInfo(PACKAGE_NAME,PackageManager.GET_PERMISSIONS);

			// Get All Permissions List in String
			permissionList = new String[pkgInfo.requestedPermissions.length];
			int i = 1;
			for(int j=0; j < pkgInfo.requestedPermissions.length; j++) {
				// The flags array runs parallel to requestedPermissions, so the same index j reads
				// the grant state of that permission.
				if((pkgInfo.requestedPermissionsFlags[j]&PackageInfo.REQUESTED_PERMISSION_GRANTED)!=0) {
					String strPermName = pkgInfo.requestedPermissions[j];
					permissionMessage.append(i + ". " + strPermName + "\n");
					permissionList[j] = strPermName;
					i++;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return permissionList;
	}

	/**
	 * Gathers the permissions of every group the package manager reports into one list, plus the
	 * permissions that have no group. A group whose lookup throws NameNotFoundException is skipped
	 * without notice.
	 */
	public static List<PermissionInfo> getAllPermissions(Context context) {
		PackageManager pm = context.getPackageManager();
		List<PermissionInfo> list = new ArrayList<>();
		List<PermissionGroupInfo> groupsInfo =
				pm.getAllPermissionGroups(0);
		// A null group also lists the permissions without a group
		groupsInfo.add(null);
		for (PermissionGroupInfo pgi : groupsInfo) {
			String groupName = pgi == null ? null : pgi.name;
			try {
				list.addAll(pm.queryPermissionsByGroup(groupName, 0));
			} catch (PackageManager.NameNotFoundException ignore) {
			}
		}
		return list;
	}
}
