/*
 * Stand-in for the QuickSDK account and payment service (not rebuilt here): keeps the product code given at init.
 */
package com.quicksdk.utility;

public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private String productCode = "";

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
