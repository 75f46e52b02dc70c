package com.jallara.launcher;

/**
 * Callbacks for a tween's lifecycle. onTweenValueChanged receives a from and a to value.
 */
interface TweenCallback {
    /** Called when the tween starts. */
    public void onTweenStarted();

    /** Called when the tween value changes. */
    public void onTweenValueChanged(float from, float to);

    /** Called when the tween ends. */
    public void onTweenFinished();
}
