package com.telnevio.rainbow.browser.jsapi.plugin.device.idcard.bluetooth;

/**
 * What the reader gives from one ID card: name, gender, ethnic group (folk), birthday, address,
 * ID number, issuing agency and the validity range (start and end date). photo (base64 image),
 * fingerPrint and cardNumber stay null when the reader does not deliver them.
 */
class CardInfo {

    private String name;
    private String gender;
    private String folk;
    private String birthday;
    private String address;
    private String id;
    private String agency;
    private String expireStart;
    private String expireEnd;
    private String photo;
    private String fingerPrint;
    private String cardNumber;

    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    String getGender() {
        return gender;
    }

    void setGender(String gender) {
        this.gender = gender;
    }

    String getFolk() {
        return folk;
    }

    void setFolk(String folk) {
        this.folk = folk;
    }

    String getBirthday() {
        return birthday;
    }

    void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }

    String getId() {
        return id;
    }

    void setId(String id) {
        this.id = id;
    }

    String getAgency() {
        return agency;
    }

    void setAgency(String agency) {
        this.agency = agency;
    }

    String getExpireStart() {
        return expireStart;
    }

    void setExpireStart(String expireStart) {
        this.expireStart = expireStart;
    }

    String getExpireEnd() {
        return expireEnd;
    }

    void setExpireEnd(String expireEnd) {
        this.expireEnd = expireEnd;
    }

    String getPhoto() {
        return photo;
    }

    String getFingerPrint() {
        return fingerPrint;
    }

    String getCardNumber() {
        return cardNumber;
    }
}
