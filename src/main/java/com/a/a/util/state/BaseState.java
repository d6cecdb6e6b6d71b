/*
 * Default no-op enter and exit, so subclasses need only processMessage.
 */
package com.a.a.util.state;

public abstract class BaseState implements State {
    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }
}
