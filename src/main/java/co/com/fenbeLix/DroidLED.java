package co.com.fenbeLix;

import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * Lights the LED of the Motorola MB526 through the platform's hidden "hardware" system service
 * instead of a camera flash mode. The SDK publishes neither the service nor its interface, so both
 * are reached by reflection, and the constructor throws where any of them is missing.
 */
public class DroidLED {

	private final Object service;
	private final Method setFlashlightEnabled;

	public DroidLED() throws Exception {
		Class<?> serviceManager = Class.forName("android.os.ServiceManager");
		IBinder binder = (IBinder) serviceManager.getMethod("getService", String.class).invoke(null, "hardware");
		if (binder == null) {
			throw new Exception("No hardware service");
		}
		Class<?> stub = Class.forName("android.os.IHardwareService$Stub");
		service = stub.getMethod("asInterface", IBinder.class).invoke(null, binder);
		setFlashlightEnabled = Class.forName("android.os.IHardwareService").getMethod("setFlashlightEnabled", boolean.class);
	}

	public void enable(boolean on) throws Exception {
		setFlashlightEnabled.invoke(service, on);
	}
}
