/*
 * Holds the settings for a joint linking two bodies. The defaults are an origin anchor, unlimited
 * force, a frequency of 6 Hz and a damping ratio of 0.8.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class JointSettings
{
    public PhysicsBody bodyA;

    public PhysicsBody bodyB;

    public final PlanarVector anchor = new PlanarVector();

    public float maxForce;

    public float frequencyHz;

    public float dampingRatio;

    public JointSettings()
    {
        anchor.setXY(0.0f, 0.0f);
        maxForce = Float.MAX_VALUE;
        frequencyHz = 6.0f;
        dampingRatio = 0.8f;
    }
}
