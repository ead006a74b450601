/*
 * Mutable holder for the host's current Config, null until it is assigned.
 */
package app.host;

import app.model.Config;

/** The host of a channel plugin, with its settings. */
public final class PluginHost {
    public Config settings;
}
