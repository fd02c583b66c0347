package mu.astek.kotsa.clientproducts;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import android.widget.TabHost;

/**
 * Lets TabHost run its own code in place of Robolectric's shadow, which keeps tabs in a list of
 * its own and adds their indicators to the TabHost itself.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
