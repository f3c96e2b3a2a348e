/*
 * The start command, not the app's code: launches the app on the device stand-in and takes the
 * steps given in -Dsteps (comma separated: "tap X Y", "fling left", "fling right", "back",
 * "wait MS"). After the launch and after each step it prints the front activity and writes the
 * screen to target/screens/NN.png. With no steps it lets the loading page end.
 */
package device;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		Device device = Device.launch();
		device.waitMs(500);
		show(device, dir, 0, "launch");
		String steps = System.getProperty("steps", "").trim();
		if (steps.isEmpty()) {
			steps = "wait " + (Device.SOUND_LENGTH + 3000);
		}
		int n = 1;
		for (String step : steps.split(",")) {
			String[] words = step.trim().split("\\s+");
			switch (words[0]) {
			case "tap":
				device.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
				break;
			case "fling":
				device.fling("left".equals(words[1]));
				break;
			case "back":
				device.back();
				break;
			case "wait":
				device.waitMs(Long.parseLong(words[1]));
				break;
			default:
				throw new IllegalArgumentException("unknown step: " + step);
			}
			device.waitMs(500);
			show(device, dir, n++, step.trim());
		}
	}

	private static void show(Device device, File dir, int n, String step) throws Exception {
		Activity front = device.front();
		File png = new File(dir, String.format("%02d.png", n));
		if (front != null) {
			device.savePng(png);
		}
		System.out.println("[" + step + "] front: " + (front == null ? "none (the app is closed)"
				: front.getClass().getSimpleName()) + ", screen: " + png);
	}
}
