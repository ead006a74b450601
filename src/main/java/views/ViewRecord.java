/*
 * Pairs a fixed controller with a name that can be set or changed after construction.
 */
package views;

/** A platform view's name and the controller that draws it. */
public final class ViewRecord {
    public final ViewController controller;
    public String name;

    public ViewRecord(ViewController controller) {
        this.controller = controller;
    }
}
