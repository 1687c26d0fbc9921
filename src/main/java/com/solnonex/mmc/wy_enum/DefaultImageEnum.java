/*
 * Keys for the default image to show for likes, buyer and user avatars, large, small and hot
 * product images, notices, and a custom hobby product.
 */
package com.solnonex.mmc.wy_enum;

public enum DefaultImageEnum {
    /**
     * 列表喜欢的默认显示图片
     */
    LIKE,
    /**
     * 代购给用户晒单的默认显示图片
     */
    BUYER_AVATAR,
    /**
     * 用户头像
     */
    USER_AVATAR,
    /**
     * 商品大图
     */
    PRODUCT_BIG,
    /**
     * 商品小图
     */
    PRODUCT_SMALL,
    /**
     * 订单内容
     */
    PRODUCT_HOT,
    /**
     * @通知
     */
    NOTICE, CUSTOM_HOBBY_PRODUCT,
}
