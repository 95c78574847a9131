/*
 * Wires a ScanManager's dependencies. builder() returns a ComponentBuilder whose build() creates a
 * ScanComponent, and that component's constructor sets up five providers once. inject then pulls a
 * listener, a session, an updater and a server resolver from those providers and stores each into
 * the manager through ObjectFieldSetters. The result provider is created from the same request and
 * scheduler providers held in the component's fields.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.ListenerFactory;
import com.avast.android.sdk.antivirus.partner.obfuscated.MemoizingSupplier;
import com.avast.android.sdk.antivirus.partner.obfuscated.ObjectFieldSetters;
import com.avast.android.sdk.antivirus.partner.obfuscated.Preconditions2;
import com.avast.android.sdk.antivirus.partner.obfuscated.RequestProvider;
import com.avast.android.sdk.antivirus.partner.obfuscated.ResultFactory;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanInjector;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanListener;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanModule;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanSession;
import com.avast.android.sdk.antivirus.partner.obfuscated.SchedulerFactory;
import com.avast.android.sdk.antivirus.partner.obfuscated.SchedulerModule;
import com.avast.android.sdk.antivirus.partner.obfuscated.SessionProviderFactory;
import com.avast.android.sdk.antivirus.partner.obfuscated.uj1;

public abstract class ComponentFactory {
    public static ComponentBuilder builder() {
        return new ComponentBuilder();
    }

    public static final class ComponentBuilder {

        /**
         * Preconditions2 fails on a null module, and the same builder is returned for chaining.
         */
        public ComponentBuilder withModule(ScanModule module) {
            Preconditions2.checkNotNull(module);
            return this;
        }

        public ScanInjector build() {
            return new ScanComponent();
        }
    }

    public static final class ScanComponent implements ScanInjector {
        public MemoizingSupplier commandsProvider;
        public MemoizingSupplier webClientProvider;
        public MemoizingSupplier clientProvider;
        public MemoizingSupplier schedulerProvider;
        public MemoizingSupplier taskProvider;

        public final ScanComponent self = this;

        public ScanComponent() {
            initProviders();
        }

        @Override
        public void inject(ScanManager scanManager) {
            injectMembers(scanManager);
        }

        /**
         * Order matters here: clientProvider and the scheduler provider must exist before
         * taskProvider, which is created from both.
         */
        public final void initProviders() {
            this.commandsProvider = uj1.b(ListenerFactory.create());
            this.webClientProvider = uj1.b(SessionProviderFactory.getInstance());
            this.clientProvider = uj1.b(RequestProvider.getInstance());
            MemoizingSupplier provider = uj1.b(SchedulerFactory.create(SchedulerModule.create()));
            this.schedulerProvider = provider;
            this.taskProvider = uj1.b(ResultFactory.create(this.clientProvider, provider));
        }

        /**
         * Each setter receives a cast of a provider's get(). The config slot takes the value from
         * taskProvider and the settings slot the value from clientProvider, so a provider
         * returning another type fails here with ClassCastException.
         */
        public final ScanManager injectMembers(ScanManager scanManager) {
            ObjectFieldSetters.setListener(scanManager, (ScanListener) this.commandsProvider.get());
            ObjectFieldSetters.setSession(scanManager, (ScanSession) this.webClientProvider.get());
            ObjectFieldSetters.setConfig(scanManager, (VirusDefinitionsUpdater) this.taskProvider.get());
            ObjectFieldSetters.setSettings(scanManager, (UpdateServerResolver) this.clientProvider.get());
            return scanManager;
        }
    }

}
