/*
 * Adapts AppModule.provideIssueBroadcastReceiver to Dagger's Factory interface, so the receiver
 * can be injected.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.services.IssueBroadcastReceiver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IssueBroadcastReceiverFactory implements Factory<IssueBroadcastReceiver> {
    /**
     * The module is this factory's only state; it is kept for the factory's lifetime and asked for
     * the receiver again on each get().
     */
    private final AppModule module;

    public IssueBroadcastReceiverFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public IssueBroadcastReceiver get() {
        return provideIssueBroadcastReceiver(module);
    }

    public static IssueBroadcastReceiverFactory create(AppModule module) {
        return new IssueBroadcastReceiverFactory(module);
    }

    /**
     * Passes on whatever IssueBroadcastReceiver.get() returns through the module, and throws
     * NullPointerException rather than yielding null.
     */
    public static IssueBroadcastReceiver provideIssueBroadcastReceiver(AppModule module) {
        return Preconditions.checkNotNull(module.provideIssueBroadcastReceiver(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
