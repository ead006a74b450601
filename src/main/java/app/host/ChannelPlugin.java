/*
 * Holds the PluginHost it was built with; the reference never changes.
 */
package app.host;

/** A channel plugin and the host it runs in. */
public final class ChannelPlugin {
    public final PluginHost host;

    public ChannelPlugin(PluginHost host) {
        this.host = host;
    }
}
