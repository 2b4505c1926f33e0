/*
 * Holds a single public integer id constant and nothing else.
 */
package unnamed;

public final class ViewTreeLifecycleIds {

    public static final int view_tree_lifecycle_owner = 2131362606;
}
