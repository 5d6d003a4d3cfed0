// Stand-in for the video SDK's FilterType.
package com.zalsaza.api.common;

public enum FilterType {
    BEAUTYFACE
}
