// Stand-in for the host app's core framework: marker of an object that receives core events.
package com.garvato.core;

public interface ICoreClient {
}
