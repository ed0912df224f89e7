/*
 * Models one constraint anchor of a layout widget and its optional link to another anchor. Unless
 * forced, connect checks which anchor types may pair, then records the target, margins and
 * settings; a null target unlinks. getMargin works out the effective margin from the visibility of
 * the owner and of the target, and toString follows the connected links and stops at repeats.
 */
package com.ralrilin.privacy;

import java.util.HashSet;

/**
 * 布局约束点（左/上/右/下/中心/基线）。
 * 它挂在一个 {@link LayoutWidget} 上（owner），可以连接到另一个约束点（target）。
 *
 * 每个约束点持有一个 Solver 对象。
 */
public final class LayoutAnchor {
    /**
     * Strength and Mode hold plain int constants used by the strength and mode fields.
     */
    public static final class Strength {
        public static final int WEAK = 1;
        public static final int STRONG = 2;
        private static final int[] VALUES = new int[]{
                WEAK,
                STRONG,
        };
        protected Strength() {
        }
    }
    public static final class Mode {
        public static final int RELAXED = 1;
        public static final int NORMAL = 2;
        public static final int STRICT = 3;
        private static final int[] VALUES = new int[]{
                RELAXED,
                NORMAL,
                STRICT,
        };
        protected Mode() {
        }
    }
    public enum AnchorType {
        NONE,
        LEFT,
        TOP,
        RIGHT,
        BOTTOM,
        BASELINE,
        CENTER,
        CENTER_X,
        CENTER_Y,
    }

    final LayoutWidget owner;

    final AnchorType type;

    /**
     * 当前约束点连接到的另一个约束点（如果未连接则为 null）。
     */
    LayoutAnchor connected;

    /**
     * 约束点对应的 Solver 对象。
     */
    public Solver solver;
    public int margin = 0;
    /**
     * -1 means no gone margin; getMargin uses the value only when it is 0 or more.
     */
    int goneMargin = -1;

    /**
     * 连接模式。
     */
    int mode = Mode.RELAXED;

    /**
     * 连接强度。
     */
    int strength = Strength.WEAK;

    int resolution = 0;
    int maxValue = Integer.MAX_VALUE;

    public LayoutAnchor(LayoutWidget owner, AnchorType type) {
        this.owner = owner;
        this.type = type;
    }

    /**
     * Each anchor visited is added to the set, and a repeat prints "<-" so that a loop of
     * connections ends; for A and B connected to each other, A prints as A connected to B
     * connected to A connected to <-.
     */
    private String describe(HashSet<LayoutAnchor> visited) {
        if (!visited.add(this)) {
            return "<-";
        }

        String str = owner.debugName + ":" + type.toString();
        if (connected != null) {
            str += " connected to " + connected.describe(visited);
        }
        return str;
    }

    /**
     * Creates the solver on first use and resets it on later calls, so no state from an earlier
     * solve carries over.
     */
    public final void ensureSolver() {
        if (solver == null) {
            solver = new Solver(Solver.Kind.DEFAULT);
        } else {
            solver.reset();
        }
    }

    /**
     * 连接两个约束点；target 为 null 时断开连接。
      */
    public final boolean connect(LayoutAnchor target, int margin, int goneMargin, int strength, int connectionCreator, boolean forceConnection) {
        // 处理断开连接的情况
        if (target == null) {
            connected = null;
            this.margin = 0;
            this.goneMargin = -1;
            this.mode = Mode.RELAXED;
            // Unlinking records resolution 2, while reset records 0.
            this.resolution = 2;
            return true;
        }

        // 非强制连接时，检查是否允许连接
        if (!forceConnection) {
            boolean allowed = true;

            // 类型不同时，根据当前锚点类型决定允许的目标类型
            if (target.type != this.type) {
                // For different types, a vertical side links only to a vertical side and a
                // horizontal side only to a horizontal side; each may also link to the guideline
                // centre on its axis when the target belongs to a GuidelineWidget. CENTER links to
                // anything except BASELINE, CENTER_X and CENTER_Y.
                switch (this.type) {
                    case TOP:
                    case BOTTOM:
                        allowed = target.type == AnchorType.TOP || target.type == AnchorType.BOTTOM;
                        if (target.owner instanceof GuidelineWidget) {
                            allowed = allowed || target.type == AnchorType.CENTER_Y;
                        }
                        break;
                    case LEFT:
                    case RIGHT:
                        allowed = target.type == AnchorType.LEFT || target.type == AnchorType.RIGHT;
                        if (target.owner instanceof GuidelineWidget) {
                            allowed = allowed || target.type == AnchorType.CENTER_X;
                        }
                        break;
                    case CENTER:
                        allowed = target.type != AnchorType.BASELINE &&
                                target.type != AnchorType.CENTER_X &&
                                target.type != AnchorType.CENTER_Y;
                        break;
                    // BASELINE, CENTER_X, CENTER_Y and NONE never link to a different type unless
                    // the connection is forced.
                    default:
                        allowed = false;
                        break;
                }
            } else if (this.type == AnchorType.CENTER) {
                // CENTER 锚点不能连接到另一个 CENTER 锚点
                allowed = false;
            } else if (this.type == AnchorType.BASELINE) {
                // 基线之间的连接要求两端控件都有基线
                LayoutWidget targetOwner = target.owner;
                allowed = targetOwner.hasBaseline() && owner.hasBaseline();
            }

            // A rejected connection returns before any field changes, so the previous link stays.
            if (!allowed) {
                return false;
            }
        }

        // 建立连接
        connected = target;

        // 设置边距（负值按 0 处理）
        if (margin > 0) {
            this.margin = margin;
        } else {
            this.margin = 0;
        }

        // goneMargin is stored as given, including -1 for none.
        this.goneMargin = goneMargin;
        this.mode = strength;
        this.resolution = connectionCreator;

        return true;
    }

    /**
     * 控件为 GONE(8) 时返回 0；目标控件为 GONE 且设置了 goneMargin 时返回 goneMargin。
     */
    public final int getMargin() {
        // Example: with margin 16 and goneMargin 4, a gone owner gives 0, a gone target owner
        // gives 4, and both visible gives 16.
        if (owner.visibility == 8) {
            return 0;
        }

        if (goneMargin >= 0 && connected != null && connected.owner.visibility == 8) {
            return goneMargin;
        }

        return margin;
    }

    public final void reset() {
        connected = null;
        margin = 0;
        goneMargin = -1;
        // reset leaves the solver as it is and sets mode to NORMAL, whereas a null connect sets
        // RELAXED.
        mode = Mode.NORMAL;
        resolution = 0;
        strength = Strength.WEAK;
    }

    public final boolean isConnected() {
        return connected != null;
    }

    @Override
    public final String toString() {
        HashSet<LayoutAnchor> visited = new HashSet();
        String str = owner.debugName + ":" + type.toString();
        if (connected != null) {
            str += " connected to " + connected.describe(visited);
        }
        return str;
    }
}
