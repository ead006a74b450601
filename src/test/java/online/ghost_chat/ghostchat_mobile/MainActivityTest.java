/*
 * Checks the activity's wiring as the Dart side sees it: that each channel answers through the
 * messenger, that setIcon leaves exactly the chosen launcher alias enabled, and that a
 * PackageManager failure comes back as an ICON_ERROR reply. The icon states are read back from the
 * package manager alias by alias and encoded as a short string.
 */
package online.ghost_chat.ghostchat_mobile;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import app.channel.MultiCallHandler;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String ICON = "ghostchat/app_icon";

    @Test
    public void eachChannelAnswersThroughTheMessenger() {
        App app = App.withBluetooth();
        // withBluetooth grants the two Bluetooth permissions, so this BLE call is expected to
        // reply true.
        assertEquals(true, app.call("ghostchat/ble_peripheral", "updateDiscovery", Map.of()));
        assertEquals(true, app.call("ghostchat/wifi_direct", "disconnect", Map.of()));
        assertEquals(true, app.call(ICON, "setIcon", Map.of("icon", "IconBlue")));
        // The icon channel has no getIcon, so the call falls through to not-implemented.
        assertEquals("not-implemented", app.call(ICON, "getIcon", Map.of()));
    }

    /**
     * One character per alias, in iconAliases order: + for explicitly enabled, - for explicitly
     * disabled, ? for any other state such as the default. For example, "--+" means only the third
     * alias is enabled.
     */
    private static String states(App app) {
        String states = "";
        for (String alias : app.activity.iconAliases) {
            String pkg = app.activity.getPackageName();
            int state = app.activity.getPackageManager().getComponentEnabledSetting(new ComponentName(pkg, pkg + "." + alias));
            states += state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ? "+" : state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ? "-" : "?";
        }
        return states;
    }

    @Test
    public void setIconEnablesOnlyTheChosenAlias() {
        App app = new App();
        assertEquals(true, app.call(ICON, "setIcon", Map.of("icon", "IconGreen")));
        // IconGreen is the third alias, so it alone is enabled.
        assertEquals("--+", states(app));
        // With no icon argument, the first alias is the one that gets enabled.
        app.call(ICON, "setIcon", Map.of());
        assertEquals("+--", states(app));
        assertEquals(true, app.call(ICON, "setIcon", Map.of("icon", "IconGold")));
        // A name that matches no alias still replies true but leaves every alias disabled.
        assertEquals("---", states(app));
    }

    @Test
    public void packageManagerFailureRepliesIconError() {
        // This activity is never built by Robolectric, so it has no base context. getPackageName
        // is overridden to supply the package name, and getPackageManager throws so that the error
        // path runs.
        MainActivity failing = new MainActivity() {
            @Override
            public PackageManager getPackageManager() {
                throw new SecurityException("no access");
            }

            @Override
            public String getPackageName() {
                return "online.ghost_chat.ghostchat_mobile";
            }
        };
        // The handler is built directly, without a messenger. The exception's message becomes the
        // error message under code ICON_ERROR.
        assertEquals("error ICON_ERROR no access", App.reply(new MultiCallHandler(22, failing), "setIcon", Map.of()));
    }
}
