// Stand-in for the video SDK's MediaFormatValidator (no camera, codec or GL runs here).
package com.zalsaza.mediarecord.mediacodec;

public class MediaFormatValidator {
}
