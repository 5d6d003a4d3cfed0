// Stand-in for the host app's core framework: marker of a core (service) interface.
package com.garvato.core;

public interface IBaseCore {
}
