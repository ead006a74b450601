/*
 * Receiver of each kind of model update, with one method per type; onItems takes a raw List.
 */
package app.model;

import app.stats.Stats;

import java.util.List;

/** Told the config, info, stats, events and items that MultiCallHandler applies to it. */
public interface Listener {
    void onConfig(Config config);

    void onInfo(Info info);

    void onStats(Stats stats);

    void onEvent(Event event);

    void onItems(List items);
}
