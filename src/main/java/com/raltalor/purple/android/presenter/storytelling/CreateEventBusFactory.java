package com.raltalor.purple.android.presenter.storytelling;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.psdev.asyncotto.EventBus;

/**
 * Factory of the presenter screen's event bus ({@link StorytellingModule#createEventBus()}). Each
 * get() makes a new bus; the component scopes it to one per screen.
 */
public final class CreateEventBusFactory implements Factory<EventBus> {

    private static final CreateEventBusFactory INSTANCE = new CreateEventBusFactory();

    @Override
    public EventBus get() {
        return Preconditions.checkNotNull(StorytellingModule.createEventBus(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<EventBus> create() {
        return INSTANCE;
    }
}
