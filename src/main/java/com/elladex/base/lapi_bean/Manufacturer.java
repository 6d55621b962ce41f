package com.elladex.base.lapi_bean;

/**
 * IntegrationInfo 中的 ManufacturerInfo，只作占位，没有读取其中的内容
 */
public class Manufacturer {

}
