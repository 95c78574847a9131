/*
 * Combines Element and DeclarationDescriptor into a node type that dispatches a typed visitor with
 * extra data and offers copy and seal operations.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * A node that accepts a DeclarationVisitor.
 */
public interface VisitableNode
    extends
        Element,
        DeclarationDescriptor {

    public <R, D extends Object> R accept(
        DeclarationVisitor<R, D> visitor,
        D data
    );

    public VisitableNode copy();

    public VisitableNode seal();
}
