package com.elladex.base.mvp.model;

/**
 * 数据模型公共基类，本地数据与网络数据的 Model 都继承它
 */
public abstract class CommonModel extends BaseModel {

}
