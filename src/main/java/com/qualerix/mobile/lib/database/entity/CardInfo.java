/*
 * One card's text stored under a master id with an operation timestamp, with a getter and setter
 * for each field.
 */
package com.qualerix.mobile.lib.database.entity;

/**
 * Entity mapped to table "CARD_INFO".
 */
public class CardInfo {

    /**
     * Boxed, so the three-argument constructor can leave it null.
     */
    private Long id;
    private String masterId;
    private String cardInfo;
    private Long operTimestamp;

    public CardInfo() {
    }

    public CardInfo(Long id) {
        this.id = id;
    }

    /**
     * For rows without an id: passes null as the id to the full constructor and sets the other
     * three fields.
     */
    public CardInfo(String masterId, String cardInfo, Long operTimestamp) {
        this(null, masterId, cardInfo, operTimestamp);
    }

    public CardInfo(Long id, String masterId, String cardInfo, Long operTimestamp) {
        this.id = id;
        this.masterId = masterId;
        this.cardInfo = cardInfo;
        this.operTimestamp = operTimestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(String cardInfo) {
        this.cardInfo = cardInfo;
    }

    /**
     * Boxed, so it may be null and throws if unboxed then.
     */
    public Long getOperTimestamp() {
        return operTimestamp;
    }

    public void setOperTimestamp(Long operTimestamp) {
        this.operTimestamp = operTimestamp;
    }

}
