package com.solnonex.mmc.model;

import java.io.Serializable;

/**
 * 所有接口返回model的基类，AsyncHttpUtil 按子类型用Gson解析
 */
public class MDModel implements Serializable {
}
