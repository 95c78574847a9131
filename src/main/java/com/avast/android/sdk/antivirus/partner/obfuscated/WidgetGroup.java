/*
 * Constraint widget that holds an ordered list of child widgets and keeps each child's parent link
 * pointing to this group. addWidget detaches a child from its previous group before it re-parents
 * it. The k0 and n0 overrides first clear the children and then pass the solver state to the group
 * and then to each child.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

public class WidgetGroup extends ConstraintWidget {
    public ArrayList<ConstraintWidget> children = new ArrayList<>();

    public void addWidget(ConstraintWidget constraintWidget) {
        this.children.add(constraintWidget);
        // The previous parent is cast to WidgetGroup, so a child whose parent is any other widget
        // type fails here.
        if (constraintWidget.L() != null) {
            ((WidgetGroup) constraintWidget.L()).removeWidget(constraintWidget);
        }
        constraintWidget.Q0(this);
    }

    public ArrayList<ConstraintWidget> getWidgets() {
        return this.children;
    }

    /**
     * Walks the tree depth first and recurses only into children that are groups. Plain widgets
     * are not touched, so apart from this recursion the method does nothing.
     */
    public void updateWidgets() {
        ArrayList<ConstraintWidget> arrayList = this.children;
        if (arrayList != null) {
            int size = arrayList.size();
            for (int index = 0; index < size; index++) {
                ConstraintWidget constraintWidget = this.children.get(index);
                if (constraintWidget instanceof WidgetGroup) {
                    ((WidgetGroup) constraintWidget).updateWidgets();
                }
            }
        }
    }

    public void removeWidget(ConstraintWidget constraintWidget) {
        this.children.remove(constraintWidget);
        // If the removed child is itself a group, its own k0 override also clears that child's
        // children.
        constraintWidget.k0();
    }

    public void removeAllWidgets() {
        // Unlike removeWidget, this clears the list without calling k0 on the children, so their
        // parent links and state stay as they were.
        this.children.clear();
    }

    @Override
    public void k0() {
        // The children are cleared before the superclass k0 runs.
        this.children.clear();
        super.k0();
    }

    @Override
    public void n0(androidx.constraintlayout.solver.c solverState) {
        // The group's own n0 runs first, then each child's n0 in list order.
        super.n0(solverState);
        int size = this.children.size();
        for (int index = 0; index < size; index++) {
            this.children.get(index).n0(solverState);
        }
    }
}
