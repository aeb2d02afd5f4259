/*
 * The start: does the host's part for each page component and no more. It loads the site
 * stand-in (stubs/site.properties), makes each module the current component, installs it and drops
 * it on the current page. The serial check stays in force, so each drop is refused with the serial
 * warning.
 */
import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DLayout;
import com.almenix.nfc.api.DRect;
import com.almenix.nfc.api.NFXPort;
import com.almenix.nfxcomp.testimonials2.module.AddModule;
import com.almenix.nfxcomp.testimonials2.module.AdminModule;
import com.almenix.nfxcomp.testimonials2.module.ViewModule;

import testimonials2.ScriptedPageComponent;

public final class HostExample {
	public static void main(String[] args) throws Exception {
		ScriptedPageComponent[] modules = {new AddModule(), new ViewModule(), new AdminModule()};
		for (int i = 0; i < modules.length; i++) {
			ScriptedPageComponent module = modules[i];
			// Made current before install and drop, so both calls run with this module as the
			// current component.
			NFXPort.setCurComponent(module);
			System.out.println("Installed: " + module.onInstall(new DAssetManager(), module.getClass().getSimpleName()));
			System.out.println("Dropping " + module.getClass().getSimpleName() + " on the current page...");
			// Flushed before the drop, so this line prints ahead of the serial warning on stderr.
			System.out.flush();
			module.onDrop(new DLayout(), new DRect(), 1);
			// Flushed each pass, so each module's warning stays next to its own lines.
			System.err.flush();
		}
	}
}
