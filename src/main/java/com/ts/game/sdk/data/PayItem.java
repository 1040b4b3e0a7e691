/*
 * One purchasable product with ID, name, type, integer price, description, sort order and
 * free-form extra text; it is a plain holder built either empty and filled by setters or all at
 * once through the seven-argument constructor.
 */
package com.ts.game.sdk.data;

public class PayItem {
    private String productId; //商品ID
    private String productName; //商品名称
    private int type;
    /**
     * Integer amount; its unit is not fixed by this class.
     */
    private int price;
    private String productDesc; //商品描述
    private int sortOrder; //顺序
    private String extra;//额外信息

    public PayItem() {

    }

    /**
     * Argument order differs from field order: price comes before type, and order is stored into
     * sortOrder; swapping price and type still compiles since both are int.
     */
    public PayItem(String productId, String productName, int price, int type, String productDesc, int order, String extra) {
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.type = type;
        this.productDesc = productDesc;
        this.sortOrder = order;
        this.extra = extra;
    }

    public String getProductId() {
        return productId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPrice() {
        return price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getType() {
        return type;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getExtra() {
        return extra;
    }
}
