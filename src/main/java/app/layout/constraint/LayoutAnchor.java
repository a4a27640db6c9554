/*
 * Models one side or axis of a layout widget as a node in a constraint graph. Connecting an anchor
 * records its target, margin and gone margin, and also adds the anchor to the target's dependents
 * set, so links can be walked both ways; reset undoes that registration and restores the defaults.
 * canConnect decides which anchor types may link. Once a position is known, resolve stores it as
 * an offset that getEffectiveMargin reports, while getMargin picks the plain or gone margin from
 * the widgets' visibility. addToSolver and hasResolvedDependents walk the dependents set.
 */
package app.layout.constraint;

import androidx.constraintlayout.solver.SolverVariable;
import androidx.constraintlayout.solver.widgets.ConstraintAnchor;
import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.HelperWidget;
import androidx.constraintlayout.solver.widgets.analyzer.Grouping;
import androidx.constraintlayout.solver.widgets.analyzer.WidgetGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class LayoutAnchor {
    /**
     * Anchors whose target is this one. The set is created on the first incoming connect and set
     * back to null when its last member is removed, so readers must null-check it.
     */
    public HashSet dependents = null;
    /**
     * Set only by resolve and cleared by reset; while it is false, getEffectiveMargin ignores
     * offset.
     */
    public boolean resolved;
    public int margin = 0;
    public final ConstraintWidget owner;
    /**
     * Null means unconnected, and isConnected tests exactly this.
     */
    public LayoutAnchor target;
    public final ConstraintAnchor.Type type;
    public int offset;
    public SolverVariable solverVariable;
    /**
     * Integer.MIN_VALUE marks that no gone margin was given, and getMargin then falls back to
     * margin.
     */
    public int goneMargin = Integer.MIN_VALUE;

    public LayoutAnchor(ConstraintWidget layoutWidget, ConstraintAnchor.Type constraintAnchor$Type) {
        this.owner = layoutWidget;
        this.type = constraintAnchor$Type;
    }

    /**
     * Connects without force and with no gone margin, so canConnect can still reject the link, in
     * which case nothing changes.
     */
    public final void connect(LayoutAnchor target, int margin) {
        this.connectWithGone(target, margin, Integer.MIN_VALUE, false);
    }

    /**
     * A null target disconnects this anchor through reset and still returns true. Without force, a
     * link that canConnect rejects returns false and leaves every field untouched. Otherwise the
     * target, both margins and the back-link in target.dependents are all written.
     */
    public final boolean connectWithGone(LayoutAnchor target, int margin, int goneMargin, boolean force) {
        HashSet hashSet;
        if (target == null) {
            this.reset();
            return true;
        }
        if (!force && !this.canConnect(target)) {
            return false;
        }
        this.target = target;
        // The set is created lazily, so an anchor that nothing targets carries no set.
        if (this.target.dependents == null) {
            this.target.dependents = new HashSet();
        }
        if ((hashSet = this.target.dependents) != null) {
            hashSet.add(this);
        }
        this.margin = margin;
        this.goneMargin = goneMargin;
        return true;
    }

    /**
     * Hands each dependent's owning widget to Grouping.findDependents with the given orientation,
     * groups and widget group; with no dependents it does nothing.
     */
    public final void addToSolver(int orientation, ArrayList groups, WidgetGroup widgetGroup) {
        LayoutAnchor dependent;
        HashSet hashSet = this.dependents;
        if (hashSet != null) {
            for (Object object : hashSet) {
                dependent = (LayoutAnchor)object;
                Grouping.findDependents(dependent.owner, orientation, groups, widgetGroup);
            }
        }
    }

    /**
     * Visibility 8 is View.GONE. A gone owner contributes no margin at all, and this is checked
     * before the gone margin. Example: margin 16 and goneMargin 4 give 4 when the target is gone
     * and 16 when it is visible; a goneMargin left at Integer.MIN_VALUE gives 16 either way.
     */
    public final int getMargin() {
        if (this.owner.getVisibility() == 8) {
            return 0;
        }
        int goneMargin = this.goneMargin;
        // The gone margin applies only when the target widget is gone
        if (goneMargin != Integer.MIN_VALUE && this.target != null && this.target.owner.getVisibility() == 8) {
            return goneMargin;
        }
        return this.margin;
    }

    /**
     * Reports 0 until resolve has run; after resolve(12) it reports 12.
     */
    public final int getEffectiveMargin() {
        if (!this.resolved) {
            return 0;
        }
        return this.offset;
    }

    /**
     * Maps this anchor's type ordinal to the owner's matching ConstraintAnchor. Ordinals 1 to 4
     * give mLeft, mTop, mRight and mBottom, ordinals 0 and 5 to 8 give null, and any other ordinal
     * throws AssertionError.
     */
    public final ConstraintAnchor getAnchorOfType() {
        switch (this.type.ordinal()) {
            case 0:
            case 5:
            case 6:
            case 7:
            case 8: {
                return null;
            }
            case 1: {
                return this.owner.mLeft;
            }
            case 2: {
                return this.owner.mTop;
            }
            case 3: {
                return this.owner.mRight;
            }
            case 4: {
                return this.owner.mBottom;
            }
            default: {
                throw new AssertionError(this.type.name());
            }
        }
    }

    /**
     * Returns true as soon as one dependent's anchor on the opposite side of its widget is
     * connected, and false when there are no dependents.
     */
    public final boolean hasResolvedDependents() {
        HashSet hashSet = this.dependents;
        if (hashSet == null) {
            return false;
        }
        Iterator iterator = hashSet.iterator();
        while (iterator.hasNext()) {
            LayoutAnchor layoutAnchor;
            LayoutAnchor dependent = layoutAnchor = (LayoutAnchor)iterator.next();
            // The dependent's own side is connected by definition; its opposite side is tested.
            if (!dependent.getAnchorOfType().getOpposite().isConnected()) continue;
            return true;
        }
        return false;
    }

    public final boolean isConnected() {
        if (this.target != null) {
            return true;
        }
        return false;
    }

    /**
     * Decides from the two anchor types whether a link may be made, and refuses a null argument.
     */
    public final boolean canConnect(LayoutAnchor layoutAnchor) {
        if (layoutAnchor == null) {
            return false;
        }
        ConstraintAnchor.Type baseline = ConstraintAnchor.Type.BASELINE;
        ConstraintAnchor.Type ownType = this.type;
        ConstraintWidget targetWidget = layoutAnchor.owner;
        ConstraintAnchor.Type targetType = layoutAnchor.type;
        if (targetType == ownType) {
            // Baselines connect only when both widgets have one
            if (ownType != baseline) return true;
            if (!targetWidget.hasBaseline()) return false;
            if (!this.owner.hasBaseline()) return false;
            return true;
        }
        ConstraintAnchor.Type left = ConstraintAnchor.Type.LEFT;
        ConstraintAnchor.Type right = ConstraintAnchor.Type.RIGHT;
        ConstraintAnchor.Type top = ConstraintAnchor.Type.TOP;
        ConstraintAnchor.Type bottom = ConstraintAnchor.Type.BOTTOM;
        ConstraintAnchor.Type centerX = ConstraintAnchor.Type.CENTER_X;
        ConstraintAnchor.Type centerY = ConstraintAnchor.Type.CENTER_Y;
        // Uses the same ordinals as getAnchorOfType, so cases 1 and 3 are the horizontal sides and
        // cases 2 and 4 the vertical ones.
        switch (ownType.ordinal()) {
            case 7: 
            case 8: 
            // These ordinals never connect to a type other than their own.
            case 0: {
                return false;
            }
            case 6: {
                // Ordinal 6 accepts every other type except baseline and the two center axes.
                if (targetType != baseline && targetType != centerX) {
                    if (targetType == centerY) return false;
                    return true;
                }
                return false;
            }
            case 5: {
                if (targetType == left) return false;
                if (targetType != right) return true;
                return false;
            }
            case 1: 
            case 3: {
                // A horizontal side links to either horizontal side. It links to a CENTER_X anchor
                // only when that anchor's widget is a HelperWidget.
                if (targetType != left && targetType != right) {
                    if (!(targetWidget instanceof HelperWidget)) return false;
                    if (targetType == centerX) return true;
                    return false;
                }
                return true;
            }
            case 2: 
            case 4: {
                // A vertical side links to either vertical side. It links to a CENTER_Y anchor
                // only when that anchor's widget is a HelperWidget.
                if (targetType != top && targetType != bottom) {
                    if (!(targetWidget instanceof HelperWidget)) return false;
                    if (targetType == centerY) return true;
                    return false;
                }
                return true;
            }
        }
        // Reached only for an ordinal that the switch does not list.
        throw new AssertionError(ownType.name());
    }

    /**
     * Removes this anchor from its target's dependents and drops that set once it is empty, so the
     * target is left with null dependents. It then returns every field except owner, type and
     * solverVariable to its initial value.
     */
    public final void reset() {
        HashSet hashSet;
        if (this.target != null && (hashSet = this.target.dependents) != null) {
            hashSet.remove(this);
            if (this.target.dependents.size() == 0) {
                this.target.dependents = null;
            }
        }
        this.dependents = null;
        this.target = null;
        this.margin = 0;
        this.goneMargin = Integer.MIN_VALUE;
        this.resolved = false;
        this.offset = 0;
    }

    /**
     * Creates the solver variable once and afterwards resets the same object, so repeated solves
     * reuse it.
     */
    public final void ensureSolverVariable() {
        if (this.solverVariable == null) {
            this.solverVariable = new SolverVariable(SolverVariable.Type.UNRESTRICTED, null);
        } else {
            this.solverVariable.reset();
        }
    }

    /**
     * Records a computed offset and marks the anchor resolved, after which getEffectiveMargin
     * returns n.
     */
    public final void resolve(int n) {
        this.offset = n;
        this.resolved = true;
    }

    @Override
    public final String toString() {
        // Gives the owner's debug name and the anchor type, for example button:LEFT.
        return this.owner.getDebugName() + ":" + this.type.toString();
    }
}
