// Stand-in for the video SDK's SampleType.
package com.zalsaza.api.common;

public enum SampleType {
    VIDEO, AUDIO
}
