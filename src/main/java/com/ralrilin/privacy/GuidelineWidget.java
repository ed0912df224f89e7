/*
 * A zero-thickness guide line inside a parent WidgetContainer, exposing one anchor that the
 * constraint solver places at a fixed offset from the parent's start, a fixed offset from its end,
 * or a fraction between the two. Orientation 1 gives a vertical line on leftAnchor and orientation
 * 0 a horizontal one on topAnchor. The setters keep only one mode active, applyToSolver turns that
 * mode into a solver row, and updateDimensions reads the solved value back into position and size.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;

public final class GuidelineWidget extends ChunkSource {
    /**
     * A value of -1 in percent, begin or end marks that mode as unset.
     */
    protected float percent = -1.0f;
    protected int begin = -1;
    protected int end = -1;
    private LayoutAnchor anchor = topAnchor;
    int orientation = 0;
    private boolean percentRelative = false;
    private int flags = 0;
    private Rectangle helper = new Rectangle();
    private int margin = 8;

    public GuidelineWidget() {
        anchors.clear();
        anchors.add(anchor);
    }

    @Override
    public final LayoutAnchor anchorFor(LayoutAnchor.AnchorType type) {
        // A vertical guideline answers only LEFT and RIGHT queries and a horizontal one only TOP
        // and BOTTOM, both with its single anchor; every other query gets null.
        switch (type) {
            case LEFT:
            case RIGHT:
                if (orientation == 1) {
                    return anchor;
                } else {
                    return null;
                }
            case TOP:
            case BOTTOM:
                if (orientation == 0) {
                    return anchor;
                } else {
                    return null;
                }
            default:
        }
        return null;
    }

    public final void setPercent(float percent) {
        // Values of -1 or less are ignored; an accepted fraction clears begin and end.
        if (percent > -1) {
            this.percent = percent;
            this.begin = -1;
            this.end = -1;
        }
    }

    @Override
    public final void applyToSolver(ConstraintSolver solver) {
        WidgetContainer widget = (WidgetContainer)this.parent;
        if (widget == null) {
            return;
        }
        LayoutAnchor left = widget.anchorFor(LayoutAnchor.AnchorType.LEFT);
        LayoutAnchor right = widget.anchorFor(LayoutAnchor.AnchorType.RIGHT);

        // A vertical guideline measures between the parent's LEFT and RIGHT anchors; a horizontal
        // one swaps in TOP and BOTTOM.
        if (orientation == 0) {
            left = widget.anchorFor(LayoutAnchor.AnchorType.TOP);
            right = widget.anchorFor(LayoutAnchor.AnchorType.BOTTOM);
        }
        // Begin takes precedence over end, and end over percent. For example, with end = 20 the
        // row offsets the anchor by -20 from the parent's far anchor.
        if (begin != -1) {
            solver.addConstraint(ConstraintSolver.createOffsetRow(solver,
                    solver.createVariable(anchor), solver.createVariable(left), begin, false));
        } else if (end != -1) {
            solver.addConstraint(ConstraintSolver.createOffsetRow(solver,
                    solver.createVariable(anchor), solver.createVariable(right), -end, false));
        } else if (percent != -1) {
            solver.addConstraint(ConstraintSolver.createPercentRow(solver,
                    solver.createVariable(anchor), solver.createVariable(left), solver.createVariable(right),
                    percent, percentRelative));
        }
    }

    public final void setOrientation(int orientation) {
        if (this.orientation == orientation) {
            return;
        }
        this.orientation = orientation;
        // The anchors list is rebuilt so that it holds only the anchor matching the new
        // orientation.
        anchors.clear();
        if (this.orientation == 1) {
            anchor = leftAnchor;
        } else {
            anchor = topAnchor;
        }
        anchors.add(anchor);
    }

    public final void setBegin(int begin) {
        if (begin >= 0) {
            percent = -1;
            this.begin = begin;
            this.end = -1;
        }
    }

    public final void setEnd(int end) {
        if (end >= 0) {
            percent = -1;
            begin = -1;
            this.end = end;
        }
    }

    @Override
    public final ArrayList<LayoutAnchor> getAnchors() {
        return anchors;
    }

    @Override
    public final void updateDimensions() {
        if (parent == null) {
            return;
        }
        // The solved anchor value becomes x for a vertical line and y for a horizontal one, and
        // the line spans the whole parent along the other axis.
        int cx = ConstraintSolver.getVariableValue(anchor);
        if (orientation == 1) {
            setX(cx);
            setY(0);
            setHeight(parent.getHeight());
            setWidth(0);
        } else {
            setX(0);
            setY(cx);
            setWidth(parent.getWidth());
            setHeight(0);
        }
    }

    public final int getOrientation() {
        return orientation;
    }

    public final float getPercent() {
        return percent;
    }

    public final int getBegin() {
        return begin;
    }

    public final int getEnd() {
        return end;
    }
}
