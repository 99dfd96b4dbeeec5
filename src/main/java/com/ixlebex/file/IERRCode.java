package com.ixlebex.file;

/**
 * 上传协议的错误码接口：实体和编解码器实现它以便直接使用其中的常量（目前没有用到的常量）。
 */
public interface IERRCode {
}
