/*
 * Holds eighteen string fields describing one MMS record and lets it travel between components as
 * a Parcelable. Callers fill it through the setters, or rebuild it from a Parcel through CREATOR.
 * writeToParcel and the Parcel constructor move the fields in one fixed order, and that shared
 * order is what lets an object be rebuilt correctly. Every value, including sizes and power
 * readings, is kept as an unvalidated string.
 */
package com.sec.hiddenmenu;

import android.os.Parcel;
import android.os.Parcelable;

public class MMS_Object implements Parcelable {

    /**
     * The Android runtime looks up a static field named CREATOR to rebuild instances, so its name
     * must stay as it is. createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of nulls of the requested size.
     */
    public static Parcelable.Creator<MMS_Object> CREATOR = new Parcelable.Creator<MMS_Object>() {

        @Override
        public MMS_Object createFromParcel(Parcel source) {
            return new MMS_Object(source);
        }

        @Override
        public MMS_Object[] newArray(int size) {
            return new MMS_Object[size];
        }

    };

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getTxrx() {
        return txrx;
    }

    public void setTxrx(String txrx) {
        this.txrx = txrx;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getDestAddress() {
        return destAddress;
    }

    public void setDestAddress(String destAddress) {
        this.destAddress = destAddress;
    }

    public String getMsgSubject() {
        return msgSubject;
    }

    public void setMsgSubject(String msgSubject) {
        this.msgSubject = msgSubject;
    }

    public String getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(String channelNum) {
        this.channelNum = channelNum;
    }

    public String getpRev() {
        return pRev;
    }

    public void setpRev(String pRev) {
        this.pRev = pRev;
    }

    public String getActivePilot() {
        return activePilot;
    }

    public void setActivePilot(String activePilot) {
        this.activePilot = activePilot;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getEcLo() {
        return ecLo;
    }

    public void setEcLo(String ecLo) {
        this.ecLo = ecLo;
    }

    public String getTxPower() {
        return txPower;
    }

    public void setTxPower(String txPower) {
        this.txPower = txPower;
    }

    public String getRxPower() {
        return rxPower;
    }

    public void setRxPower(String rxPower) {
        this.rxPower = rxPower;
    }

    public String getSID() {
        return SID;
    }

    /**
     * This setter assigns the field SID, taking its value from the parameter sID.
     */
    public void setSID(String sID) {
        SID = sID;
    }

    public String getRssiLevel() {
        return rssiLevel;
    }

    public void setRssiLevel(String rssiLevel) {
        this.rssiLevel = rssiLevel;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getOriginAddress() {
        return originAddress;
    }

    public void setOriginAddress(String originAddress) {
        this.originAddress = originAddress;
    }

    public String getMediaFormat() {
        return mediaFormat;
    }

    public void setMediaFormat(String mediaFormat) {
        this.mediaFormat = mediaFormat;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Returns 0 because the object holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves every field null until a setter fills it. A null field survives parceling, since
     * writeString and readString carry null values.
     */
    public MMS_Object() {

    }

    /**
     * The write order here must match the read order in the Parcel constructor field for field.
     * Inserting, removing or reordering a field on only one side shifts every later value, for
     * example putting txPower into ecLo. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(pageNum);
        dest.writeString(txrx);
        dest.writeString(messageId);
        dest.writeString(destAddress);
        dest.writeString(msgSubject);
        dest.writeString(channelNum);
        dest.writeString(pRev);
        dest.writeString(activePilot);
        dest.writeString(size);
        dest.writeString(ecLo);
        dest.writeString(txPower);
        dest.writeString(rxPower);
        dest.writeString(SID);
        dest.writeString(rssiLevel);
        dest.writeString(timestamp);
        dest.writeString(originAddress);
        dest.writeString(mediaFormat);
        dest.writeString(errorCode);

    }

    /**
     * Reads the eighteen strings in exactly the order writeToParcel writes them. A new field has
     * to be added at the same position in both methods.
     */
    public MMS_Object(Parcel source) {

        pageNum = source.readString();
        txrx = source.readString();
        messageId = source.readString();
        destAddress = source.readString();
        msgSubject = source.readString();
        channelNum = source.readString();
        pRev = source.readString();
        activePilot = source.readString();
        size = source.readString();
        ecLo = source.readString();
        txPower = source.readString();
        rxPower = source.readString();
        SID = source.readString();
        rssiLevel = source.readString();
        timestamp = source.readString();
        originAddress = source.readString();
        mediaFormat = source.readString();
        errorCode = source.readString();

    }

    /**
     * Each field is read and written only through its getter and setter and the two parcel
     * methods; no value is parsed, trimmed or checked anywhere in this class.
     */
    private String pageNum;
    private String txrx;
    private String messageId;
    private String destAddress;
    private String msgSubject;
    private String channelNum;
    private String pRev;
    private String activePilot;
    private String size;
    private String ecLo;
    private String txPower;
    private String rxPower;
    private String SID;
    private String rssiLevel;
    private String timestamp;
    private String originAddress;
    private String mediaFormat;
    private String errorCode;
}
