// Stand-in for the video SDK's hardware transcoder: the same work as the software one.
package com.zalsaza.mediacodec;

import com.zalsaza.mediaprocess.SoftwareCodecEngine;

public class HardwareCodecEngine extends SoftwareCodecEngine {
}
