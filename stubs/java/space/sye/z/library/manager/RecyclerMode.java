// Stand-in for RecyclerViewManager's RecyclerMode: which refresh gestures a list has.
package space.sye.z.library.manager;

public enum RecyclerMode {
    /** pull-down refresh only */
    TOP,
    /** pull-down refresh and load-more */
    BOTH,
    /** neither */
    NONE
}
