/*
 * Holds a merchant's card together with the few state changes made to it. A card is built either
 * in full, or as new with surplusQuantity equal to quantity and no card_id or QR code yet; two
 * small constructors set only discountNumber or only the time window. updateCoedId sets status to
 * PUT and deleteCard sets it to DELETED, while the stock methods move quantity and surplusQuantity
 * by the same amount. The nested enums map the commands' byte codes to constants and return null
 * for any byte they do not know.
 */
package com.brivitra.domain.market.card.model;

import com.brivitra.domain.merchant.model.MerchantId;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

/**
 * A merchant's WeChat card. dateInfo, timeLimit and businessService hold WeChat's JSON; discountNumber is
 * WeChat's card_id once the card is put; quantity is the whole stock, surplusQuantity what is left of it.
 */
@Data
@NoArgsConstructor
public class Card {

    /**
     * No constructor sets id, so it stays null until setId is called.
     */
    private CardId id;

    private String dealDetail;

    private String gift;

    private String defaultDetail;

    private String description;

    private String dateInfo;

    private String timeLimit;

    private String businessService;

    private MerchantId merchantId;

    /**
     * Maps to the 1 to 5 codeType bytes of the commands through CodeType.value and getType.
     */
    private CodeType codeType;

    private Integer leastCost;

    private Integer reduceCost;

    private Integer discount;

    private Integer quantity;

    /**
     * Moved in step with quantity by addCoedQuantity and reduceCoedQuantity, so quantity minus
     * surplusQuantity, the part already given out, does not change.
     */
    private Integer surplusQuantity;

    /**
     * initGetLimit sets this to 1 whatever it was; editCard can also replace it.
     */
    private Integer getLimit;

    private String logoUrl;

    private String baseCodeType;

    private String brandName;

    private String title;

    private String color;

    private String notice;

    /**
     * A Date here, though CreateCardCommand and EditCardCommand carry Integer timestamps; editCard
     * leaves both Date fields as they were.
     */
    private Date beginTimestamp;

    private Date endTimestamp;

    private String servicePhone;

    private CanUseWithOtherDiscount canUseWithOtherDiscount;

    private CanShare canShare;

    private CanGiveFriend canGiveFriend;

    /**
     * editCard never changes status; only the constructors, the setter, updateCoedId and
     * deleteCard set it.
     */
    private Status status;

    private String customUrl;

    private String customUrlSubTitle;

    private String customUrlName;

    private String discountNumber;

    /**
     * Null on a new card; set through updateQrcodeUrl or the full constructor.
     */
    private String qrcodeUrl;

    private String publicNameId;

    /**
     * Sets every field except id, each taken as given with no checks, surplusQuantity included.
     */
    public Card(String dealDetail, String gift, String defaultDetail, String description, String dateInfo, String timeLimit,
                String businessService, MerchantId merchantId, CodeType codeType, Integer leastCost, Integer reduceCost,
                Integer discount, Integer quantity, Integer surplusQuantity, Integer getLimit, String logoUrl, String baseCodeType,
                String brandName, String title, String color, String notice, Date beginTimestamp, Date endTimestamp,
                String servicePhone, CanUseWithOtherDiscount canUseWithOtherDiscount, CanShare canShare,
                CanGiveFriend canGiveFriend, Status status, String customUrl, String customUrlSubTitle, String customUrlName,
                String discountNumber, String qrcodeUrl, String publicNameId) {
        this.dealDetail = dealDetail;
        this.gift = gift;
        this.defaultDetail = defaultDetail;
        this.description = description;
        this.dateInfo = dateInfo;
        this.timeLimit = timeLimit;
        this.businessService = businessService;
        this.merchantId = merchantId;
        this.codeType = codeType;
        this.leastCost = leastCost;
        this.reduceCost = reduceCost;
        this.discount = discount;
        this.quantity = quantity;
        this.surplusQuantity = surplusQuantity;
        this.getLimit = getLimit;
        this.logoUrl = logoUrl;
        this.baseCodeType = baseCodeType;
        this.brandName = brandName;
        this.title = title;
        this.color = color;
        this.notice = notice;
        this.beginTimestamp = beginTimestamp;
        this.endTimestamp = endTimestamp;
        this.servicePhone = servicePhone;
        this.canUseWithOtherDiscount = canUseWithOtherDiscount;
        this.canShare = canShare;
        this.canGiveFriend = canGiveFriend;
        this.status = status;
        this.customUrl = customUrl;
        this.customUrlSubTitle = customUrlSubTitle;
        this.customUrlName = customUrlName;
        this.discountNumber = discountNumber;
        this.qrcodeUrl = qrcodeUrl;
        this.publicNameId = publicNameId;
    }

    /**
     * A new card, its whole stock still to give out.
     */
    public Card(String dealDetail, String gift, String defaultDetail, String description, String dateInfo, String timeLimit,
                String businessService, MerchantId merchantId, CodeType codeType, Integer leastCost, Integer reduceCost,
                Integer discount, Integer quantity, Integer getLimit, String logoUrl, String baseCodeType, String brandName,
                String title, String color, String notice, Date beginTimestamp, Date endTimestamp, String servicePhone,
                CanUseWithOtherDiscount canUseWithOtherDiscount, CanShare canShare, CanGiveFriend canGiveFriend, Status status,
                String customUrl, String customUrlSubTitle, String customUrlName, String publicNameId) {
        // Passes quantity twice, as the whole stock and as surplusQuantity, and null for
        // discountNumber and qrcodeUrl: with quantity 500 the card starts with 500 of 500 left.
        this(dealDetail, gift, defaultDetail, description, dateInfo, timeLimit, businessService, merchantId, codeType, leastCost,
                reduceCost, discount, quantity, quantity, getLimit, logoUrl, baseCodeType, brandName, title, color, notice,
                beginTimestamp, endTimestamp, servicePhone, canUseWithOtherDiscount, canShare, canGiveFriend, status, customUrl,
                customUrlSubTitle, customUrlName, null, null, publicNameId);
    }

