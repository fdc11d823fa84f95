/*
 * Stand-in for the event bus interface of the async-otto library (de.psdev:async-otto), which no
 * registry here serves. Written from this app's callers: register, unregister and post.
 */
package de.psdev.asyncotto;

public interface EventBus {

    void register(Object subscriber);

    void unregister(Object subscriber);

    void post(Object event);
}
