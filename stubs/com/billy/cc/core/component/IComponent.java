// Stand-in for the CC component bus library (com.billy.cc.core.component), which no registry here
// serves; written from the app's calls only. CC finds the app's components.
package com.billy.cc.core.component;

/**
 * A component reachable by its name. onCall handles one action and answers it with
 * {@link CC#sendCCResult}; it returns true only when that answer comes later.
 */
public interface IComponent {

    String getName();

    boolean onCall(CC cc);
}
