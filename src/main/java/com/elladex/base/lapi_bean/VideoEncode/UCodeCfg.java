package com.elladex.base.lapi_bean.VideoEncode;

/**
 * VideoStreamCfg 中的 UCodeCfg，只作占位，没有读取其中的内容
 */
public class UCodeCfg {

}
