/*
 * Callback that saves an object of a registered class to storage.
 */
package com.melnotia.maimai.saver;

public interface ClassSaver {

    <T> void saveClass(T obj);
}
