/*
 * Stand-in for the native card detector's settings (ai.icenter.face3d.native_lib): a flag and the
 * card side (0 front, 1 rear).
 */
package ai.icenter.face3d.native_lib;

public class CardConfig {
    public final boolean flag;
    public final int side;

    public CardConfig(boolean flag, int side) {
        this.flag = flag;
        this.side = side;
    }
}
