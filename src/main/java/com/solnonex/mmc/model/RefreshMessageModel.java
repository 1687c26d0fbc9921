package com.solnonex.mmc.model;

/**
 * otto 事件：定制规则或喜好类型变化后通知首页列表刷新
 */
public class RefreshMessageModel {
}
