// Stand-in for the data binding runtime's DataBindingComponent (not served here): what generated bindings get their adapters from.
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface BindingComponent {
}
