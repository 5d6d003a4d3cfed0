// Stand-in for the host app's RecordSettingsProvider: the recorder settings of the short-video config.
package com.garvato.core.foundation;

public class RecordSettingsProvider extends TinyVideoConfigCoreImpl {
}
