package com.solnonex.mmc.enums;

/**
 * 默认图片的枚举
 */
public enum DefaultImageEnum {

    /** 点赞 */
    LIKE,
    /** 买手头像 */
    BUYER_AVATAR,
    /** 用户头像 */
    USER_AVATAR,
    /** 大商品图片 */
    PRODUCT_BIG,
    /** 小商品图片 */
    PRODUCT_SMALL,
    /** 热度*/
    PRODUCT_HOT,
    /** 通知 */
    NOTICE,
    /** 自定义爱好商品图片 */
    CUSTOM_HOBBY_PRODUCT;
}
