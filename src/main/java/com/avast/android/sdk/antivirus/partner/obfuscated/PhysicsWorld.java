/*
 * Keeps a rigid-body world in two doubly linked lists, newest first, one of bodies and one of
 * joints; each joint also puts one edge into each of its two bodies' jointList. step clears the
 * islandFlag marks, then for each active body of non-zero type integrates force and damping,
 * applies the shared joints and moves the position. Force is zeroed after each solved body, so
 * forces must be applied again before every step. destroyBody destroys every joint of the body
 * before unlinking it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class PhysicsWorld {
    private Body bodyHead;
    private int bodyCount;
    private Joint jointHead;
    private int jointCount;
    private final Vector2 pool;

    public PhysicsWorld() {
        this(new Vector2());
    }

    public PhysicsWorld(Vector2 pool) {
        this.pool = pool;
        bodyHead = null;
        jointHead = null;
        bodyCount = 0;
        jointCount = 0;
    }

    private void logBodies() {
        Body body = bodyHead;
        while (body != null) {
            DebugLog.log("world has body ====>>> " + body);
            body = body.next;
        }
    }

    /**
     * Flags are reset first so that marks from the previous step do not make bodies or joints be
     * skipped.
     */
    private void solve(float timeStep) {
        for (Body body = bodyHead; body != null; body = body.next) {
            body.islandFlag = false;
        }
        for (Joint joint = jointHead; joint != null; joint = joint.next) {
            joint.islandFlag = false;
        }
        // integrate every active body of non-zero type that was not handled yet in this step
        for (Body body = bodyHead; body != null; body = body.next) {
            if (!body.islandFlag && body.active && body.getType() != 0) {
                solveIsland(body, timeStep);
                // The body is flagged only after its own solve, so later bodies see it as finished
                // and skip the joints they share with it.
                body.islandFlag = true;
                body.force.setZero();
            }
        }
    }

    /**
     * Force 10, invMass 0.5 and timeStep 0.1 add 0.5 to the velocity; damping 0.5 with timeStep
     * 0.1 then divides by 1.05, turning velocity 10 into about 9.52.
     */
    private void solveIsland(Body body, float timeStep) {
        body.beforeSolve();
        body.velocity.add(body.force.scale(body.invMass).scale(timeStep));
        body.velocity.scale(1.0f / (body.damping * timeStep + 1.0f));
        for (JointEdge edge = body.jointList; edge != null; edge = edge.next) {
            Joint joint = edge.joint;
            // Each joint is handled once per step: the first endpoint to reach it marks it, and
            // its constraints run only if the other body is active and not yet solved.
            if (!joint.islandFlag) {
                joint.islandFlag = true;
                Body body2 = edge.other;
                if (!body2.islandFlag && body2.active) {
                    joint.initVelocityConstraints(body, timeStep);
                    for (int i = 0; i < 4; i++) {
                        edge.joint.solveVelocityConstraints(body);
                    }
                }
            }
        }
        // Position moves with the velocity just updated, so velocity 2 and timeStep 0.5 move the
        // body by 1.
        Vector2 vector2 = body.position;
        vector2.x += body.velocity.x * timeStep;
        vector2.y += body.velocity.y * timeStep;
        body.afterSolve();
    }

    /**
     * Prepends and counts the body; with DebugLog enabled it logs every body after each creation.
     */
    public Body createBody(Vector2 location2, int l, int h, float density, float friction, String name) {
        Body body = new Body(location2, l, h, density, friction);
        body.setName(name);
        body.prev = null;
        body.next = bodyHead;
        if (bodyHead != null) {
            bodyHead.prev = body;
        }
        bodyHead = body;
        bodyCount++;
        if (DebugLog.isEnabled()) {
            logBodies();
        }
        return body;
    }

    /**
     * When Joint.create returns null nothing is linked or counted. Otherwise edgeA is prepended to
     * body A's jointList pointing at body B, and edgeB the reverse.
     */
    public Joint createJoint(JointDef def) {
        Joint joint = Joint.create(this, def);
        if (joint == null) {
            return null;
        }
        joint.prev = null;
        joint.next = jointHead;
        if (jointHead != null) {
            jointHead.prev = joint;
        }
        jointHead = joint;
        jointCount++;
        joint.edgeA.joint = joint;
        joint.edgeA.other = joint.getBodyB();
        joint.edgeA.prev = null;
        joint.edgeA.next = joint.getBodyA().jointList;
        if (joint.getBodyA().jointList != null) {
            joint.getBodyA().jointList.prev = joint.edgeA;
        }
        joint.getBodyA().jointList = joint.edgeA;
        joint.edgeB.joint = joint;
        joint.edgeB.other = joint.getBodyA();
        joint.edgeB.prev = null;
        joint.edgeB.next = joint.getBodyB().jointList;
        if (joint.getBodyB().jointList != null) {
            joint.getBodyB().jointList.prev = joint.edgeB;
        }
        joint.getBodyB().jointList = joint.edgeB;
        return joint;
    }

    /**
     * Does nothing when the world count is zero; otherwise destroys each attached joint, then
     * unlinks the body from the world list.
     */
    public void destroyBody(Body body) {
        if (bodyCount <= 0) {
            return;
        }
        JointEdge jn = body.jointList;
        while (jn != null) {
            // The next edge is saved first because destroyJoint clears this edge's next pointer.
            JointEdge jn0 = jn.next;
            Joint jointo = jn.joint;
            if (jointo != null) {
                destroyJoint(jointo);
            }
            body.jointList = jn0;
            jn = jn0;
        }
        body.jointList = null;
        if (body.prev != null) {
            body.prev.next = body.next;
        }
        if (body.next != null) {
            body.next.prev = body.prev;
        }
        if (body == bodyHead) {
            bodyHead = body.next;
        }
        bodyCount--;
    }

    /**
     * Unlinks the joint from the world list and each edge from its body's jointList, moving a list
     * head forward when the removed item was first.
     */
    public void destroyJoint(Joint joint) {
        if (jointCount <= 0) {
            return;
        }
        if (joint.prev != null) {
            joint.prev.next = joint.next;
        }
        if (joint.next != null) {
            joint.next.prev = joint.prev;
        }
        if (joint == jointHead) {
            jointHead = joint.next;
        }
        Body body2 = joint.getBodyA();
        Body body3 = joint.getBodyB();
        if (joint.edgeA.prev != null) {
            joint.edgeA.prev.next = joint.edgeA.next;
        }
        if (joint.edgeA.next != null) {
            joint.edgeA.next.prev = joint.edgeA.prev;
        }
        if (joint.edgeA == body2.jointList) {
            body2.jointList = joint.edgeA.next;
        }
        joint.edgeA.prev = null;
        joint.edgeA.next = null;
        if (joint.edgeB.prev != null) {
            joint.edgeB.prev.next = joint.edgeB.next;
        }
        if (joint.edgeB.next != null) {
            joint.edgeB.next.prev = joint.edgeB.prev;
        }
        if (joint.edgeB == body3.jointList) {
            body3.jointList = joint.edgeB.next;
        }
        joint.edgeB.prev = null;
        joint.edgeB.next = null;
        jointCount--;
    }

    public Vector2 getPool() {
        return this.pool;
    }

    public void step(float timeStep) {
        solve(timeStep);
    }
}