    /**
     * Sets discountNumber alone; every other field, status and stock included, stays null.
     */
    public Card(String discountNumber) {
        this.discountNumber = discountNumber;
    }

    /**
     * Sets only the time window; all other fields stay null.
     */
    public Card(Date beginTimestamp, Date endTimestamp) {
        this.beginTimestamp = beginTimestamp;
        this.endTimestamp = endTimestamp;
    }

    /**
     * Overwrites these fourteen fields with the given values, nulls included; merchantId, stock,
     * status, title, brandName, the value fields and both Date timestamps stay as they were.
     */
    public void editCard(String dateInfo, CodeType codeType, Integer getLimit, String logoUrl, String baseCodeType, String color,
                         String notice, String description, CanShare canShare, CanGiveFriend canGiveFriend, String servicePhone,
                         String customUrl, String customUrlSubTitle, String customUrlName) {
        this.dateInfo = dateInfo;
        this.codeType = codeType;
        this.getLimit = getLimit;
        this.logoUrl = logoUrl;
        this.baseCodeType = baseCodeType;
        this.color = color;
        this.notice = notice;
        this.description = description;
        this.canShare = canShare;
        this.canGiveFriend = canGiveFriend;
        this.servicePhone = servicePhone;
        this.customUrl = customUrl;
        this.customUrlSubTitle = customUrlSubTitle;
        this.customUrlName = customUrlName;
    }

    /**
     * The card was put to WeChat, which gave it this card_id.
     */
    public void updateCoedId(String discountNumber) {
        this.discountNumber = discountNumber;
        // Recording the card_id also moves status to PUT in the same step.
        this.status = Status.PUT;
    }

    public void updateQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public void deleteCard() {
        // Only status changes; discountNumber, stock and every other field stay as they were.
        this.status = Status.DELETED;
    }

    public void addCoedQuantity(Integer number) {
        // Both counts move by the same number: 100 and 60 plus 20 give 120 and 80, so 40 are still
        // given out. A null count or number throws NullPointerException on unboxing.
        this.quantity += number;
        this.surplusQuantity += number;
    }

    public void reduceCoedQuantity(Integer number) {
        // The reverse of addCoedQuantity, with no bound checked here: 120 and 50 minus 60 give 60
        // and -10.
        this.quantity -= number;
        this.surplusQuantity -= number;
    }

    public void initGetLimit() {
        this.getLimit = 1;
    }

    public enum Status {
        DRAFT(0), PUT(1), DELETED(3);

        public final byte value;

        Status(int value) {
            this.value = (byte) value;
        }

        public static Status getStatus(Byte value) {
            // e.value is boxed to a Byte, and Byte.equals compares values, so Byte 1 matches PUT,
            // while null or 2 match nothing and orElse gives null.
            return Arrays.stream(values()).filter(e -> Objects.equals(e.value, value)).findFirst().orElse(null);
        }
    }

    public enum CodeType {
        GENERAL_COUPON(1), GIFT(2), DISCOUNT(3), CASH(4), GROUPON(5);

        public final byte value;

        CodeType(int value) {
            this.value = (byte) value;
        }

        /**
         * Same lookup as getStatus: 3 gives DISCOUNT, while 0, 6 or null give null.
         */
        public static CodeType getType(Byte value) {
            return Arrays.stream(values()).filter(e -> Objects.equals(e.value, value)).findFirst().orElse(null);
        }
    }

    /**
     * 0 is yes, 1 is no, as for CanGiveFriend and CanUseWithOtherDiscount.
     */
    public enum CanShare {
        YES(0), NO(1);

        public final byte value;

        CanShare(int value) {
            this.value = (byte) value;
        }

        /**
         * 0 gives YES and 1 gives NO; any other byte or null gives null rather than a default.
         */
        public static CanShare getCanShare(Byte value) {
            return Arrays.stream(values()).filter(e -> Objects.equals(e.value, value)).findFirst().orElse(null);
        }
    }

    public enum CanGiveFriend {
        YES(0), NO(1);

        public final byte value;

        CanGiveFriend(int value) {
            this.value = (byte) value;
        }

        /**
         * Same lookup as getCanShare, over the two codes of CanGiveFriend.
         */
        public static CanGiveFriend getCanGiveFriend(Byte value) {
            return Arrays.stream(values()).filter(e -> Objects.equals(e.value, value)).findFirst().orElse(null);
        }
    }

    public enum CanUseWithOtherDiscount {
        YES(0), NO(1);

        public final byte value;

        CanUseWithOtherDiscount(int value) {
            this.value = (byte) value;
        }

        /**
         * Same rule again: 0 or 1 map to a constant, anything else to null.
         */
        public static CanUseWithOtherDiscount getCanUseWithOtherDiscount(Byte value) {
            return Arrays.stream(values()).filter(e -> Objects.equals(e.value, value)).findFirst().orElse(null);
        }
    }
}
