// Stand-in for the host app's core framework: the older base class of core implementations.
package com.garvato.core;

public abstract class CoreBase extends AbstractBaseCore {
}
