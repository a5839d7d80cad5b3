/*
 * Stand-in for the QuickSDK account and payment service (not rebuilt here): the order of a payment.
 */
package com.quicksdk.entity;

public class OrderInfo {
    private String cpOrderID, goodsName, goodsID, extrasParams, goodsDesc;
    private double amount, price;
    private int count;

    public String getCpOrderID() { return cpOrderID; }
    public void setCpOrderID(String cpOrderID) { this.cpOrderID = cpOrderID; }
    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
    public void setAmount(double amount) { this.amount = amount; }
    public void setGoodsID(String goodsID) { this.goodsID = goodsID; }
    public void setPrice(double price) { this.price = price; }
    public void setExtrasParams(String extrasParams) { this.extrasParams = extrasParams; }
    public void setCount(int count) { this.count = count; }
    public void setGoodsDesc(String goodsDesc) { this.goodsDesc = goodsDesc; }

    @Override
    public String toString() {
        return "order[cpOrderID=" + cpOrderID + ", goods=" + goodsName + ", goodsID=" + goodsID
                + ", amount=" + amount + ", price=" + price + ", count=" + count + ", desc="
                + goodsDesc + ", extras=" + extrasParams + "]";
    }
}
