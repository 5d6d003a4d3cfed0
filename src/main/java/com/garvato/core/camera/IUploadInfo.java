package com.garvato.core.camera;

/**
 * 发送的时候必须要拥有的属性
 */
public interface IUploadInfo {
}
