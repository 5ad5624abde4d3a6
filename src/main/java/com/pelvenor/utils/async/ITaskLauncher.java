package com.pelvenor.utils.async;

/**
 * <p>
 * Identify a task which a launch method. Only implement the interface directly on classes that could be launched from
 * the outside and not only as sub-task of other.
 * </p>
 * <p>
 * <i>Generally, an {@link ITaskLauncher} is done to use the dedicated dialog or notifier.</i>
 * </p>
 */
public interface ITaskLauncher {
}
