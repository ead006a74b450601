package app.sink;

/** The binding a plugin is attached with. */
public final class PluginBinding {
}
