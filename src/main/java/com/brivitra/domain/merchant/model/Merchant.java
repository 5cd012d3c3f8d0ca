/*
 * A merchant record holding its identity, flag id, name, contact details, manager user, and agent
 * chain.
 */
package com.brivitra.domain.merchant.model;

import com.brivitra.domain.identityaccess.model.MerchantUserId;
import lombok.Data;

@Data
public class Merchant {

    private MerchantId id;

    private String flagId;

    private String name;

    private Contact contact;

    private MerchantUserId managerId;

    /**
     * The agent and the parent agent are both typed as MerchantId, so agents are themselves
     * merchant records.
     */
    private MerchantId agentId;

    private MerchantId pAgentId;

    @Data
    public static class Contact {

        private String name;

        private String email;

        private String mobilePhone;
    }
}
