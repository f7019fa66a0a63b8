/*
 * Runs the flashlight screen: a toggle button turns the camera flash on as a torch and off again,
 * and a banner ad sits in the layout. The Camera object is the shared state. onCreate opens it
 * when the device reports a camera, onStop releases it and onResume reopens it, while
 * onToggleClicked and the back-key exit dialog change its flash mode. Devices whose name contains
 * Motorola MB526 skip the camera and switch the LED through DroidLED instead. The alert helpers
 * differ only in their title and in whether their button also finishes the activity.
 */
package co.com.fenbeLix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class FlashLightLanternActivity extends Activity {
	
	private final Context context = this;
	private ToggleButton button;
	/**
	 * Null until it is opened, and null again after onStop releases it.
	 */
	private Camera camera;
	private AdView adView;
		
	Drawable drawableTopButtonOff,drawableTopButtonOn;
	/**
	 * Device name from getDeviceName, compared against Motorola MB526 to choose the LED path over
	 * the camera path.
	 */
	String manuName;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);    
            setContentView(R.layout.main);
    		// addView must follow setContentView because it looks up the ad container in the main
    		// layout.
    		addView();
            drawableTopButtonOn = getResources().getDrawable(R.drawable.fondo1);
    		drawableTopButtonOff = getResources().getDrawable(R.drawable.fondo2);
    		manuName=getDeviceName();
    		
    		button = findViewById(R.id.togglebutton);
            

            // first check if this device has a camera
            if (!isCameraSupported(context.getPackageManager())) {  
                // MostrarAlert8 finishes the activity when its button is pressed, so a device
                // without a camera cannot go on.
                MostrarAlert8(this, "The device's doesn't support camera." );
            }
            else 
            {
            	// onResume runs right after onCreate but opens the camera only while this field is
            	// still null, so the camera is not opened twice.
            	camera = Camera.open();
            }
            
            
    }
	
	@Override
    protected void onStop() {
            super.onStop();

            // Releasing here frees the camera for other apps while this screen is not visible;
            // onResume opens it again.
            if (camera != null) {
                    camera.release();
                    camera = null;
            }
    }

    /**
     * Switches the camera flash mode based on the status of the ToggleButton
     * @param view
     */
    public void onToggleClicked(View view) {

            // The view's checked state, already flipped by the click, decides between switching on
            // and off. On a device without the flash feature, the button is forced back to
            // unchecked and a dialog is shown that leaves the screen open.
            PackageManager pm = context.getPackageManager();
            Parameters parameters = camera.getParameters();

            // first check if this device has flash
            if (isFlashSupported(pm)) {
                    if (((ToggleButton) view).isChecked()) {
                    	
                    	//Image to ToggleButton On  	
                    	button.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopButtonOn, null, null);
                    	
                    	// Example: manufacturer motorola and model MB526 give the name Motorola
                    	// MB526 from getDeviceName, so this device takes the DroidLED path instead
                    	// of the camera path.
                    	if(manuName.contains("Motorola MB526"))
                		{
                			//code motorola MB526                    		
                    		try
                    		{
                    			DroidLED led = new DroidLED();
                				led.enable(true);  
                			} catch (Exception e) {
                				e.printStackTrace();
							}
                		}
                		else 
                		{
                			//All devices
                	
                                if (this.camera == null) {
                                        // Reopens the camera if it was released. A failure is only
                                        // logged, and the null check below then skips the flash
                                        // change.
                                        try {
											this.camera = Camera.open();
										} catch (Exception e) {
											e.printStackTrace();
										}
                                        
                                }

                                if (this.camera != null) {
                                        Parameters param = this.camera.getParameters();
                                        List<String> modes = param.getSupportedFlashModes();
                                        // A camera that reports no flash modes returns here, with
                                        // the button already showing its on image.
                                        if(modes == null){
                                                return;
                                        }

                                        parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
										this.camera.setParameters(param);
                                        // Preview is started before torch mode is applied; the off
                                        // branch stops it again.
                                        this.camera.startPreview();

                                        // The mode is changed only when torch is not already set.
                                        if (!Parameters.FLASH_MODE_TORCH.equals(param.getFlashMode())) {
                                                if (modes.contains(Parameters.FLASH_MODE_TORCH)) {
                                                        param.setFlashMode(Parameters.FLASH_MODE_TORCH);
                                                        this.camera.setParameters(param);
                                                } else {
                                                        // When torch is not among the supported modes it is
                                                        // still set, and an autofocus call follows whose
                                                        // callback does nothing. An exception from autofocus
                                                        // is only logged.
                                                        param.setFlashMode(Parameters.FLASH_MODE_TORCH);
                                                        this.camera.setParameters(param);
                                                        try {
                                                                this.camera.autoFocus(new AutoFocusCallback()
                                                                {
                                                                        @Override
                                                                        public void onAutoFocus(boolean paramBoolean,
                                                                                Camera paramCamera)
                                                                        {
                                                                               
                                                                        }
                                                                });
                                                        } catch (Exception e) {
                                                                e.printStackTrace();
                                                        }
                                                }
                                        }

                                }
                                if (this.camera == null) {
                                        return;
                                }
                		}
                    	
                    	
                    } else {

                    	if(manuName.contains("Motorola MB526"))
                		{
                			//code motorola MB526
                			button.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopButtonOff, null, null);   		
                			try
                    		{
                    			DroidLED led = new DroidLED();
                				led.enable(false);
                    		} catch (Exception e) {
                				e.printStackTrace();
							}
                          
                		}
                		else 
                		{
                			//All devices
                    		button.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopButtonOff, null, null);   		
                            // Parameters are read again from the camera before the flash is set
                            // off, and then the preview is stopped.
                            parameters = camera.getParameters();
                            parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                            camera.setParameters(parameters);
                            camera.stopPreview();
                		}
                    	   	
                    }     

            } else { //device doesn't support flash

                    //set the background to be 'unchecked' as the device won't support flash
                    
                    button.setChecked(false);
                    MostrarAlert14(this, "The device's camera doesn't support flash." );
            }
    }

    /**
     * Check if this camera has flash support
     * @param pm - PackageManager for the application
     * @return boolean result
     */
    private boolean isFlashSupported(PackageManager pm) {
            // Reports the device's feature flag for a camera flash; it does not query the open
            // camera.
            if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    return true;
            }
            return false;
    }

    /**
     * Check if this device has a camera
     * @param pm - PackageManager for the application
     * @return boolean result
     */
    private boolean isCameraSupported(PackageManager pm) {
            if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    return true;
            }
            return false;
    }
	
	/**
	 * Fills the txtAbout view with fixed text plus the package's versionName. If the package
	 * lookup fails, info stays null, reading versionName throws, the empty catch absorbs it and
	 * the version stays 1.0.
	 */
	public void About() {
		String sAbout = "Flash Light\n"
				+ "Developed by Example Developer\n";
		sAbout = sAbout + "More Information contact@mail.example\n";
		sAbout = sAbout + "Sample City - Example Country 2014\n";
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (Exception e) {

		}
		String version = "1.0";
		try {
			version = info.versionName;
		} catch (Exception e) {

		}
		sAbout = sAbout + "Version: " + version;
		TextView tvAbout = findViewById(R.id.txtAbout);
		tvAbout.setText(sAbout);
	}
	
	/**
	 * Shows a non-cancelable dialog titled About whose Accept button only closes it.
	 */
	public void MostrarAlert4(Context context, String sMessage)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(sMessage)
        .setCancelable(false)
        .setPositiveButton("Accept", new DialogInterface.OnClickListener() 
        {
            public void onClick(final DialogInterface dialog, final int id) 
            {
                 dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.setIcon(R.drawable.information);
		// The left-icon feature is requested before show, because window features must be
		// requested before the dialog's content is set up.
		alert.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		alert.setTitle("About");
		alert.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.information);
        alert.show();
	}	
	
	/**
	 * Same dialog titled Message, but Accept also finishes the activity; onCreate uses it when no
	 * camera is present.
	 */
	public void MostrarAlert8(Context context, String sMessage)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(sMessage)
        .setCancelable(false)
        .setPositiveButton("Accept", new DialogInterface.OnClickListener() 
        {
            public void onClick(final DialogInterface dialog, final int id) 
            {
                 dialog.cancel();
                 FlashLightLanternActivity.this.finish();
            }
        });
        final AlertDialog alert = builder.create();
        alert.setIcon(R.drawable.information);
		alert.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		alert.setTitle("Message");
		alert.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.information);
        alert.show();
	}
	
	/**
	 * Behaves exactly like MostrarAlert8.
	 */
	public void MostrarAlert10(Context context, String sMessage)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(sMessage)
        .setCancelable(false)
        .setPositiveButton("Accept", new DialogInterface.OnClickListener() 
        {
            public void onClick(final DialogInterface dialog, final int id) 
            {
                 dialog.cancel();
                 FlashLightLanternActivity.this.finish();
            }
        });
        final AlertDialog alert = builder.create();
        alert.setIcon(R.drawable.information);
		alert.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		alert.setTitle("Message");
		alert.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.information);
        alert.show();
	}
	
	/**
	 * Titled Message, and it only closes itself, so the screen stays in use; onToggleClicked shows
	 * it when the flash feature is missing.
	 */
	public void MostrarAlert14(Context context, String sMessage)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(sMessage)
        .setCancelable(false)
        .setPositiveButton("Accept", new DialogInterface.OnClickListener() 
        {
            public void onClick(final DialogInterface dialog, final int id) 
            {
                 dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.setIcon(R.drawable.information);
		alert.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		alert.setTitle("Message");
		alert.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.information);
        alert.show();
	}	
	
	/**
	 * Back opens a non-cancelable Exit? dialog and returns true, so the key does not close the
	 * activity at once. Yes switches the light off, through DroidLED on the Motorola MB526 or by
	 * setting the flash mode off and stopping preview when a camera is open, and then finishes. No
	 * only closes the dialog. HOME returns false, and other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) // KEY_BACK
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Exit?").setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
							if(manuName.contains("Motorola MB526"))
							{
		                		button.setCompoundDrawablesWithIntrinsicBounds(null, drawableTopButtonOn, null, null);
		                		
		                		try
		                		{
			            			DroidLED led = new DroidLED();
									led.enable(false);
			            		} catch (Exception e) {
									e.printStackTrace();
								}
							}
							else if(camera != null)
							{
								Parameters mParameters = camera.getParameters();
								mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
								camera.setParameters(mParameters);
								camera.stopPreview();
							}
							FlashLightLanternActivity.this.finish();
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
						}
					});
			final AlertDialog alert = builder.create();
			alert.show();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Needs the lypropaganda container from the main layout, so it must run after setContentView.
	 * The created view is kept in adView for the pause, resume and destroy calls below.
	 */
	public void addView() {
		/* Create an ad. */
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.BANNER);

		/* Add ad view to the layout's ad container. */
		LinearLayout layout = findViewById(R.id.lypropaganda);
		layout.addView(adView);

		/* Create ad request. */
		AdRequest adRequest = new AdRequest.Builder().build();

		/* Start loading the ad in the background. */
		adView.loadAd(adRequest);
	}
	
	
	
	/**
	 * Builds a display name from the build constants. Example: manufacturer motorola and model
	 * MB526 share no prefix, so the result is Motorola MB526. Manufacturer samsung with model
	 * samsung-x gives Samsung-x, because the prefix check is case-sensitive and the model alone is
	 * used.
	 */
	public String getDeviceName() {
	    String manufacturer = Build.MANUFACTURER;
	    String model = Build.MODEL;
	    if (model.startsWith(manufacturer)) {
	        return capitalize(model);
	    } else {
	        return capitalize(manufacturer) + " " + model;
	    }
	}

	/**
	 * Uppercases only the first character. Null or empty input comes back as an empty string, and
	 * a string that already starts with a capital comes back unchanged.
	 */
	private static String capitalize(String s) {
	    if (s == null || s.length() == 0) {
	        return "";
	    }
	    char first = s.charAt(0);
	    if (Character.isUpperCase(first)) {
	        return s;
	    } else {
	        return Character.toUpperCase(first) + s.substring(1);
	    }
	}	
	
	/** Called when the activity is paused. */
	@Override
	public void onPause() {
		// Pause the ad.
		if (adView != null) {
			// The ad is paused before the superclass call, while onResume resumes it after its own
			// superclass call.
			adView.pause();
		}
		super.onPause();
	}

	/** Called when returning to the activity. */
	@Override
	public void onResume() {
		super.onResume();

		// Reopen the camera that onStop released.
		if (camera == null && isCameraSupported(context.getPackageManager())) {
			camera = Camera.open();
		}

		// Resume the ad.
		if (adView != null) {
			adView.resume();
		}
	}

	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
		// Destroy the ad.
		if (adView != null) {
			// The ad view is destroyed before the superclass teardown.
			adView.destroy();
		}
		super.onDestroy();
	}	
	
}
