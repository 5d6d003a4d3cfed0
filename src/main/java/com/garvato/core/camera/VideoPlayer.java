package com.garvato.core.camera;

public class VideoPlayer {
}
