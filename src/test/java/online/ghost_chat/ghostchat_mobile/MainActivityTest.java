package online.ghost_chat.ghostchat_mobile;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import app.channel.MultiCallHandler;
import app.plugin.MethodCall;
import app.plugin.MethodCallResult;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void eachChannelAnswersThroughTheMessenger() {
        App app = App.withBluetooth();
        assertEquals(true, app.call("ghostchat/ble_peripheral", "updateDiscovery", Map.of()));
        assertEquals(true, app.call("ghostchat/wifi_direct", "disconnect", Map.of()));
        assertEquals(true, app.call("ghostchat/app_icon", "setIcon", Map.of("icon", "IconBlue")));
        assertEquals("not-implemented", app.call("ghostchat/app_icon", "getIcon", Map.of()));
    }

    private static int state(App app, String alias) {
        String pkg = app.activity.getPackageName();
        return app.activity.getPackageManager().getComponentEnabledSetting(new ComponentName(pkg, pkg + "." + alias));
    }

    @Test
    public void setIconEnablesOnlyTheChosenAlias() {
        App app = new App();
        assertEquals(true, app.call("ghostchat/app_icon", "setIcon", Map.of("icon", "IconGreen")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(app, "IconGreen"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(app, "IconPurple"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(app, "IconBlue"));
        // No icon: IconPurple.
        app.call("ghostchat/app_icon", "setIcon", Map.of());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(app, "IconPurple"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(app, "IconGreen"));
        // A name that is no alias disables them all.
        assertEquals(true, app.call("ghostchat/app_icon", "setIcon", Map.of("icon", "IconGold")));
        for (String alias : app.activity.iconAliases) {
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(app, alias));
        }
    }

    @Test
    public void packageManagerFailureRepliesIconError() {
        App app = new App();
        MainActivity failing = new MainActivity() {
            @Override
            public PackageManager getPackageManager() {
                throw new SecurityException("no access");
            }

            @Override
            public String getPackageName() {
                return app.activity.getPackageName();
            }
        };
        Object[] reply = new Object[1];
        new MultiCallHandler(22, failing).onMethodCall(new MethodCall("setIcon", Map.of()), new MethodCallResult() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String code, String message, Object details) {
                reply[0] = code + " " + message;
            }

            @Override
            public void notImplemented() {
            }
        });
        assertEquals("ICON_ERROR no access", reply[0]);
    }
}
