// Stand-in for the video SDK's marker of fields the native player reads.
package com.zalsaza.player.annotations;

public @interface AccessedByNative {
}
