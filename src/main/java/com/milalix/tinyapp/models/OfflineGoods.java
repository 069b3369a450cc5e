package com.milalix.tinyapp.models;

/**
 * Read-only server model of one offline goods item: name, link and picture. With no setters, only
 * deserialisation fills them.
 */
public class OfflineGoods {
    private String goodsName;
    private String goodsLink;
    private String goodsPicture;

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsLink() {
        return goodsLink;
    }

    public String getGoodsPicture() {
        return goodsPicture;
    }
}
