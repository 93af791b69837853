/*
 * Stand-in for the Baidu OCR SDK: the fields the cloud reads off a bank card. The cloud recogniser
 * is not here, so OCR never produces one (see OCR).
 */
package com.baidu.ocr.sdk.model;

public class BankCardResult {

    private String bankName;
    private String bankCardNumber;
    private String bankCardType;

    public String getBankName() {
        return bankName;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public String getBankCardType() {
        return bankCardType;
    }
}
